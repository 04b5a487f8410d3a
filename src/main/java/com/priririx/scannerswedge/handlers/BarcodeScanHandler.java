/*
 * Turns barcode messages into BarcodeScanListener calls on the thread whose Looper the handler was
 * built on, since Handler's no-argument constructor binds to the current thread.
 * BarcodeDeviceUtility and SimpleBarcode post messages by their what code, and handleMessage
 * routes each code to one listener method.
 */
package com.priririx.scannerswedge.handlers;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.priririx.scannerswedge.utils.AppUtils;

@SuppressLint("HandlerLeak")
public class BarcodeScanHandler extends Handler {

    public static final int MESSAGE_BARCODE_READ_ERROR = 201;
    public static final int MESSAGE_BARCODE_SCAN_RESULT = 202;
    public static final int MESSAGE_BARCODE_SCAN_TIMEOUT = 203;

    private final static String TAG = BarcodeScanHandler.class.getSimpleName();

    private BarcodeScanListener listener;

    public BarcodeScanHandler(BarcodeScanListener listener) {
        this.listener = listener;
    }

    /**
     * Error and result messages must carry a String in obj, or the cast throws ClassCastException;
     * timeout messages need no obj, and unknown codes are only logged.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_BARCODE_READ_ERROR:
                String errorMessage = (String) msg.obj;
                listener.onReadError(errorMessage);
                break;
            case MESSAGE_BARCODE_SCAN_RESULT:
                String scannedCode = (String) msg.obj;
                listener.onCodeScanned(scannedCode);
                break;
            case MESSAGE_BARCODE_SCAN_TIMEOUT:
                listener.onScanTimeout();
                break;
            default:
                AppUtils.LogMessage(TAG, "handleMessage", "Unknown message " +
                    msg.what);
        }
    }
}
