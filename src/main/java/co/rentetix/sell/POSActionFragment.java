/*
 * Shows a payment confirmation for one item, taking its image URL, total and name from the "IMG",
 * "SUM" and "NAME" arguments. Tapping cash, card or cheque sets the static PAY_TYPE and relabels
 * the confirm button. Confirming pushes a payment record under "payments" in Firebase Realtime
 * Database and restarts the hosting activity. The back label replaces this fragment with a
 * POSFragment.
 */
package co.rentetix.sell;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class POSActionFragment extends Fragment {

    TextView posActionBack, posAction_payValue, posAction_payName;
    RelativeLayout pCard, pCash, pCheque;
    Button posAction;
    ImageView posAction_payImg;
    View view;
    /**
     * PAY_TYPE is static, so the choice is shared by every instance and outlives this fragment; a
     * new screen starts with the last choice, or CASH if none was made in this process.
     */
    public static String PAY_TYPE = "CASH";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_posaction, container, false);

        posActionBack = view.findViewById(R.id.posActionBack);
        posActionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                POSFragment posFragment = new POSFragment();
                // The bundle is empty, so POSFragment receives arguments with no keys.
                Bundle bundle = new Bundle();

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                posFragment.setArguments(bundle);
                transaction.addToBackStack(null);
                transaction.replace(R.id.content, posFragment);
                transaction.commit();
            }
        });

        posAction_payImg = view.findViewById(R.id.posAction_payImg);
        String url = getArguments().getString("IMG");
        Glide.with(getActivity()).load(url).into(posAction_payImg);

        posAction_payValue = view.findViewById(R.id.posAction_payValue);
        String posSum = getArguments().getString("SUM");
        posAction_payValue.setText("$" + posSum);

        posAction_payName = view.findViewById(R.id.posAction_payName);
        final String data = getArguments().getString("NAME");
        posAction_payName.setText("For item: " + data);

        // One map is reused, and each confirm overwrites the same five keys before pushing it.
        final Map record = new HashMap<>();
        final DatabaseReference myref = FirebaseDatabase.getInstance().getReference("payments");

        // The user id is read at confirm time, falling back to "DEFAULT" when "UID" is missing.
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        pCash = view.findViewById(R.id.posCash);
        pCard = view.findViewById(R.id.posCard);
        pCheque = view.findViewById(R.id.posCheque);

        // The pay handlers use posAction, which is assigned further down; they run only on a tap
        // after onCreateView has returned, by which time it is set.
        pCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PAY_TYPE = "CASH";
                posAction.setText("CONFIRM " + PAY_TYPE + " PAYMENT - " + " $" + getArguments().getString("SUM"));
            }
        });

        pCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PAY_TYPE = "CARD";
                posAction.setText("CONFIRM " + PAY_TYPE + " PAYMENT - " + " $" + getArguments().getString("SUM"));
            }
        });

        pCheque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PAY_TYPE = "CHEQUE";
                posAction.setText("CONFIRM " + PAY_TYPE + " PAYMENT - " + " $" + getArguments().getString("SUM"));
            }
        });

        // Milliseconds since the epoch, taken once when the view is created, so the record's
        // datetime is when the screen opened, not when payment was confirmed.
        final long ts = Calendar.getInstance().getTime().getTime();

        posAction = view.findViewById(R.id.posAction_Btn);
        posAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                record.put("payment", getArguments().getString("SUM"));
                record.put("payment_item", getArguments().getString("NAME"));
                record.put("payType", PAY_TYPE);
                record.put("user_id", pref.getString("UID", "DEFAULT"));
                record.put("datetime", ts);
                // push creates a child with a generated key under "payments", so each confirm adds
                // a record instead of replacing one.
                myref.push().setValue(record);

                // finish followed by startActivity with the same intent recreates the hosting
                // activity.
                getActivity().finish();
                startActivity(getActivity().getIntent());

            }
        });

        return view;
    }
}
