/*
 * Shows and edits the seller's profile stored under users/<USERID> in Firebase Realtime Database,
 * with the id read from default SharedPreferences. A value listener on the whole users node finds
 * the matching child, copies its fields into static strings, fills the form and shows the pro
 * badge when premium is set. Edits to name, number, location, currency and the notification device
 * id all go through the shared data map into updateChildren. Most of these edits then restart the
 * activity so the form reloads. Launcher and notification switches are also stored locally as
 * ints, and a SCAN_RESULTS extra from ScanActivity is written as premium.
 */
package co.rentetix.sell;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity {

    EditText name, number, location;
    TextView cur_select, username, scan_pro, scan_icon;
    CheckBox launcher_enable, launcher_disable, notif_enable;
    DatabaseReference database, new_user_record;
    ValueEventListener listener;
    /**
     * Shared by every write, so keys accumulate across edits and each updateChildren sends all
     * fields put so far in this activity instance. For example, after setting currency and then
     * saving the name, both "currency" and "name" are sent.
     */
    Map<String,Object> data = new HashMap<>();
    SharedPreferences pref;
    /**
     * Static copies of the user's record, filled by the users listener and kept after this
     * activity is closed.
     */
    public static String CURRENCY = "";
    public static String NAME_FROM_FIREBASE = "";
    public static String EMAIL_FROM_FIREBASE = "";
    public static String NUMBER_FROM_FIREBASE = "";
    public static String LOCATION_FROM_FIREBASE = "";
    public static String PAYPAL = "";
    /**
     * Formatted instance id token; it stays empty until the token task succeeds, so enabling
     * notifications before then writes an empty deviceID.
     */
    private static String DEVICEID = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        //Initialise ToolBar
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setLogo(R.drawable.ic_icon);
        setSupportActionBar(toolbar);
        TextView mytext = findViewById(R.id.my_toolbar_title);
        mytext.setTextColor(Color.parseColor("#FFFFFF"));
        mytext.setTypeface(Typeface.createFromAsset(getAssets(), "font/FredokaOne-Regular.ttf"));

        //Initialise component
        name = findViewById(R.id.name);
        username = findViewById(R.id.username);
        number = findViewById(R.id.number);
        location = findViewById(R.id.location);
        cur_select = findViewById(R.id.currency_selectionTxt);
        scan_icon = findViewById(R.id.scan_icon);

        database = FirebaseDatabase.getInstance().getReference();
        // Listens to the entire users node, so every change to any user reruns this scan; the
        // listener is removed in onDestroy.
        listener = database.child("users").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot childSnapshot: dataSnapshot.getChildren()){
                    String user_id = childSnapshot.getKey();
                    String name = (String) childSnapshot.child("name").getValue();
                    String email = (String) childSnapshot.child("email").getValue();
                    String number = (String) childSnapshot.child("number").getValue();
                    String location = (String) childSnapshot.child("location").getValue();
                    String paypal = (String) childSnapshot.child("paypal").getValue();
                    String uid = (String) childSnapshot.child("user_id").getValue();
                    String currency = (String) childSnapshot.child("currency").getValue();
                    // Only the child whose key equals the stored USERID is copied; "DEFAULT" is
                    // the fallback when no id was saved.
                    if (pref.getString("USERID", "DEFAULT").equals(user_id)){
                        NAME_FROM_FIREBASE = name;
                        EMAIL_FROM_FIREBASE = email;
                        NUMBER_FROM_FIREBASE = number;
                        LOCATION_FROM_FIREBASE = location;
                        PAYPAL = paypal;
                        CURRENCY = currency;
                        cur_select.setText(CURRENCY);
                    }
                    if (childSnapshot.getKey().equals(pref.getString("USERID", "DEFAULT"))) {
                        if (childSnapshot.child("premium").exists()) {
                            // The pro badge shows only when the stored premium value equals the
                            // user's own id, so the scan result written from the intent extras
                            // must be that id for the badge to appear.
                            if (childSnapshot.child("premium").getValue().equals(pref.getString("USERID", "DEFAULT"))) {
                                scan_icon.setText("Pro features activated");

                                Drawable myIcon = getResources().getDrawable(R.drawable.ic_verify_activated);
                                // setCompoundDrawables needs explicit bounds; this draws the icon
                                // at 100 by 100 pixels.
                                myIcon.setBounds(0, 0, 100, 100);
                                scan_icon.setCompoundDrawables(myIcon, null, null, null);
                            }
                        }

                    }
                }

                // Runs after the loop, so if no child matched, the fields show whatever static
                // values are left from earlier.
                name.setText(NAME_FROM_FIREBASE);
                username.setText(NAME_FROM_FIREBASE + "'s Store");
                number.setText(NUMBER_FROM_FIREBASE);
                location.setText(LOCATION_FROM_FIREBASE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

        new_user_record = FirebaseDatabase.getInstance().getReference("users");

        // DETAIL EDIT LISTENERS BEGIN
        name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
                data.put("name", name.getText().toString());
                // updateChildren merges only the keys in data into users/<USERID>; other children
                // of the record are kept.
                new_user_record.child(pref.getString("USERID", "DEFAULT")).updateChildren(data);
                finish();
                // Recreates the screen with the same intent so the form reloads; this also replays
                // any SCAN_RESULTS extra that intent carried.
                startActivity(getIntent());
                return true;
            }
        });

        number.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
                data.put("number", number.getText().toString());
                new_user_record.child(pref.getString("USERID", "DEFAULT")).updateChildren(data);
                finish();
                startActivity(getIntent());
                return true;
            }
        });

        location.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
                data.put("location", location.getText().toString());
                new_user_record.child(pref.getString("USERID", "DEFAULT")).updateChildren(data);
                finish();
                startActivity(getIntent());
                return true;
            }
        });

        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                name.setCursorVisible(true);
            }
        });

        number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                number.setCursorVisible(true);
            }
        });

        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                location.setCursorVisible(true);
            }
        });

        cur_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cur_select();
            }
        });

        pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final SharedPreferences.Editor editor = pref.edit();

        launcher_enable = findViewById(R.id.launcher_enable);
        launcher_enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // LAUNCHER 0 means enabled and 1 means disabled; 1 is also the default read when
                // the screen opens.
                editor.putInt("LAUNCHER", 0);
                editor.apply();
                launcher_enable.setChecked(true);
                launcher_disable.setChecked(false);
                Intent intent = new Intent(SettingsActivity.this, Onboarding.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // CLEAR_TASK together with NEW_TASK removes this activity and the rest of its
                // task, so Onboarding becomes the only screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        launcher_disable = findViewById(R.id.launcher_disable);
        launcher_disable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling only saves the value and swaps the boxes; there is no restart.
                editor.putInt("LAUNCHER", 1);
                editor.apply();
                launcher_disable.setChecked(true);
                launcher_enable.setChecked(false);

            }
        });

        // Stored values other than 0 or 1 leave both boxes as the layout set them.
        int launcherVal = pref.getInt("LAUNCHER", 1);
        if(launcherVal==1)
            launcher_disable.setChecked(true);

        else if(launcherVal==0)
            launcher_enable.setChecked(true);


        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // Get the Instance ID token
                        String token = task.getResult().getToken();
                        // The token is wrapped by the msg_token_fmt string resource, so DEVICEID
                        // holds the formatted text rather than the raw token.
                        String msg = getString(R.string.msg_token_fmt, token);
                        DEVICEID = msg;
                    }
                });


        notif_enable = findViewById(R.id.notif_enable);
        notif_enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click has already toggled the box; unchecked removes the device id.
                editor.putInt("deviceIDSwitch", notif_enable.isChecked() ? 1 : 0);
                editor.apply();
                data.put("deviceID", notif_enable.isChecked() ? DEVICEID : null);
                new_user_record.child(pref.getString("USERID", "DEFAULT")).updateChildren(data);
                finish();
                startActivity(getIntent());

            }
        });

        // deviceIDSwitch defaults to 1, so the box starts checked until the user first unchecks
        // it.
        int notifValue = pref.getInt("deviceIDSwitch", 1);
        if(notifValue==1)
            notif_enable.setChecked(true);

        else if(notifValue==0)
            notif_enable.setChecked(false);



        // SELLER VERIFICATION SCAN RESULT
        Bundle extras_for_scan = getIntent().getExtras();
        // Any extras bundle on the launching intent triggers this write and the toast, with
        // premium set to the SCAN_RESULTS value.
        if(extras_for_scan != null) {
            String scan_results_variable = (String) extras_for_scan.get("SCAN_RESULTS");
            data.put("premium", scan_results_variable);
            new_user_record.child(pref.getString("USERID", "DEFAULT")).updateChildren(data);
            Toast.makeText(getApplicationContext(), "Pro feature now unlocked", Toast.LENGTH_LONG).show();
        }

        scan_pro = findViewById(R.id.scan_pro);
        scan_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent scan_act_intent = new Intent(SettingsActivity.this, ScanActivity.class);
                startActivity(scan_act_intent);
            }
        });
    }

    /**
     * Reads assets/currency.json into one UTF-8 string, sizing the buffer from available(); it
     * returns null when the asset cannot be opened or read.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("currency.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops callbacks into this destroyed instance's views. Each edit restart creates a new
        // listener, so removing it here keeps listeners from piling up.
        database.child("users").removeEventListener(listener);
    }

    /**
     * Shows a dialog listing the top-level keys of currency.json; the spinner sets the static
     * CURRENCY. SUBMIT writes CURRENCY under "currency" without restarting, and cur_select's text
     * then updates when the users listener sees the change.
     */
    public void cur_select(){
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        final View promptsView = inflater.inflate(R.layout.module_currency_dialog, null);
        final android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(" Update default currency:");
        alertDialogBuilder.setView(promptsView);

        Spinner spinner = promptsView.findViewById(R.id.currency_selection);
        List idList = new ArrayList();
        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset());
            Iterator keysToCopyIterator = obj.keys();

            while (keysToCopyIterator.hasNext()) {
                String key = (String) keysToCopyIterator.next();

                // Only the keys are used, in JSONObject's iteration order; the values are ignored.
                idList.add(key);
            }
        } catch (JSONException e) {

        }
        // If parsing failed, the spinner shows the keys gathered before the error, possibly none.
        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.module_spinner_list, idList);

        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // CURRENCY changes on every selection, before and regardless of SUBMIT; CANCEL
                // does not restore the earlier value.
                CURRENCY = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        alertDialogBuilder.setCancelable(false).setPositiveButton("SUBMIT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // This update also re-sends any other keys already put into data by earlier edits.
                data.put("currency", CURRENCY);
                new_user_record.child(pref.getString("USERID", "DEFAULT")).updateChildren(data);
                Toast.makeText(getApplicationContext(), CURRENCY+": currency selected", Toast.LENGTH_LONG).show();
            }
        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                alertDialogBuilder.setCancelable(true);
            }
        });
        final android.support.v7.app.AlertDialog alert_D = alertDialogBuilder.create();
        alert_D.show();
    }

}
