/*
 * Runs timed barcode scans on top of BarcodeDeviceUtility and reports to a BarcodeScanListener
 * through a BarcodeScanHandler. initializeSimpleBarcode must run first; startBarcodeScanner opens
 * the device, then each startScanBarcode pulls the trigger and starts a 5-second CountDownTimer
 * that polls the serial stream every 100 ms. The first result reported by BarcodeScanInfo stops
 * the trigger and is posted as a scan result; if none comes before the timer ends, a timeout is
 * posted instead.
 */
package com.priririx.scannerswedge.utils;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;

import com.priririx.scannerswedge.handlers.BarcodeScanHandler;
import com.priririx.scannerswedge.handlers.BarcodeScanListener;
import com.priririx.scannerswedge.models.BarcodeScanInfo;

@SuppressLint("SdCardPath")
public class SimpleBarcode {

    private final static String TAG = SimpleBarcode.class.getSimpleName();

    private final int timeOutMillis = 5000;
    private final int countDownInterval = 100;

    private BarcodeScanHandler barcodeScanHandler;
    private BarcodeDeviceUtility barcodeDeviceUtility;

    private CountDownTimer timer;

    private boolean isInitialized;

    private BarcodeScanInfo barcodeScanInfo;

    /**
     * The handler is built here, so listener callbacks run on the Looper of the thread that
     * constructs this object.
     */
    public SimpleBarcode(BarcodeScanListener listener) {
        barcodeScanHandler = new BarcodeScanHandler(listener);
        barcodeDeviceUtility = new BarcodeDeviceUtility(barcodeScanHandler);
        isInitialized = false;
    }

    public boolean initializeSimpleBarcode() {
        initBarcodeScanInfo();
        initTimer();
        isInitialized = true;
        return true;
    }

    private void initBarcodeScanInfo() {
        barcodeScanInfo = new BarcodeScanInfo();
    }

    private void initTimer() {
        timer = new CountDownTimer(timeOutMillis, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The check runs before the poll, so a code stored by setScannedCode is reported
                // on the following tick, up to 100 ms later; cancel also suppresses onFinish, so
                // no timeout follows a result or a stop.
                if (!barcodeScanInfo.isScanning() || checkForScannedCodeBarcode()) {
                    cancel();
                } else {
                    setScannedCode();
                }
            }

            @Override
            public void onFinish() {
                // Stopping first releases the trigger before the listener hears of the timeout.
                stopScanBarcode();
                barcodeScanHandler.obtainMessage(BarcodeScanHandler.MESSAGE_BARCODE_SCAN_TIMEOUT).sendToTarget();
            }
        };
    }

    public void startBarcodeScanner() {
        if (!isInitialized) {
            // Throws, while the other public methods quietly do nothing before initialization.
            throw new IllegalStateException("Must initialize before using any other method in class SimpleBarcode! Call initializeSimpleBarcode()");
        }

        barcodeDeviceUtility.startBarcodeScanner();
    }

    public void stopBarcodeScanner() {
        if (isInitialized) {
            barcodeDeviceUtility.stopBarcodeScanner();
        }
    }

    public void startScanBarcode() {
        if (isInitialized) {
            barcodeScanInfo.startScanIfNotRunning();
            // If BarcodeScanInfo already reports a result for this scan it is posted at once, and
            // neither trigger nor timer starts.
            if (!checkForScannedCodeBarcode()) {
                barcodeDeviceUtility.startScan();
                timer.start();
            }
        }
    }

    /**
     * Checks in the ScannedCode for the barcode
     *
     * @return true if a result has been found.
     */
    private boolean checkForScannedCodeBarcode() {
        boolean hasResultForCurrentScan = barcodeScanInfo.hasResultForCurrentScan();

        if (hasResultForCurrentScan) {
            String scannedCode = barcodeScanInfo.getScannedCodeAndStopScan();

            barcodeDeviceUtility.stopScan();

            barcodeScanHandler.obtainMessage(BarcodeScanHandler.MESSAGE_BARCODE_SCAN_RESULT, scannedCode).sendToTarget();
        }
        return hasResultForCurrentScan;
    }

    private void setScannedCode() {
        String scannedCode = barcodeDeviceUtility.getScannedCodeForBarcode();

        barcodeScanInfo.setScannedCode(scannedCode);
    }

    public void stopScanBarcode() {
        if (isInitialized) {
            barcodeScanInfo.stopScan();
            barcodeDeviceUtility.stopScan();
        }
    }

    public void endSimpleBarcode() {
        if (isInitialized) {

            barcodeDeviceUtility.stopBarcodeScanner();
        }
    }

}
