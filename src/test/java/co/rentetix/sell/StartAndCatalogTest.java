/*
 * Drives the app under Robolectric from a first launch to the catalog, then checks what catalog
 * cards show and what each card menu choice does to the stored items. Each catalog test seeds
 * items through item(...) from the base class and opens the main screen with main(). It then acts
 * by clicks, menu picks and dialog buttons, calling idle() before it asserts. Started intents are
 * taken with started() and opened as the next activity with launch(...), so one screen's output
 * feeds the next step.
 */
package co.rentetix.sell;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndCatalogTest extends AppTestBase {

    @Test
    public void firstRunShowsOnboardingThenNavigationShowsEachScreen() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // On a first run MainActivity finishes at once and asks for Onboarding instead of showing
        // a tab.
        assertTrue(first.isFinishing());
        Intent onboardingIntent = started();
        assertEquals(Onboarding.class.getName(), onboardingIntent.getComponent().getClassName());

        Onboarding onboarding = launch(Onboarding.class, onboardingIntent);
        assertTrue(texts(onboarding.getWindow().getDecorView()).contains("Your catalog"));
        onboarding.findViewById(R.id.start_btn).performClick();
        // The Start tap must store LAUNCHER as 1 in the default preferences before it asks for
        // MainActivity again; each Robolectric test begins with empty preferences, so the value
        // starts out unset.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("LAUNCHER", 0));
        Intent mainIntent = started();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());

        MainActivity main = launch(MainActivity.class, mainIntent);
        // Only the second MainActivity launch is checked for the stored UID, which must equal the
        // base class's UID.
        assertEquals(UID, PreferenceManager.getDefaultSharedPreferences(app).getString("UID", null));
        assertTrue(shown(main) instanceof CatalogFragment);
        // One title, the styled one with the app's name, beside the logo.
        assertEquals(Arrays.asList("Sell"), texts(main.findViewById(R.id.my_toolbar)));
        assertEquals("Sell", ((TextView) main.findViewById(R.id.my_toolbar_title)).getText().toString());
        assertNotNull(((Toolbar) main.findViewById(R.id.my_toolbar)).getLogo());
        // Each bottom-navigation pick swaps the fragment inside R.id.content, and the following
        // assert reads it back through shown(); the settings pick below only starts an activity.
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
        // No tab switch is on the back stack: Back leaves the app.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Gives the fragment now held by the content container, or null if none is attached; callers
     * test its class to learn which tab is showing.
     */
    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void catalogListsOnlyTheSellersItems() {
        // Only the first item is owned by UID, so it alone is listed: its card shows the icon,
        // Lamp, the price 12 formatted as $12.00, the count 5 and, for in_stock NO, Out of stock.
        item("a", UID, "Lamp", "12", "\uD83C\uDFA8", 5, "NO");
        item("b", "someone else", "Chair", "30", "\uD83D\uDC57", 1, "YES");
        MainActivity main = main();

        RecyclerView rv = main.findViewById(R.id.recycler_view_catalog);
        assertEquals(1, rv.getAdapter().getItemCount());
        List<String> card = texts(rv.getChildAt(0));
        assertTrue(card.containsAll(Arrays.asList("\uD83C\uDFA8", "Lamp", "$12.00", "5", "Out of stock")));

        // A screen that was left no longer follows the items.
        nav(main, R.id.nav_market);
        // Adding an owned item after leaving the catalog must not change the old adapter, which
        // still holds 1.
        item("c", UID, "Rug", "40", "\uD83C\uDFA8", 0, "YES");
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void cardMenuSharesPreviewsAndAnalyzes() {
        item("a", UID, "Lamp", "12", "\uD83C\uDFA8", 5, "YES");
        item("b", UID, "Vase", "30", "\uD83C\uDFA8", 1, "YES");
        // These two fields feed the analysis screen: duration 30 shows as 30.0s and time_on_img_1
        // 2.5 as 2.5s. The bar width is 2.5 × 1000 = 2500.
        FirebaseDatabase.getInstance().getReference("items/a/time_on_img_1").setValue(2.5);
        FirebaseDatabase.getInstance().getReference("items/a/duration").setValue(30);
        MainActivity main = main();

        // As on a device, starting an activity that is not installed throws.
        shadowOf(app).checkActivities(true);
        // With activity checks on and no WhatsApp, sharing shows a toast and starts nothing.
        menu(main, 0, R.id.share);
        assertEquals("WhatsApp not installed?", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        // Checks go off again for the rest of the test, so intents with no registered handler,
        // such as the preview link, are recorded instead of throwing.
        shadowOf(app).checkActivities(false);
        installWhatsApp();
        menu(main, 0, R.id.share);
        Intent share = started();
        assertEquals("com.whatsapp", share.getPackage());
        // The shared text is the title, the description, a blank line, the item's share link and a
        // fixed suffix.
        assertEquals("Lamp\nLamp description\n\nhttp://share.example/items/a\n\uD83D\uDC46\uD83D\uDC46\uD83D\uDC46",
                share.getStringExtra(Intent.EXTRA_TEXT));

        menu(main, 0, R.id.preview);
        assertEquals("http://catalog.example/items/a", started().getDataString());

        menu(main, 0, R.id.analyze);
        AnalyizeActivity analyze = launch(AnalyizeActivity.class, started());
        // The 5 given to item(...) is the visit count shown here.
        assertEquals("5", ((TextView) analyze.findViewById(R.id.anal_visits)).getText().toString());
        assertEquals("30.0s", ((TextView) analyze.findViewById(R.id.anal_dur)).getText().toString());
        assertEquals("2.5s", ((TextView) analyze.findViewById(R.id.anal_product_img_data)).getText().toString());
        assertEquals(2500, analyze.findViewById(R.id.anal_product_img_ll).getLayoutParams().width);
    }

    @Test
    public void cardMenuEditsAndDeletes() {
        item("a", UID, "Lamp", "12", "\uD83C\uDFA8", 5, "NO");
        item("b", UID, "Vase", "30", "\uD83D\uDC57", 1, "YES");
        FirebaseDatabase.getInstance().getReference("items/a/duration").setValue(30);
        MainActivity main = main();

        // An empty price is refused with a toast, and the stored price stays 12.
        AlertDialog edit = editDialog(main, 0);
        ((TextView) edit.findViewById(R.id.add_price)).setText("");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("* Please enter a Price", ShadowToast.getTextOfLatestToast());
        assertEquals("12", read("items/a/price"));

        // Only the price changes: the item keeps its icon, duration and out-of-stock state.
        edit = editDialog(main, 0);
        ((TextView) edit.findViewById(R.id.add_price)).setText("$12.50");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Map<?, ?> saved = (Map<?, ?>) read("items/a");
        assertEquals("12.50", saved.get("price"));
        assertEquals("Lamp", saved.get("title"));
        assertEquals("\uD83C\uDFA8", saved.get("image"));
        assertEquals(30L, saved.get("duration"));
        assertEquals("NO", saved.get("in_stock"));
        assertEquals(UID, saved.get("user_id"));
        RecyclerView rv = main.findViewById(R.id.recycler_view_catalog);
        assertTrue(texts(rv.getChildAt(0)).contains("$12.50"));

        // The dialog shows "$30.00"; saved unchanged it stays "30" and in stock. Until the database
        // answers, the list keeps the other item.
        editDialog(main, 1).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only one queued main-looper task runs, so later queued work, the database answer
        // included, is still pending when the list is read.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("Lamp", ((CatalogFragment) shown(main)).items.get(0).getTitle());
        idle();
        assertEquals("30", read("items/b/price"));
        assertEquals("YES", read("items/b/in_stock"));

        // Deleting card 0 removes Lamp both from the adapter and from the items node, leaving Vase
        // as the only card.
        menu(main, 0, R.id.delete);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Vase", ((TextView) rv.getChildAt(0).findViewById(R.id.cv_title_txt)).getText().toString());
        assertNull(read("items/a"));
    }

    /**
     * Depends on the edit pick having opened an AlertDialog, which is then the latest dialog
     * Robolectric knows of.
     */
    static AlertDialog editDialog(MainActivity main, int card) {
        menu(main, card, R.id.edit);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a card and then an item of its menu. */
    static void menu(MainActivity main, int card, int itemId) {
        RecyclerView rv = main.findViewById(R.id.recycler_view_catalog);
        rv.getChildAt(card).performClick();
        // The pick is made by calling the popup's listener with the found MenuItem; findItem gives
        // null if itemId is not in that card's menu.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }
}
