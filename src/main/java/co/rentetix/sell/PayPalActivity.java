/*
 * Builds a payment request for one item: it shows the seller's PayPal.Me link plus a chosen whole
 * amount, shares that text through WhatsApp, and lets the seller edit and save the link. A
 * listener on the "users" node finds the record whose user_id equals the Firebase Auth uid and
 * copies its fields into static strings. The spinner, the summary and the share text all read
 * those strings. The item label comes from the "TO_PAY" intent extra. Saving the link writes it
 * under the user record named by the stored USERID and then restarts the activity.
 */
package co.rentetix.sell;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayPalActivity extends AppCompatActivity {
    /**
     * Static, so these outlive the activity and are shared with any other code that reads them;
     * each users update overwrites them only when a matching record exists.
     */
    public static String AUTH_USER_ID = "", META = "", NAME_FROM_FIREBASE = "", EMAIL_FROM_FIREBASE = "",
            LOCATION_FROM_FIREBASE = "", KEY_FROM_FIREBASE = "", NUMBER_FROM_FIREBASE = "", PAYPAL = "", AMOUNT;
    FirebaseAuth auth;
    TextView pay_meta, dont_have_link;
    Spinner paypal_me_amount;
    Button pay_button;
    EditText paypal_me_link;
    DatabaseReference database;
    ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypal);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setLogo(R.drawable.ic_icon);
        setSupportActionBar(toolbar);
        TextView tv = findViewById(R.id.my_toolbar_title);
        tv.setTextColor(Color.parseColor("#FFFFFF"));
        Typeface t = Typeface.createFromAsset(getAssets(), "font/FredokaOne-Regular.ttf");
        tv.setTypeface(t);
        auth = FirebaseAuth.getInstance();
        // The users listener matches this uid against each record's user_id.
        AUTH_USER_ID = auth.getUid();

        paypal_me_amount = findViewById(R.id.spinner);
        pay_meta = findViewById(R.id.pay_meta);
        pay_button = findViewById(R.id.pay_button);
        paypal_me_link = findViewById(R.id.pay_edit);

        List<String> list = new ArrayList<>();
        // Amounts run from 0 through 1000 in whole units, 1001 entries in all, so the spinner
        // starts at 0.
        for(int i = 0; i < 1001; i++){
            list.add(String.valueOf(i));
        }
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paypal_me_amount.setAdapter(adapter);
        paypal_me_amount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting an amount rebuilds the summary; with amount 25 the link line ends in
                // "/25" after the stored PayPal link.
                AMOUNT = parent.getItemAtPosition(position).toString();
                META = getIntent().getStringExtra("TO_PAY");
                String msg = " ITEM: " + META + "\n LINK: " + PAYPAL + "/" + AMOUNT;
                pay_meta.setText(msg);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        pay_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share text uses whatever the statics hold at tap time, so an amount chosen
                // after the link loaded is included.
                String TEXT_TO_SHARE = NAME_FROM_FIREBASE + " sends payment info for:" + "\nITEM: " + META + "\n" + "LINK: " + PAYPAL + "/" + AMOUNT;
                PackageManager pm = getPackageManager();
                try {
                    Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                    whatsappIntent.setType("text/plain");
                    whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, "Share on WhatsApp");
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, TEXT_TO_SHARE);
                    // getPackageInfo throws NameNotFoundException when WhatsApp is missing, which
                    // skips startActivity and shows the toast instead.
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                    // Setting the package sends the share straight to WhatsApp rather than through
                    // a chooser.
                    whatsappIntent.setPackage("com.whatsapp");
                    startActivity(whatsappIntent);
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "WhatsApp not installed?", Toast.LENGTH_LONG).show();
                }
            }
        });

        dont_have_link = findViewById(R.id.pay_link);
        dont_have_link.setText(Html.fromHtml(getString(R.string.don_t_have_a_paypal_me_account_create_one_here)));
        dont_have_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the PayPal.Me page in an app that handles web links.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.paypal.com/dm/webapps/mpp/paypal-me"));
                startActivity(intent);
            }
        });

        database = FirebaseDatabase.getInstance().getReference();

        listener = database.child("users").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Every user record is scanned, and only the one whose user_id equals the
                // signed-in uid is copied; with no match, the statics keep their earlier values.
                for (DataSnapshot shot : dataSnapshot.getChildren()) {
                    String key = shot.getKey();
                    String name = (String) shot.child("name").getValue();
                    String email = (String) shot.child("email").getValue();
                    String number = (String) shot.child("number").getValue();
                    String location = (String) shot.child("location").getValue();
                    String paypal = (String) shot.child("paypal").getValue();

                    String uid = (String) shot.child("user_id").getValue();
                    if (AUTH_USER_ID.equals(uid)) {
                        NAME_FROM_FIREBASE = name;
                        EMAIL_FROM_FIREBASE = email;
                        NUMBER_FROM_FIREBASE = number;
                        LOCATION_FROM_FIREBASE = location;
                        KEY_FROM_FIREBASE = key;
                        PAYPAL = paypal;
                    }
                }
                // The edit box is filled from the loaded link so the seller sees the saved value
                // and can change it.
                paypal_me_link.setText(PAYPAL);
                // The spinner's first selection may have written the summary before the link came.
                pay_meta.setText(" ITEM: " + getIntent().getStringExtra("TO_PAY") + "\n LINK: " + PAYPAL + "/"
                        + paypal_me_amount.getSelectedItem());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

        final Map<String, Object> data = new HashMap<>();
        final DatabaseReference new_user_record = FirebaseDatabase.getInstance().getReference("users");
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        paypal_me_link.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // updateChildren merges, so only the "paypal" key of that record changes and its
                // other fields stay.
                data.put("paypal", paypal_me_link.getText().toString());
                // The record key comes from the stored USERID, not from the auth uid used for
                // reading, so both must name the same user for the new link to show up.
                new_user_record.child(pref.getString("USERID", "DEFAULT")).updateChildren(data);


                // The write is not awaited. The activity restarts with its own intent, which keeps
                // the TO_PAY extra, and the new instance's listener reloads the link.
                PayPalActivity.this.finish();
                startActivity(PayPalActivity.this.getIntent());

                // Returning true marks every editor action as handled.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops a destroyed or restarted instance from writing into its old
        // views.
        database.child("users").removeEventListener(listener);
    }
}
