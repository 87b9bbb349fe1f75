package co.rentetix.sell;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher. A first run goes to Onboarding; afterwards it stores the signed-in user's ids and
 * shows the catalog, with a bottom navigation to the other screens. A restart with its own intent
 * comes back to the tab that showed.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (pref.getInt("LAUNCHER", 0) == 0) {
            startActivity(new Intent(this, Onboarding.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setLogo(R.drawable.ic_icon);
        setSupportActionBar(toolbar);
        TextView tv = findViewById(R.id.my_toolbar_title);
        tv.setTextColor(Color.parseColor("#FFFFFF"));
        tv.setTypeface(Typeface.createFromAsset(getAssets(), "font/FredokaOne-Regular.ttf"));

        // Every screen compares UID with the user_id of items and payments, and finds the user's
        // node under "users" by USERID.
        String uid = FirebaseAuth.getInstance().getUid();
        pref.edit().putString("UID", uid).putString("USERID", uid).apply();
        Map<String, Object> data = new HashMap<>();
        data.put("user_id", uid);
        FirebaseDatabase.getInstance().getReference("users").child(uid).updateChildren(data);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.nav_catalog:
                                return show(item, new CatalogFragment());
                            case R.id.nav_market:
                                return show(item, new MarketFragment());
                            case R.id.nav_pos:
                                return show(item, new POSFragment());
                            case R.id.nav_payment:
                                return show(item, new PaymentFragment());
                            case R.id.nav_settings:
                                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                                return false;
                            default:
                                return false;
                        }
                    }
                });
        if (savedInstanceState == null) {
            navigation.setSelectedItemId(getIntent().getIntExtra("TAB", R.id.nav_catalog));
        }
    }

    /**
     * Shows a tab's screen. A tab switch is not put on the back stack, and it drops the screens
     * stacked on the previous tab, so Back leaves the app and the marked tab is the one shown.
     */
    private boolean show(MenuItem item, Fragment fragment) {
        getIntent().putExtra("TAB", item.getItemId());
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.commit();
        return true;
    }
}
