/*
 * Shows a full-screen, scrollable line chart of the signed-in seller's payments over time. One
 * value listener on the "payments" node rebuilds the whole chart on each change, keeping only rows
 * whose user_id matches the UID in default shared preferences; onDestroy removes that listener.
 * The data handling matches the small chart in POSFragment, but here the date labels are drawn.
 */
package co.rentetix.sell;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class POSGraphActivity extends AppCompatActivity {
    Chart chart;
    DatabaseReference database;
    ValueEventListener listener;
    /**
     * Static, so shared across instances; each update leaves these holding the last matching
     * payment's amount string and its epoch-millisecond time.
     */
    public static String payment = "";
    public static Long datetime = 0L;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posgraph);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setLogo(R.drawable.ic_icon);
        setSupportActionBar(toolbar);
        TextView tv = findViewById(R.id.my_toolbar_title);
        tv.setTextColor(Color.parseColor("#FFFFFF"));
        Typeface t = Typeface.createFromAsset(getAssets(), "font/FredokaOne-Regular.ttf");
        tv.setTypeface(t);

        database = FirebaseDatabase.getInstance().getReference();
        pref = PreferenceManager.getDefaultSharedPreferences(POSGraphActivity.this);
        chart = findViewById(R.id.chart2);

        listener = database.child("payments").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // A new entry list is made for each update, so the chart shows only the current
                // snapshot.
                List<Entry> entries = new ArrayList<>();

                for (DataSnapshot shot : dataSnapshot.getChildren()) {

                    String user_id = (String) shot.child("user_id").getValue();
                    // Rows of other users are skipped; with no stored UID the literal "DEFAULT" is
                    // compared.
                    if (user_id.equals(pref.getString("UID", "DEFAULT"))) {
                        if (shot.exists()) {

                            payment = (String) shot.child("payment").getValue();
                            datetime = (Long) shot.child("datetime").getValue();
                            // x is the epoch-millisecond time, and y is the stored amount string
                            // parsed as a float.
                            entries.add(new Entry(datetime, Float.valueOf(payment)));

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
                period.setDrawLabels(true);
                period.setPosition(XAxis.XAxisPosition.BOTTOM);
                // Rotating 300 degrees, that is 60 degrees back from horizontal, tilts the
                // dd-MM-yyyy labels so neighbouring dates take less width.
                period.setLabelRotationAngle(300f);
                // mLabelHeight is a public field of the axis, written directly rather than through
                // a setter.
                period.mLabelHeight = 20;
                period.setValueFormatter(new ValueFormatter() {
                    private final SimpleDateFormat mFormat = new SimpleDateFormat("dd-MM-yyyy");

                    @Override
                    public String getFormattedValue(float value) {
                        // Calling format on a Number reads it as epoch milliseconds, turning the x
                        // value back into a date.
                        return mFormat.format(value);
                    }
                });
                chart.setData(data);
                chart.enableScroll();
                chart.invalidate();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener here stops updates from reaching the chart of a destroyed
        // activity.
        database.child("payments").removeEventListener(listener);
    }
}
