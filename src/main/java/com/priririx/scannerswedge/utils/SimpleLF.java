/*
 * Turns a continuous LF reader into bounded scans. LFDeviceUtility reads tags in the background,
 * codes come back in through setScannedCode, and startScanLF opens a 3-second window in which a
 * 100 ms CountDownTimer checks LFScanInfo for a result. The first result ends the scan and is
 * posted as a scan result; a window without one ends in a timeout. initializeSimpleLF must run
 * before the other methods do anything.
 */
package com.priririx.scannerswedge.utils;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;

import com.priririx.scannerswedge.handlers.LFScanHandler;
import com.priririx.scannerswedge.handlers.LFScanListener;
import com.priririx.scannerswedge.models.LFScanInfo;
import com.priririx.scannerswedge.models.LFScannerDevice;

@SuppressLint("SdCardPath")
public class SimpleLF {

    private final static String TAG = SimpleLF.class.getSimpleName();

    private final int timeOutMillis = 3000;
    private final int countDownInterval = 100;
    private final int maxMilliSecondsBeforeStart = 2000;

    private LFScanHandler lfScanHandler;
    private LFDeviceUtility lfDeviceUtility;

    private CountDownTimer timer;

    private boolean isInitialized;

    private LFScanInfo lfScanInfo;

    public SimpleLF(LFScanListener listener) {
        // The handler is built here, so listener callbacks run on the Looper of the thread that
        // constructs this object.
        lfScanHandler = new LFScanHandler(listener);
        lfDeviceUtility = new LFDeviceUtility(lfScanHandler);
        isInitialized = false;
    }

    public boolean initializeSimpleLF() {
        initLFScanInfo();
        initTimer();
        isInitialized = true;
        return true;
    }

    private void initLFScanInfo() {
        lfScanInfo = new LFScanInfo();
    }

    private void initTimer() {
        timer = new CountDownTimer(timeOutMillis, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Unlike the barcode timer, ticks do no reading and only re-check LFScanInfo,
                // since codes arrive through setScannedCode; cancelling suppresses onFinish and
                // its timeout.
                if (!lfScanInfo.isScanning() || checkForScannedCodeLF()) {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                stopScanLF();
                lfScanHandler.obtainMessage(LFScanHandler.MESSAGE_LF_SCAN_TIMEOUT).sendToTarget();
            }
        };
    }

    public void startReadingLF(LFScannerDevice device) {
        if (!isInitialized) {
            throw new IllegalStateException("Must initialize before using any other method in class SimpleLF! Call initializeSimpleLF()");
        }

        lfDeviceUtility.startReadingDevice(device);
    }

    public void stopReadingLF() {
        if (isInitialized) {
            lfDeviceUtility.stopReadingDevice();
        }
    }

    public void startScanLF() {
        if (isInitialized) {
            lfScanInfo.startScanIfNotRunning();
            // If LFScanInfo already reports a result, judged with the 2000 ms
            // maxMilliSecondsBeforeStart, it is posted at once and no timer starts.
            if (!checkForScannedCodeLF()) {
                timer.start();
            }
        }
    }

    /**
     * Sets a scanned code for this class
     *
     * @param scannedCode Sets the scanned code and if needed sends a message
     *                    to the handler with the scannedCode
     */
    public void setScannedCode(String scannedCode) {
        if (isInitialized) {
            lfScanInfo.setScannedCode(scannedCode);
            // Checking right away posts a result without waiting for the next timer tick.
            checkForScannedCodeLF();
        }
    }

    /**
     * Checks in the ScannedCode for an LF code
     *
     * @return true if a result has been found.
     */
    private boolean checkForScannedCodeLF() {
        boolean hasResultForCurrentScan = lfScanInfo.hasResultForCurrentScan(maxMilliSecondsBeforeStart);

        if (hasResultForCurrentScan) {
            String scannedCode = lfScanInfo.getScannedCodeAndStopScan();

            lfScanHandler.obtainMessage(LFScanHandler.MESSAGE_LF_SCAN_RESULT, scannedCode).sendToTarget();
        }

        return hasResultForCurrentScan;
    }

    public void stopScanLF() {
        if (isInitialized) {
            // Only the scan state is cleared; the reader thread is left as it is until
            // stopReadingLF or endSimpleLF.
            lfScanInfo.stopScan();
        }
    }

    public void endSimpleLF() {
        if (isInitialized) {
            lfDeviceUtility.closeLFScanner();
        }
    }
}
