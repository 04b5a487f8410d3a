/*
 * Base for polled scanners. Each run calls scan once and stores the status; when the status
 * reaches CODE_SCANNED or later, the subclass's stopScan runs and a Message goes to the handler.
 * The message carries msg.what from getWhatForMessage and a Bundle with the title, timeout text,
 * status code and scanned code. setScanStatus is public, so a caller can also set SCAN_TIMED_OUT,
 * which sends the same message.
 */
package com.priririx.scannerswedge.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.priririx.scannerswedge.models.ScanData;
import com.priririx.scannerswedge.models.ScanStatus;

public abstract class ScanRunnable implements Runnable {

    protected final String TAG;
    private Handler handler;
    private String scanTitle;
    private String timedOutText;
    /**
     * Static, so one last-result slot is shared by every scanner subclass and instance.
     */
    protected static ScanData model;
    public ScanStatus scanStatus;
    protected Bundle bundle;

    public ScanRunnable(Handler handler, String scanTitle, String timedOutText) {
        // getTag runs before subclass constructors, so overrides must not use subclass fields. The
        // overrides shown return a class-name constant.
        this.TAG = getTag();
        this.scanStatus = ScanStatus.NONE;
        this.handler = handler;
        this.scanTitle = scanTitle;
        this.timedOutText = timedOutText;
    }

    @Override
    public void run() {
        setScanStatus(scan());
    }

    public void setScanStatus(ScanStatus scanStatus) {
        this.scanStatus = scanStatus;

        if (hasStatusAtLeastCodeScanned()) {
            stopScan();
            handler.sendMessage(getMessage());
        }
    }

    private boolean hasStatusAtLeastCodeScanned() {
        return scanStatus.getValue() >= ScanStatus.CODE_SCANNED.getValue();
    }

    public boolean isScanning() {
        return scanStatus == ScanStatus.SCANNING;
    }

    private Message getMessage() {
        setBundleForMessage();

        Message msg = new Message();
        msg.what = getWhatForMessage();
        msg.setData(bundle);
        return msg;
    }

    private void setBundleForMessage() {
        bundle = new Bundle();
        bundle.putString("BUNDLE_TITLE", scanTitle);
        bundle.putString("BUNDLE_TIMED_OUT_TEXT", timedOutText);
        bundle.putInt("BUNDLE_STATUS", scanStatus.getValue());
        // A null model sends an empty code.
        String scannedCode = model != null ? model.ScannedCode: "";
        bundle.putString("BUNDLE_SCANNED_CODE", scannedCode);
    }

    //<editor-fold desc="abstracts">
    protected abstract String getTag();

    protected abstract ScanStatus scan();

    protected abstract void stopScan();

    protected abstract int getWhatForMessage();

    /**
     * Not called from this class, so the owner of the runnable releases the port through it.
     */
    protected abstract void closeScanner();
    //</editor-fold>
}
