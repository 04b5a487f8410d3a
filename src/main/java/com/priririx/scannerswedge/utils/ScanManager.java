/*
 * Runs one ScanRunnable per scan on a fresh thread, watched by a 5-second CountDownTimer that
 * ticks every 100 ms. Ticks start the thread once and stop the timer when a code is scanned; on
 * finish, a runnable still scanning is marked timed out.
 */
package com.priririx.scannerswedge.utils;

import android.os.CountDownTimer;

import com.priririx.scannerswedge.models.ScanStatus;
import com.priririx.scannerswedge.runnable.ScanRunnable;

public class ScanManager {
    public static int Barcode = 1001;
    public static int LF = 1004;
    private static final String TAG = ScanManager.class.getSimpleName();
    private Thread scanThread;
    private ScanRunnable scanRunnable = null;
    private int timeOut = 5000;
    /**
     * Built from timeOut at field initialisation, so the timer always runs 5000 ms (about 50
     * ticks); changing timeOut later has no effect.
     */
    private CountDownTimer timer = new CountDownTimer(timeOut, 100) {
        @Override
        public void onTick(long millisUntilFinished) {
            if(hasScanner()){
                if(scanRunnable.scanStatus == ScanStatus.CODE_SCANNED){
                    // Cancelling also skips onFinish, so a scanned result is never overwritten
                    // with SCAN_TIMED_OUT.
                    cancel();
                }else if(scanThread.getState() == Thread.State.NEW){
                    // a thread may only be started once
                    scanThread.start();
                }
            }
        }

        @Override
        public void onFinish() {
            if(hasScanner() && scanRunnable.scanStatus == ScanStatus.SCANNING){
                scanRunnable.setScanStatus(ScanStatus.SCAN_TIMED_OUT);
            }
        }
    };

    private boolean hasScanner(){
        return scanRunnable != null;
    }

    public void startScanning(ScanRunnable scanRunnable){
        this.scanRunnable = scanRunnable;
        // Stops the previous countdown so its onFinish cannot mark this new scan as timed out.
        timer.cancel();
        this.scanRunnable.setScanStatus(ScanStatus.NONE);//reset the status before a new scan
        scanThread = new Thread(scanRunnable);
        timer.start();
    }

    public boolean isScanning(){
        return hasScanner() && scanRunnable.isScanning();
    }

    /**
     * Only the timer is stopped; the scan thread keeps running.
     */
    public void close(){
        timer.cancel();
    }
}
