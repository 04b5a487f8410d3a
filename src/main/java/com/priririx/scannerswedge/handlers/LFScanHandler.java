/*
 * Routes LF reader messages to an LFScanListener on the thread whose Looper the handler was
 * created on. LFDeviceUtility posts decoded reads and read errors from its background thread,
 * while SimpleLF posts scan results and timeouts; handleMessage maps each what code to one
 * listener method.
 */
package com.priririx.scannerswedge.handlers;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.priririx.scannerswedge.utils.AppUtils;

@SuppressLint("HandlerLeak")
public class LFScanHandler extends Handler {

    public static final int MESSAGE_LF_CODE_READ = 101;
    public static final int MESSAGE_LF_READ_ERROR = 102;
    public static final int MESSAGE_LF_SCAN_RESULT = 103;
    public static final int MESSAGE_LF_SCAN_TIMEOUT = 104;

    private final static String TAG = LFScanHandler.class.getSimpleName();

    private LFScanListener listener;

    public LFScanHandler(LFScanListener listener) {
        this.listener = listener;
    }

    /**
     * Every code except the timeout expects a String in obj, or the cast throws
     * ClassCastException; unknown codes are only logged.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_LF_CODE_READ:
                String readCode = (String) msg.obj;
                listener.onCodeRead(readCode);
                break;
            case MESSAGE_LF_READ_ERROR:
                String errorMessage = (String) msg.obj;
                listener.onReadError(errorMessage);
                break;
            case MESSAGE_LF_SCAN_RESULT:
                String scannedCode = (String) msg.obj;
                listener.onCodeScanned(scannedCode);
                break;
            case MESSAGE_LF_SCAN_TIMEOUT:
                listener.onScanTimeout();
                break;
            default:
                AppUtils.LogMessage(TAG, "handleMessage", "Unknown message " +
                    msg.what);
        }
    }
}
