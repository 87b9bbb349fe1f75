/*
 * Fills the screen with a ZXing scanner view whose camera runs only while the activity is resumed.
 * Each decoded code starts a new SettingsActivity carrying the text and then closes the scanner.
 */
package co.rentetix.sell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Camera scanner for the seller's Pro code. The scanned text goes back to SettingsActivity as the
 * extra SCAN_RESULTS.
 */
public class ScanActivity extends Activity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set again on each resume, before the camera starts, so decodes reach
        // handleResult.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("SCAN_RESULTS", rawResult.getText());
        startActivity(intent);
        // Finishing keeps Back from returning to the scanner after the settings screen opens.
        finish();
    }
}
