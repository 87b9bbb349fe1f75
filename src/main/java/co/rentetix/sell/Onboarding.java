/*
 * Shows intro pages in a ViewPager; the start button opens MainActivity and stores LAUNCHER = 1 in
 * the default shared preferences.
 */
package co.rentetix.sell;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

public class Onboarding extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new ViewPagerAdapter(this));

        Button startBtn = findViewById(R.id.start_btn);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Onboarding.this, MainActivity.class));
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, and MainActivity starts only after this handler returns, so it
                // already sees the value.
                SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                pref.putInt("LAUNCHER", 1);
                pref.apply();
            }
        });

    }
}
