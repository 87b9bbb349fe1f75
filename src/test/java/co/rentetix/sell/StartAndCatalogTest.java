package co.rentetix.sell;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartAndCatalogTest extends AppTestBase {

    @Test
    public void firstRunShowsOnboardingThenNavigationShowsEachScreen() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTrue(first.isFinishing());
        Intent onboardingIntent = started();
        assertEquals(Onboarding.class.getName(), onboardingIntent.getComponent().getClassName());

        Onboarding onboarding = launch(Onboarding.class, onboardingIntent);
        assertTrue(texts(onboarding.getWindow().getDecorView()).contains("Your catalog"));
        onboarding.findViewById(R.id.start_btn).performClick();
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("LAUNCHER", 0));
        Intent mainIntent = started();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());

        MainActivity main = launch(MainActivity.class, mainIntent);
        assertEquals(UID, PreferenceManager.getDefaultSharedPreferences(app).getString("UID", null));
        assertTrue(shown(main) instanceof CatalogFragment);
        nav(main, R.id.nav_market);
        assertTrue(shown(main) instanceof MarketFragment);
        nav(main, R.id.nav_pos);
        assertTrue(shown(main) instanceof POSFragment);
        nav(main, R.id.nav_payment);
        assertTrue(shown(main) instanceof PaymentFragment);
        nav(main, R.id.nav_catalog);
        assertTrue(shown(main) instanceof CatalogFragment);
        nav(main, R.id.nav_settings);
        assertEquals(SettingsActivity.class.getName(), started().getComponent().getClassName());
    }

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }
}
