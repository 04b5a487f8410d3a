package com.priririx.scannerswedge.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.priririx.scannerswedge.handlers.IDeviceBarcodeBroadcast;
import com.priririx.scannerswedge.models.ScanMessages;

import java.lang.ref.WeakReference;

/**
 * Forwards scan broadcasts to the handler's thread as messages: MESSAGE_BARCODE_BC_SCAN_RESULT
 * carries the barcode, MESSAGE_BARCODE_BC_SCAN_ERROR the error text.
 */
public class BarcodeReceiver extends BroadcastReceiver {
    private static final String TAG = "BarcodeReceiver";
    /**
     * Held weakly so this receiver does not keep the handler alive.
     */
    private WeakReference<Handler> mainThreadHandler;
    private IDeviceBarcodeBroadcast deviceBarcodeBroadcast;

    public BarcodeReceiver(Handler mainThreadHandler, IDeviceBarcodeBroadcast deviceBarcodeBroadcast){
        this.mainThreadHandler = new WeakReference<>(mainThreadHandler);
        this.deviceBarcodeBroadcast = deviceBarcodeBroadcast;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Throws when no device is set, so an error message is sent instead of reading the
            // intent.
            checkDeviceForBroadcast();
            // get intent data and send it to main thread
            sendScanMessage(ScanMessages.MESSAGE_BARCODE_BC_SCAN_RESULT, deviceBarcodeBroadcast.getBarcodeFromIntent(intent));
        }
        catch (Throwable ex){
            sendScanMessage(ScanMessages.MESSAGE_BARCODE_BC_SCAN_ERROR, ex.getMessage());
            AppUtils.LogError(TAG, "onReceive", ex);
        }
    }

    private void checkDeviceForBroadcast() throws Throwable{
        if(deviceBarcodeBroadcast == null) {
            throw new Throwable("Device not set!");
        }
    }

    private void sendScanMessage(int messageWhat, String messageObject){
        // obtainMessage takes a pooled Message; sendToTarget queues it on the handler's thread.
        mainThreadHandler.get().obtainMessage(messageWhat, messageObject).sendToTarget();
    }
}
