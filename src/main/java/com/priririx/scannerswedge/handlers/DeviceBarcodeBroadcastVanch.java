/*
 * Supplies the broadcast filter and the barcode extraction for a scanner that sends barcodes as a
 * byte-array extra under the key data.
 */
package com.priririx.scannerswedge.handlers;

import android.content.Intent;
import android.content.IntentFilter;

import com.priririx.scannerswedge.utils.AppUtils;

public class DeviceBarcodeBroadcastVanch implements IDeviceBarcodeBroadcast {
    private static final String TAG = "DBarcodeBCVanch";
    private static final String ACTION_NAME = "com.rfid.SCAN";
    private static final String DATA_KEY = "data";

    @Override
    public IntentFilter getIntentFilterForBroadcastReceiver() {
        return new IntentFilter(ACTION_NAME);
    }

    @Override
    public String getBarcodeFromIntent(Intent intent) {
        if (intent.getAction().equalsIgnoreCase(ACTION_NAME)) {
            byte[] barcodeBytes = intent.getByteArrayExtra(DATA_KEY);
            // Decodes the bytes with the platform default charset, then passes the text to
            // AppUtils.trim with '*'; other actions yield an empty string.
            String barcodeText = new String(barcodeBytes);
            return AppUtils.trim(barcodeText, '*');
        }
        return "";
    }
}
