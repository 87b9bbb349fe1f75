/*
 * Shows a payment screen with two buttons. One opens PayPalActivity directly; the other opens a
 * dialog where the user picks a bank from a spinner of names and logos. The spinner's listener
 * stores the chosen name in the static REGION, and the dialog's SUBMIT handler reads REGION to
 * decide which extra to put on the Intent for VisaActivity. Because REGION is static, a choice
 * persists across dialogs and fragment instances until the spinner reports a new one.
 */
package co.rentetix.sell;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

public class PaymentFragment extends Fragment {

    View view;
    Button paypalButton, visaButton;
    /**
     * Last bank name reported by the dialog spinner; it starts empty, and SUBMIT does nothing
     * while it matches neither "NBD" nor "NCCU".
     */
    public static String REGION = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_payment, container, false);

        paypalButton = view.findViewById(R.id.paypal_button);
        visaButton = view.findViewById(R.id.visa_button);

        paypalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), PayPalActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // PayPalActivity receives the amount under the key "TO_PAY".
                intent.putExtra("TO_PAY", "...");
                getContext().startActivity(intent);
            }
        });

        visaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Visa path goes through bank selection first, and VisaActivity is only
                // started from the dialog's SUBMIT.
                pay_region_select();

            }
        });

        return view;
    }

    /**
     * Builds and shows a dialog whose spinner sets REGION. SUBMIT launches VisaActivity with an
     * extra named after the bank, so the receiver can tell banks apart by which key is present:
     * choosing "NCCU" sends key "NCCU_DATA" with value "NCCU".
     */
    public void pay_region_select(){
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View promptsView = inflater.inflate(R.layout.module_select_bank_dialog, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(" Select Account:");
        alertDialogBuilder.setView(promptsView);

        Spinner spinner = promptsView.findViewById(R.id.bank_selection);

        // Names and logos are matched by index, so both arrays must keep the same length and
        // order.
        String ITEMNAME [] = {"NBD","NCCU"};
        Integer ITEMLOGO [] = {R.drawable.nbd,R.drawable.nccu};
        SpinnerAdapter adapter = new SpinnerAdapter(getContext(), R.layout.module_spinner_list_image, ITEMNAME, ITEMLOGO);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is the String name from ITEMNAME, so REGION can be compared with the
                // literal names in SUBMIT.
                REGION = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        // setCancelable(false) means back or an outside tap does not close the dialog; only SUBMIT
        // or CANCEL does.
        alertDialogBuilder.setCancelable(false).setPositiveButton("SUBMIT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (REGION.equals("NBD")) {
                    Intent intent = new Intent(promptsView.getContext(), VisaActivity.class);
                    intent.putExtra("NBD_DATA", "NBD");
                    startActivity(intent);
                } else if (REGION.equals("NCCU")) {
                    Intent intent = new Intent(promptsView.getContext(), VisaActivity.class);
                    intent.putExtra("NCCU_DATA", "NCCU");
                    startActivity(intent);
                }
            }
        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                alertDialogBuilder.setCancelable(true);
            }
        });
        final AlertDialog alert_D = alertDialogBuilder.create();
        alert_D.show();
    }

}
