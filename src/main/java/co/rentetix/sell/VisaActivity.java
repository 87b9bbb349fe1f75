/*
 * Shows a payment-request form for one of two banks, chosen by whether the launching intent
 * carries an NBD_DATA or NCCU_DATA extra, and keeps that bank's saved details in step with the
 * user's node under users in Firebase Realtime Database. onCreate reveals the chosen bank's row.
 * It attaches a value listener that fills the bank field and account from the database. It also
 * sets editor-action handlers that write a field back and relaunch the activity. The pay button
 * checks the fields, pushes a record under visa_payments and hands a text with a payment link to
 * WhatsApp, and onDestroy detaches the listener that onCreate attached.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class VisaActivity extends AppCompatActivity {
    /**
     * Form inputs; which of nccu_bank_mem and nbd_bank_tel is in use depends on the bank row
     * shown, but the pay handler reads all five.
     */
    EditText nccu_bank_mem, nbd_bank_tel, bank_account, bank_enter_amount, bank_enter_desc;
    Button pay_btn;
    /**
     * Set together with listener in either bank branch; onDestroy needs both to detach the
     * listener from the same query.
     */
    DatabaseReference database;
    DatabaseReference new_user_record;
    ValueEventListener listener;
    /**
     * Keys queued for updateChildren; since each editor action relaunches the activity, a new
     * instance starts with this map empty.
     */
    Map<String,Object> data = new HashMap<>();
    SharedPreferences pref;
    /**
     * Rows holding each bank's own input; only the chosen bank's row and logo are made visible.
     */
    TableRow nbd, nccu;
    ImageView nbd_img,nccu_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visa);

        //Set toolbar
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setLogo(R.drawable.ic_icon);
        setSupportActionBar(toolbar);

        TextView mTitle = findViewById(R.id.my_toolbar_title);
        mTitle.setTextColor(Color.parseColor("#FFFFFF"));

        Typeface face = Typeface.createFromAsset(getAssets(),"font/FredokaOne-Regular.ttf");
        mTitle.setTypeface(face);
        //Set toolbar END

        //Reference form data
        nbd_bank_tel = findViewById(R.id.visa_bank_tel);
        bank_account = findViewById(R.id.visa_bank_account);
        bank_enter_amount = findViewById(R.id.visa_bank_enter_amount);
        bank_enter_desc = findViewById(R.id.visa_bank_enter_desc);
        pay_btn = findViewById(R.id.pay_button);
        nccu = findViewById(R.id.nccu_editText);
        nbd  = findViewById(R.id.nbd_editText);
        nccu_bank_mem = findViewById(R.id.nccu_bank_mem);
        nbd_img  = findViewById(R.id.nbdLogo);
        nccu_img = findViewById(R.id.nccuLogo);

        // Shared preference
        pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // When neither NBD_DATA nor NCCU_DATA is set, no bank row is revealed and no database
        // listener is attached.
        Bundle bundle_data = getIntent().getExtras();

        //show the fields of the selected bank
        if(bundle_data.getString("NBD_DATA") != null ) {
            mTitle.setText("  Sella | NBD Mobanking");
            nbd.setVisibility(View.VISIBLE);
            nbd_img.setVisibility(View.VISIBLE);
            //Firebase database query
            database = FirebaseDatabase.getInstance().getReference();
            // The node key comes from the USERID preference, or DEFAULT when absent. The listener
            // fires once with the current node and again on every change, so stored values
            // overwrite whatever the fields show at that moment.
            listener = database.child("users").child(pref.getString("USERID", "DEFAULT")).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    if(dataSnapshot.exists()) {
                        // A child missing from the node yields an empty string, so its field is
                        // cleared rather than left with old text.
                        String n_bank_tel = (dataSnapshot.child("nbd_bank_tel").exists()) ? (String) dataSnapshot.child("nbd_bank_tel").getValue() : "";
                        String bank_acc   = (dataSnapshot.child("bank_account").exists()) ? (String) dataSnapshot.child("bank_account").getValue() : "";
                        nbd_bank_tel.setText(n_bank_tel);
                        bank_account.setText(bank_acc);
                    }

                }

                // On a cancelled read the fields keep their current text.
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

            //Update user data after entered some info
            new_user_record = FirebaseDatabase.getInstance().getReference("users");
            // On any editor action, such as Done on the keyboard, the typed text is merged into
            // the user's node. updateChildren changes only the keys in data, so the node's other
            // children stay as they are.
            nbd_bank_tel.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    data.put("nbd_bank_tel",nbd_bank_tel.getText().toString());
                    new_user_record.child(pref.getString("USERID", "DEFAULT")).updateChildren(data);
                    // Finishing and then starting the same intent reopens the form for the same
                    // bank, so it reloads the saved values; the old instance's onDestroy detaches
                    // its listener.
                    finish();
                    startActivity(getIntent());
                    return true;
                }
            });

            bank_account.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    data.put("bank_account",bank_account.getText().toString());
                    new_user_record.child(pref.getString("USERID", "DEFAULT")).updateChildren(data);
                    finish();
                    startActivity(getIntent());
                    return true;
                }
            });

            // Only makes the cursor visible; nothing in this class hides it.
            nbd_bank_tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nbd_bank_tel.setCursorVisible(true);
                }
            });

            bank_account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bank_account.setCursorVisible(true);
                }
            });

        }else if(bundle_data.getString("NCCU_DATA") != null ){
            mTitle.setText("  Sella | NCCU CU Services");
            nccu.setVisibility(View.VISIBLE);
            nccu_img.setVisibility(View.VISIBLE);
            //Firebase database query
            database = FirebaseDatabase.getInstance().getReference();
            listener = database.child("users").child(pref.getString("USERID", "DEFAULT")).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    if(dataSnapshot.exists()) {
                        // Despite its name, n_bank_tel here holds the nccu_bank_mem value.
                        String n_bank_tel = (dataSnapshot.child("nccu_bank_mem").exists()) ? (String) dataSnapshot.child("nccu_bank_mem").getValue() : "";
                        String bank_acc   = (dataSnapshot.child("bank_account").exists()) ? (String) dataSnapshot.child("bank_account").getValue() : "";
                        nccu_bank_mem.setText(n_bank_tel);
                        bank_account.setText(bank_acc);
                    }
                }
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
            //Update user data after entered some info
            new_user_record = FirebaseDatabase.getInstance().getReference("users");
            // Same write-and-relaunch flow as the NBD phone field, stored under the nccu_bank_mem
            // key.
            nccu_bank_mem.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    data.put("nccu_bank_mem",nccu_bank_mem.getText().toString());
                    new_user_record.child(pref.getString("USERID", "DEFAULT")).updateChildren(data);
                    finish();
                    startActivity(getIntent());
                    return true;
                }
            });

            bank_account.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    data.put("bank_account",bank_account.getText().toString());
                    new_user_record.child(pref.getString("USERID", "DEFAULT")).updateChildren(data);
                    finish();
                    startActivity(getIntent());
                    return true;
                }
            });
            nccu_bank_mem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nccu_bank_mem.setCursorVisible(true);
                }
            });

            bank_account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bank_account.setCursorVisible(true);
                }
            });
        }

        //Make a bill
        pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All five fields are read, including the input of the bank that is not shown, and
                // all of them go into the payment record.
                String get_nccu_bank_mem = nccu_bank_mem.getText().toString();
                String get_nbd_bank_tel  = nbd_bank_tel.getText().toString();
                String get_bank_account  = bank_account.getText().toString();
                String get_enter_desc    = bank_enter_desc.getText().toString();
                String get_enter_amount  = bank_enter_amount.getText().toString();

                //set warning

                if (TextUtils.isEmpty(get_nccu_bank_mem)) {
                    nccu_bank_mem.setHintTextColor(Color.RED);
                }
                if (TextUtils.isEmpty(get_nbd_bank_tel)) {
                    nbd_bank_tel.setHintTextColor(Color.RED);
                }
                if (TextUtils.isEmpty(get_bank_account)) {
                    bank_account.setHintTextColor(Color.RED);
                }
                if (TextUtils.isEmpty(get_enter_desc)) {
                    bank_enter_desc.setHintTextColor(Color.RED);
                }
                if (TextUtils.isEmpty(get_enter_amount)) {
                    bank_enter_amount.setHintTextColor(Color.RED);
                }
                // A payment is written only when the shown bank's own field, the account, the
                // description and the amount hold text; any empty field only gets a red hint and
                // nothing is sent.
                String get_bank_field = nbd.getVisibility() == View.VISIBLE ? get_nbd_bank_tel : get_nccu_bank_mem;
                if (!TextUtils.isEmpty(get_bank_field)
                        && !TextUtils.isEmpty(get_bank_account) && !TextUtils.isEmpty(get_enter_desc)
                        && !TextUtils.isEmpty(get_enter_amount)) {
                   //store data to firebase database
                    DatabaseReference visa_ref = FirebaseDatabase.getInstance().getReference("visa_payments");
                    Date currentTime = Calendar.getInstance().getTime();
                    Map<String,String> visa = new HashMap<>();
                    // Date.toString renders the moment in the device's default time zone, so the
                    // stored datetime is local time text.
                    visa.put("datetime",currentTime.toString());
                    visa.put("nccu_bank_member",get_nccu_bank_mem);
                    visa.put("nbd_bank_telephone",get_nbd_bank_tel);
                    visa.put("bank_account",get_bank_account);
                    visa.put("requested_description",get_enter_desc);
                    visa.put("requested_amount",get_enter_amount);
                    // user_id is read from the UID preference, while the users node above is keyed
                    // by the USERID preference.
                    visa.put("user_id",pref.getString("UID", "DEFAULT"));
                    visa_ref.push().setValue(visa);

                    /*------------- Share WhatsApp -----------------------------------*/
                    // The amount may hold cents; the link takes it in cents.
                    int price = (int) Math.round(100 * Double.valueOf(get_enter_amount));


                    // Example: amount 12.5 gives price Math.round(1250.0) = 1250, and description
                    // Hair cut is encoded as Hair%20cut, so the link ends /1250/Hair%20cut.
                    // Html.fromHtml turns each <br> into a line break, and adding it to an empty
                    // string keeps only its plain text.
                    String strShareText = "" +
                            Html.fromHtml("Service: "+ get_enter_desc + "<br>" + "<br>"
                                    + "Link: " + "<br>" + "<br>" +
                                    "https://www.payments.example/s_payment/" + price + "/" + Uri.encode(get_enter_desc));
                            PackageManager packManager = getPackageManager();
                    try {
                        // Throws NameNotFoundException before sharing when WhatsApp is missing
                        packManager.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                        // setPackage sends the intent straight to WhatsApp with no app chooser,
                        // and FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                        Intent i = new Intent(android.content.Intent.ACTION_SEND);
                        i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share on WhatsApp");
                        i.putExtra(android.content.Intent.EXTRA_TEXT, strShareText);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setType("text/plain");
                        i.setPackage("com.whatsapp");
                        startActivity(i);
                    } catch (PackageManager.NameNotFoundException e) {
                        // The payment record has already been pushed when this toast shows; only
                        // the share step is skipped.
                        Toast.makeText(getApplicationContext(), "WhatsApp not installed?", Toast.LENGTH_LONG).show();
                    }
                    /*----------------- Share WhatsApp -------------------------------*/

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the form of a chosen bank has a listener.
        if (listener != null) {
            // Rebuilds the users child path from the USERID preference, since a listener is
            // removed from the same query it was added to.
            database.child("users").child(pref.getString("USERID", "DEFAULT")).removeEventListener(listener);
        }
    }
}
