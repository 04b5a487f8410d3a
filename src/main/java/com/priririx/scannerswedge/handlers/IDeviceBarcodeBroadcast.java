/*
 * Abstracts how a device's barcode broadcasts are filtered and how the barcode text is pulled from
 * each intent.
 */
package com.priririx.scannerswedge.handlers;

import android.content.Intent;
import android.content.IntentFilter;

public interface IDeviceBarcodeBroadcast {
    IntentFilter getIntentFilterForBroadcastReceiver();
    String getBarcodeFromIntent(Intent intent);
}
