/*
 * Supplies the broadcast filter and the barcode extraction for a scanner that sends barcodes as a
 * string extra in intents with a fixed action and category.
 */
package com.priririx.scannerswedge.handlers;

import android.content.Intent;
import android.content.IntentFilter;

public class DeviceBarcodeBroadcastDatalogic implements IDeviceBarcodeBroadcast {
    private static final String TAG = "DBarcodeBCDatalogic";
    private static final String ACTION_NAME = "com.datalogic.decodewedge.decode_action";
    private static final String FILTER_CATEGORY = "com.datalogic.decodewedge.decode_category";
    private static final String DATA_KEY = "com.datalogic.decode.intentwedge.barcode_string";

    @Override
    public IntentFilter getIntentFilterForBroadcastReceiver() {
        IntentFilter filter = new IntentFilter(ACTION_NAME);
        filter.addCategory(FILTER_CATEGORY);
        return filter;
    }

    @Override
    public String getBarcodeFromIntent(Intent intent) {
        // Matches the action ignoring case and trims surrounding whitespace from the barcode; any
        // other action yields an empty string.
        if (intent.getAction().equalsIgnoreCase(ACTION_NAME)) {
            String barcodeText = intent.getStringExtra(DATA_KEY);
            return barcodeText.trim();
        }
        return "";
    }
}
