/*
 * Robolectric tests of the payment and settings screens reached from MainActivity. Each test
 * starts from AppTestBase's empty database, fills fields or picks entries as a user would, then
 * reads the user's node under users/UID to check what was saved, and inspects the intents and
 * toasts that result. Screens are relaunched from the intents they start to check that saved
 * values load back, and closed screens are checked to stop following the data.
 */
package co.rentetix.sell;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PaymentAndSettingsTest extends AppTestBase {

    @Test
    public void payPalLinkIsSavedAndShared() {
        MainActivity main = main();
        // The name written here is what the shared message later opens with.
        FirebaseDatabase.getInstance().getReference("users").child(UID).child("name").setValue("Ann");
        nav(main, R.id.nav_payment);
        main.findViewById(R.id.paypal_button).performClick();
        ActivityController<PayPalActivity> first = open(PayPalActivity.class, started());
        PayPalActivity payPal = first.get();

        EditText link = payPal.findViewById(R.id.pay_edit);
        link.setText("https://paypal.me/ann");
        // The done action saves the link under users/UID/paypal and finishes the screen.
        link.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals("https://paypal.me/ann", read("users/" + UID + "/paypal"));
        assertTrue(payPal.isFinishing());
        first.pause().stop().destroy();
        // A new PayPalActivity, opened from the intent the first one started, loads the saved link
        // into its field.
        payPal = launch(PayPalActivity.class, started());
        assertEquals("https://paypal.me/ann", ((TextView) payPal.findViewById(R.id.pay_edit)).getText().toString());

        // Picking entry 25 makes the link end in /25, next to a placeholder item text.
        select((Spinner) payPal.findViewById(R.id.spinner), 25);
        assertEquals(" ITEM: ...\n LINK: https://paypal.me/ann/25",
                ((TextView) payPal.findViewById(R.id.pay_meta)).getText().toString());
        payPal.findViewById(R.id.pay_button).performClick();
        // Without the share app's package the button only shows a toast; once that package is
        // installed, the message is built from the name, item and link.
        assertEquals("WhatsApp not installed?", ShadowToast.getTextOfLatestToast());
        installWhatsApp();
        payPal.findViewById(R.id.pay_button).performClick();
        assertEquals("Ann sends payment info for:\nITEM: ...\nLINK: https://paypal.me/ann/25",
                started().getStringExtra(Intent.EXTRA_TEXT));

        payPal.findViewById(R.id.pay_link).performClick();
        assertEquals("https://www.paypal.com/dm/webapps/mpp/paypal-me", started().getDataString());

        // The closed screen no longer follows the user's data.
        FirebaseDatabase.getInstance().getReference("users").child(UID).child("paypal").setValue("https://paypal.me/bo");
        idle();
        assertEquals("https://paypal.me/ann", link.getText().toString());
    }

    @Test
    public void bankChoiceOpensItsFormWhoseFieldsAreSaved() {
        MainActivity main = main();
        nav(main, R.id.nav_payment);
        main.findViewById(R.id.visa_button).performClick();
        idle();
        Dialog choice = ShadowDialog.getLatestDialog();
        Spinner banks = choice.findViewById(R.id.bank_selection);
        // The bank dialog offers two banks, and the row at index 1 shows the NCCU text and an
        // image.
        assertEquals(2, banks.getAdapter().getCount());
        View nccuRow = banks.getAdapter().getView(1, null, banks);
        assertEquals("NCCU", ((TextView) nccuRow.findViewById(R.id.spinnerTextView)).getText().toString());
        assertNotNull(((ImageView) nccuRow.findViewById(R.id.spinnerImages)).getDrawable());
        // Choosing NCCU and confirming starts VisaActivity, which shows only NCCU's field and logo
        // and hides NBD's.
        select(banks, 1);
        ((AlertDialog) choice).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        VisaActivity visa = launch(VisaActivity.class, started());
        assertEquals(View.VISIBLE, visa.findViewById(R.id.nccu_editText).getVisibility());
        assertEquals(View.VISIBLE, visa.findViewById(R.id.nccuLogo).getVisibility());
        assertEquals(View.GONE, visa.findViewById(R.id.nbd_editText).getVisibility());
        // One title: VisaActivity's own.
        assertEquals(Arrays.asList("  Sella | NCCU CU Services"), texts(visa.findViewById(R.id.my_toolbar)));

        EditText member = visa.findViewById(R.id.nccu_bank_mem);
        member.setText("M-77");
        // The done action saves the member number under the user's node; the intent it then starts
        // is opened as a new VisaActivity, which shows the saved value.
        member.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals("M-77", read("users/" + UID + "/nccu_bank_mem"));
        visa = launch(VisaActivity.class, started());
        assertEquals("M-77", ((TextView) visa.findViewById(R.id.nccu_bank_mem)).getText().toString());
    }

    @Test
    public void bankPaymentNeedsTheShownFieldsOnly() {
        main();
        // The NBD_DATA extra selects the NBD form; with the amount left empty, the first press
        // saves nothing under visa_payments and turns the amount hint red.
        VisaActivity visa = launch(VisaActivity.class, new Intent(app, VisaActivity.class).putExtra("NBD_DATA", "NBD"));
        ((TextView) visa.findViewById(R.id.visa_bank_tel)).setText("555");
        ((TextView) visa.findViewById(R.id.visa_bank_account)).setText("ACC-1");
        ((TextView) visa.findViewById(R.id.visa_bank_enter_desc)).setText("Blue bag");
        EditText amount = visa.findViewById(R.id.visa_bank_enter_amount);
        visa.findViewById(R.id.pay_button).performClick();
        idle();
        assertNull(read("visa_payments"));
        assertEquals(Color.RED, amount.getCurrentHintTextColor());

        amount.setText("12.50");
        installWhatsApp();
        visa.findViewById(R.id.pay_button).performClick();
        idle();
        // The typed "12.50" becomes 1250 in the shared link and the space in "Blue bag" becomes
        // %20, while the record keeps the amount as typed.
        assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).endsWith("/s_payment/1250/Blue%20bag"));
        Map<?, ?> payment = onlyRecord("visa_payments");
        assertEquals("12.50", payment.get("requested_amount"));
        assertEquals("Blue bag", payment.get("requested_description"));
        assertEquals("555", payment.get("nbd_bank_telephone"));
    }

    @Test
    public void settingsShowAndSaveTheProfile() {
        MainActivity main = main();
        FirebaseDatabase.getInstance().getReference("users").child(UID).child("name").setValue("Ann");
        FirebaseDatabase.getInstance().getReference("users").child(UID).child("number").setValue("123");
        nav(main, R.id.nav_settings);
        ActivityController<SettingsActivity> first = open(SettingsActivity.class, started());
        SettingsActivity settings = first.get();
        // The store name is the user's name with "'s Store" appended.
        assertEquals("Ann's Store", ((TextView) settings.findViewById(R.id.username)).getText().toString());
        assertEquals("123", ((TextView) settings.findViewById(R.id.number)).getText().toString());

        EditText location = settings.findViewById(R.id.location);
        location.setText("Harbour St");
        location.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        // The done action saves the location under the user's node.
        assertEquals("Harbour St", read("users/" + UID + "/location"));
        // The closed screen no longer follows the user's data.
        first.pause().stop().destroy();
        settings = launch(SettingsActivity.class, started());
        FirebaseDatabase.getInstance().getReference("users").child(UID).child("name").setValue("Bo");
        idle();
        // The destroyed first screen still shows Ann even though the name is now Bo.
        assertEquals("Ann's Store", ((TextView) first.get().findViewById(R.id.username)).getText().toString());

        settings.findViewById(R.id.currency_selectionTxt).performClick();
        idle();
        AlertDialog currencies = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner spinner = currencies.findViewById(R.id.currency_selection);
        // The currency dialog lists five codes with EUR at index 1; confirming saves the picked
        // code.
        assertEquals(5, spinner.getAdapter().getCount());
        assertEquals("EUR", spinner.getAdapter().getItem(1));
        select(spinner, 1);
        currencies.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("EUR", read("users/" + UID + "/currency"));

        // Notifications are on at first; a click turns them off, the next one on again.
        settings.findViewById(R.id.notif_enable).performClick();
        idle();
        // Turning notifications off removes deviceID, and a relaunch shows the box unchecked.
        assertNull(read("users/" + UID + "/deviceID"));
        settings = launch(SettingsActivity.class, started());
        assertFalse(((CheckBox) settings.findViewById(R.id.notif_enable)).isChecked());
        settings.findViewById(R.id.notif_enable).performClick();
        idle();
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // Turning them back on stores the instance token, formatted with msg_token_fmt.
        assertEquals(settings.getString(R.string.msg_token_fmt, token), read("users/" + UID + "/deviceID"));

        settings.findViewById(R.id.launcher_disable).performClick();
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("LAUNCHER", -1));
        // Takes the intent, if any, that the disable click started, so the next check reads the
        // one from the enable click.
        started();
        settings.findViewById(R.id.launcher_enable).performClick();
        // Enabling resets LAUNCHER to 0 and starts Onboarding, the same screen MainActivity opens
        // when LAUNCHER is 0.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("LAUNCHER", -1));
        assertEquals(Onboarding.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void scanResultIsSavedAsPremiumWithoutUnlockingPro() {
        main();
        SettingsActivity settings = launch(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        settings.findViewById(R.id.scan_pro).performClick();
        ScanActivity scan = launch(ScanActivity.class, started());
        // handleResult is called directly with only the decoded text; the raw bytes, points and
        // format are null.
        scan.handleResult(new Result("CODE-42", null, null, null));
        assertTrue(scan.isFinishing());
        Intent back = started();
        assertEquals("CODE-42", back.getStringExtra("SCAN_RESULTS"));

        settings = launch(SettingsActivity.class, back);
        assertEquals("CODE-42", read("users/" + UID + "/premium"));
        assertEquals("Pro feature now unlocked", ShadowToast.getTextOfLatestToast());
        // The scanned text is stored as premium and the toast appears, yet the icon text does not
        // read as activated.
        assertNotEquals("Pro features activated", ((TextView) settings.findViewById(R.id.scan_icon)).getText().toString());
    }

    /** Picks a spinner entry as a user would. */
    static void select(Spinner spinner, int position) {
        // Running the main looper after the change lets any work the selection posts take place
        // before the assertions.
        spinner.setSelection(position);
        idle();
    }
}
