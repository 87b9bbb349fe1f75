/*
 * Robolectric tests of the market and point-of-sale tabs, each run on the empty database and
 * returning-user setup of AppTestBase. A test writes items or payments straight into Firebase,
 * moves through MainActivity's bottom navigation and buttons, then checks shown texts, adapter
 * counts, records read back and the intents the app starts. Several checks also make sure that
 * screens which were left or destroyed stop updating. The card, entries and payment helpers at the
 * end serve these tests.
 */
package co.rentetix.sell;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MarketAndPosTest extends AppTestBase {

    /**
     * Image value given to the items that the filtered market screen counts; the other items get
     * different values.
     */
    static final String BAG = "\uD83D\uDC5C";

    @Test
    public void marketShowsEveryItemAndFiltersByCategory() {
        MainActivity main = main();
        nav(main, R.id.nav_market);
        // Before any item exists the market shows its empty view; the first writes hide it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());

        // The market lists items of every seller, unlike the catalog and the point of sale.
        item("a", UID, "Bag", "12", BAG, 3, "YES");
        item("b", "someone else", "Dress", "20", "\uD83D\uDC57", 1, "YES");
        item("c", "someone else", "Paint", "8", "\uD83C\uDFA8", 0, "YES");
        assertEquals(View.GONE, main.findViewById(R.id.empty_view).getVisibility());
        List<String> grid = texts(main.findViewById(R.id.recycler_view_shopping));
        assertTrue(grid.contains("Dress") && grid.contains("Paint") && grid.contains("Bag"));
        // The stored price "12" shows as "$12" with no cents added, and the count 3 appears as
        // text.
        assertTrue(grid.contains("$12") && grid.contains("3"));
        RecyclerView all = main.findViewById(R.id.recycler_view_shopping);

        main.findViewById(R.id.market_access).performClick();
        idle();
        assertTrue(StartAndCatalogTest.shown(main) instanceof MarketFilterFragment);
        RecyclerView filtered = main.findViewById(R.id.recycler_view_shopping);
        // Only item a carries BAG at this point, so the filtered list holds one card.
        assertEquals(1, filtered.getAdapter().getItemCount());
        assertTrue(texts(filtered).contains("Bag"));

        filtered.getChildAt(0).performClick();
        assertEquals("https://shop.example/items/a", started().getDataString());
        filtered.getChildAt(0).findViewById(R.id.store_share).performClick();
        assertEquals("WhatsApp not installed?", ShadowToast.getTextOfLatestToast());
        installWhatsApp();
        filtered.getChildAt(0).findViewById(R.id.store_share).performClick();
        Intent share = started();
        assertEquals("com.whatsapp", share.getPackage());
        // Blank lines are stripped so the check does not depend on the spacing of the shared text.
        assertEquals("\uD83D\uDD90Hey... Check this out! Item :: Bag for $12\nhttp://share.example/items/a",
                share.getStringExtra(Intent.EXTRA_TEXT).replace("\n\n", ""));

        // Screens that were left no longer follow the items.
        item("d", "someone else", "Purse", "15", BAG, 0, "YES");
        // The shown filter screen picks up d and has two cards, while the market grid that was
        // left stays at three instead of four.
        assertEquals(2, filtered.getAdapter().getItemCount());
        assertEquals(3, all.getAdapter().getItemCount());
        main.findViewById(R.id.market_all).performClick();
        idle();
        assertTrue(StartAndCatalogTest.shown(main) instanceof MarketFragment);
        item("e", "someone else", "Wallet", "9", BAG, 0, "YES");
        // Back on the full market, writing e leaves the filter screen that was left at two.
        assertEquals(2, filtered.getAdapter().getItemCount());
        main.findViewById(R.id.fab2).performClick();
        assertTrue(main.isFinishing());
        // fab2 finishes MainActivity, and relaunching it with the intent it started opens on the
        // market tab.
        assertTrue(StartAndCatalogTest.shown(launch(MainActivity.class, started())) instanceof MarketFragment);
    }

    @Test
    public void pointOfSaleTakesPaymentsInARow() {
        item("a", UID, "Bag", "12", BAG, 3, "YES");
        item("b", "someone else", "Dress", "20", BAG, 1, "YES");
        item("c", UID, "Belt", "12.50", BAG, 0, "YES");
        ActivityController<MainActivity> first = start(new Intent(app, MainActivity.class));
        MainActivity main = first.get();
        nav(main, R.id.nav_pos);
        RecyclerView grid = main.findViewById(R.id.recycler_view_pos);
        // Only the two items whose user_id is UID get a card; the stored "12" shows as "12.00" and
        // "12.50" as stored.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertTrue(texts(grid).containsAll(Arrays.asList("12.00", "12.50")));

        card(main, "Bag").performClick();
        TextView total = main.findViewById(R.id.pos_Btn);
        // The total shows one decimal, "$12.0", unlike the card's two.
        assertEquals("TOTAL ITEM(s) $12.0", total.getText().toString());
        total.performClick();
        idle();
        assertTrue(StartAndCatalogTest.shown(main) instanceof POSActionFragment);
        main.findViewById(R.id.posActionBack).performClick();
        idle();
        assertTrue(StartAndCatalogTest.shown(main) instanceof POSFragment);

        card(main, "Bag").performClick();
        main.findViewById(R.id.pos_Btn).performClick();
        idle();
        assertEquals("For item: Bag", ((TextView) main.findViewById(R.id.posAction_payName)).getText().toString());
        // Cheque is picked first to check the button text; card is picked last, and the saved
        // payType shows that the last pick is used.
        main.findViewById(R.id.posCheque).performClick();
        TextView confirm = main.findViewById(R.id.posAction_Btn);
        assertEquals("CONFIRM CHEQUE PAYMENT -  $12.0", confirm.getText().toString());
        main.findViewById(R.id.posCard).performClick();
        confirm.performClick();
        idle();
        // onlyRecord fails unless exactly one payment was pushed; the amount is stored as the text
        // "12.0" and datetime as a Long.
        Map<?, ?> payment = onlyRecord("payments");
        assertEquals("12.0", payment.get("payment"));
        assertEquals("Bag", payment.get("payment_item"));
        assertEquals("CARD", payment.get("payType"));
        assertEquals(UID, payment.get("user_id"));
        assertTrue(payment.get("datetime") instanceof Long);
        // Confirming the sale finishes MainActivity; restart then shows the activity it started.
        assertTrue(main.isFinishing());

        // The restart comes back to the POS for a second sale, of a price with cents.
        ActivityController<MainActivity> second = restart(first);
        main = second.get();
        assertTrue(StartAndCatalogTest.shown(main) instanceof POSFragment);
        card(main, "Belt").performClick();
        main.findViewById(R.id.pos_Btn).performClick();
        idle();
        main.findViewById(R.id.posAction_Btn).performClick();
        idle();
        main = restart(second).get();
        ListView breakdown = main.findViewById(R.id.pos_breakdown_list);
        // Bag's sale comes first and Belt's second, each amount shown to two decimals: "12.0"
        // reads $12.00 and Belt's 12.50 keeps its cents.
        assertTrue(breakdown.getAdapter().getItem(0).toString().endsWith(" | $12.00 - Bag"));
        assertTrue(breakdown.getAdapter().getItem(1).toString().endsWith(" | $12.50 - Belt"));
    }

    /** The POS card of an item. */
    static View card(MainActivity main, String name) {
        RecyclerView grid = main.findViewById(R.id.recycler_view_pos);
        // Only attached child views are searched, so the card must be laid out; a missing name
        // fails the test with that name.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(name)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void salesChartAndBreakdownShowTheSellersPayments() {
        // Two payments are the seller's and one belongs to someone else, so the chart and the
        // breakdown each hold two.
        payment(1700000000000L, "12", UID);
        payment(1710000000000L, "20", UID);
        payment(1720000000000L, "99", "someone else");
        MainActivity main = main();
        nav(main, R.id.nav_pos);

        assertEquals(2, entries((Chart) main.findViewById(R.id.chart)).size());
        // The x value is the payment time in milliseconds as a float; both sides round it the same
        // way, so a delta of 0 holds.
        assertEquals(1700000000000f, entries((Chart) main.findViewById(R.id.chart)).get(0).getX(), 0);
        assertEquals(20f, entries((Chart) main.findViewById(R.id.chart)).get(1).getY(), 0);
        ListView breakdown = main.findViewById(R.id.pos_breakdown_list);
        assertEquals(View.GONE, breakdown.getVisibility());
        // The expected date is formatted here with the dd-MM-yyyy pattern in the default time
        // zone, and the stored "12" reads $12.00.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(1700000000000L) + " | $12.00 - Bag",
                breakdown.getAdapter().getItem(0));
        assertEquals(2, breakdown.getAdapter().getCount());
        main.findViewById(R.id.pos_breakdown_btn).performClick();
        assertEquals(View.VISIBLE, breakdown.getVisibility());
        main.findViewById(R.id.pos_breakdown_btn).performClick();
        assertEquals(View.GONE, breakdown.getVisibility());

        main.findViewById(R.id.go_to_graph).performClick();
        ActivityController<POSGraphActivity> graph = open(POSGraphActivity.class, started());
        Chart chart = graph.get().findViewById(R.id.chart2);
        List<Entry> entries = entries(chart);
        assertEquals(2, entries.size());
        assertEquals(12f, entries.get(0).getY(), 0);
        // The graph's x-axis labels turn an entry's x back into the same date text.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format((long) entries.get(0).getX()),
                chart.getXAxis().getValueFormatter().getFormattedValue(entries.get(0).getX()));

        // Screens that were closed or left no longer follow the payments.
        graph.pause().stop().destroy();
        nav(main, R.id.nav_catalog);
        payment(1730000000000L, "5", UID);
        // The counts stay at two even though the seller now has a third payment.
        assertEquals(2, entries(chart).size());
        assertEquals(2, breakdown.getAdapter().getCount());
    }

    static List<Entry> entries(Chart chart) {
        // Copies the values of the first data set only.
        return new ArrayList<>(chart.getData().getDataSets().get(0).getValues());
    }

    static void payment(long datetime, String sum, String user) {
        Map<String, Object> payment = new HashMap<>();
        payment.put("payment", sum);
        payment.put("payment_item", "Bag");
        payment.put("payType", "CASH");
        payment.put("user_id", user);
        payment.put("datetime", datetime);
        // push() stores each payment under its own generated key, and every payment made here is a
        // CASH sale of Bag.
        FirebaseDatabase.getInstance().getReference("payments").push().setValue(payment);
        idle();
    }
}
