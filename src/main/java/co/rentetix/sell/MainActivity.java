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
 * shows the catalog, with a bottom navigation to the other screens.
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

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, new CatalogFragment()).commit();
        }

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.nav_catalog:
                                return show(new CatalogFragment());
                            case R.id.nav_market:
                                return show(new MarketFragment());
                            case R.id.nav_pos:
                                return show(new POSFragment());
                            case R.id.nav_payment:
                                return show(new PaymentFragment());
                            case R.id.nav_settings:
                                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                                return false;
                            default:
                                return false;
                        }
                    }
                });
    }

    private boolean show(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        return true;
    }
}
