/*
 * Builds the selling screen: a two-column grid of the signed-in seller's items, a sales line chart
 * and a list of past payments, all fed live from the Firebase Realtime Database. Two value
 * listeners, one on "payments" and one on "items", each read the whole node. Each keeps only rows
 * whose user_id matches the UID in default shared preferences and rebuilds its views on every
 * change; onDestroyView removes both. Tapping a card only arms pos_Btn with that item, and tapping
 * the button then opens POSActionFragment with the item in its arguments.
 */
package co.rentetix.sell;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class POSFragment extends Fragment {
    RecyclerView rv;
    POSAdapter adapter;
    TextView pos_breakdown_Btn, go_to_graph_btn;
    RelativeLayout include;
    SharedPreferences pref;
    Button pos_Btn;
    /**
     * Backing list shared with the adapter by reference; the items listener clears and refills it
     * in place.
     */
    List<POS> items = new ArrayList<>();
    List<String> breakdown = new ArrayList<>();
    View view;
    /**
     * Static, so shared by every instance; the payments listener overwrites it for each matching
     * row, leaving the last row's value.
     */
    public static String payment;
    DatabaseReference database;
    ValueEventListener payments_listener, items_listener;
    /**
     * After each payments update, holds the last matching payment's time in epoch milliseconds.
     */
    public static Long datetime = 0L;
    NonScrollListView pos_breakdown;
    LineChart chart;
    public static String payment_item = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_pos, container, false);
        pos_Btn = view.findViewById(R.id.pos_Btn);
        rv = view.findViewById(R.id.recycler_view_pos);
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        database = FirebaseDatabase.getInstance().getReference();
        go_to_graph_btn = view.findViewById(R.id.go_to_graph);
        pos_breakdown = view.findViewById(R.id.pos_breakdown_list);
        pos_breakdown_Btn = view.findViewById(R.id.pos_breakdown_btn);
        chart = view.findViewById(R.id.chart);

        adapter = new POSAdapter(items, getActivity(), new POSAdapter.POSAdapterListener() {
            @Override
            public void onClickPOS(final Double price, final String item_name, final String img_url) {
                pos_Btn.setText("TOTAL ITEM(s) $" + price);
                pos_Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        POSActionFragment fragment = new POSActionFragment();
                        Bundle bundle = new Bundle();
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        bundle.putString("SUM", String.valueOf(price));
                        bundle.putString("NAME", item_name);
                        bundle.putString("IMG", img_url);
                        fragment.setArguments(bundle);
                        // Adding to the back stack lets Back return to this grid instead of
                        // leaving the activity.
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.replace(R.id.content, fragment);
                        fragmentTransaction.commit();
                    }
                });
            }
        });


        payments_listener = database.child("payments").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // Entries and breakdown are rebuilt from scratch on each change, so the chart and
                // list show the current snapshot rather than accumulated history.
                List<Entry> entries = new ArrayList<>();
                Format formatter = new SimpleDateFormat("dd-MM-yyyy");
                breakdown.clear();

                for (DataSnapshot shot : dataSnapshot.getChildren()) {

                    String user_id = (String) shot.child("user_id").getValue();
                    // The whole payments node is read and filtered here. Rows of other users are
                    // skipped, and with no stored UID the literal "DEFAULT" is compared instead.
                    if (user_id.equals(pref.getString("UID", "DEFAULT"))) {
                        if (shot.exists()) {

                            payment = (String) shot.child("payment").getValue();
                            payment_item = (String) shot.child("payment_item").getValue();
                            datetime = (Long) shot.child("datetime").getValue();
                            // x is the payment time in epoch milliseconds, and y is the amount
                            // parsed from its stored string.
                            entries.add(new Entry(datetime, Float.valueOf(payment)));
                            String date = formatter.format(datetime);

                            // A payment "5" for item "Mug" becomes "dd-MM-yyyy | $5.00 - Mug" with
                            // that day's date; %.2f under Locale.US keeps a dot as the decimal
                            // separator.
                            breakdown.add(date + " | $" + String.format(Locale.US, "%.2f", Double.valueOf(payment))
                                    + " - " + payment_item);

                        }
                    }
                }

                LineDataSet dataSet = new LineDataSet(entries, " Sales $");
                dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                dataSet.setDrawFilled(true);
                dataSet.setFillColor(Color.parseColor("#25D366"));
                dataSet.setCubicIntensity(0.2f);
                dataSet.setCircleRadius(4f);
                dataSet.setValueTextSize(12f);
                dataSet.setLineWidth(2f);
                dataSet.enableDashedLine(10f, 10f, 0f);
                LineData data = new LineData(dataSet);
                XAxis period = chart.getXAxis();
                // Axis labels are hidden in this compact chart, so the date formatter below
                // matters only if they are turned on.
                period.setDrawLabels(false);
                period.setPosition(XAxis.XAxisPosition.BOTTOM);
                period.setValueFormatter(new ValueFormatter() {
                    private final SimpleDateFormat mFormat = new SimpleDateFormat("dd-MM-yyyy");

                    @Override
                    public String getFormattedValue(float value) {

                        // SimpleDateFormat.format accepts a Number and reads it as epoch
                        // milliseconds, turning the float x value back into a date.
                        return mFormat.format(value);
                    }
                });
                YAxis money = chart.getAxisLeft();
                money.setDrawLabels(false);

                chart.setData(data);
                chart.invalidate();

                // The view's own context, which every view has, also while no activity is attached.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>
                        (pos_breakdown.getContext(), R.layout.module_listview_item, breakdown);
                pos_breakdown.setAdapter(arrayAdapter);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Tag 1: breakdown hidden, tag 2: breakdown shown
        pos_breakdown.setTag(1);
        pos_breakdown_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips visibility and tag together; any other tag value leaves the list
                // unchanged.
                if (pos_breakdown.getTag().equals(1)) {
                    pos_breakdown.setVisibility(View.VISIBLE);
                    pos_breakdown.setTag(2);
                } else if (pos_breakdown.getTag().equals(2)) {
                    pos_breakdown.setVisibility(View.GONE);
                    pos_breakdown.setTag(1);
                }
            }
        });


        items_listener = database.child("items").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Clearing in place keeps the adapter's reference to this same list valid.
                items.clear();
                for (DataSnapshot shot : dataSnapshot.getChildren()) {
                    String uid = (String) shot.child("user_id").getValue();

                    if (uid.equals(pref.getString("UID", "DEFAULT"))) {
                        if (shot.exists()) {
                            String id = shot.getKey();
                            String img = (String) shot.child("product_image").getValue();
                            String title = (String) shot.child("title").getValue();
                            // A whole price reads "12.00"; one with cents reads as stored.
                            String price = String.valueOf(shot.child("price").getValue());

                            // Firebase returns a Long for whole numbers and a Double otherwise, so
                            // 12 becomes "12.00" while 12.5 stays "12.5" with one decimal.
                            items.add(new POS(id, img, title, price.contains(".") ? price : price + ".00"));

                        }
                    }

                }
                // The grid gets its two-column vertical layout and its adapter here, on every
                // items update, rather than in onCreateView.
                rv.setHasFixedSize(true);
                StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager
                        (2, StaggeredGridLayoutManager.VERTICAL);
                rv.setLayoutManager(staggeredGridLayoutManager);
                rv.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // Shuffling after the notify changes the order again. swapAdapter with the same
                // adapter and false rebinds the grid, so the cards show in the shuffled order,
                // which is reshuffled on every update.
                Collections.shuffle(items);
                rv.swapAdapter(adapter, false);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        go_to_graph_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The graph screen runs its own payments listener, so nothing is passed in the
                // intent.
                Intent intent = new Intent(getContext(), POSGraphActivity.class);
                getContext().startActivity(intent);
            }
        });

        return view;

    }

    /** The view is gone, so its listeners stop; onCreateView attaches new ones with the next view. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A fresh child reference to the same path identifies the listener added in onCreateView.
        database.child("payments").removeEventListener(payments_listener);
        database.child("items").removeEventListener(items_listener);
    }
}
