/*
 * Runs once per scan outcome. It logs the outcome, and when the result text is non-empty it copies
 * the text to the clipboard only for CODE_SCANNED, and shows a toast if ShowNotification is set.
 * Any exception is logged rather than thrown.
 */
package com.priririx.scannerswedge.runnable;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.priririx.scannerswedge.models.ClipboardRunnableInfo;
import com.priririx.scannerswedge.utils.AppUtils;

public class ClipboardRunnable implements Runnable {

    private static final String TAG = ClipboardRunnable.class.getSimpleName();
    private ClipboardRunnableInfo clipboardRunnableInfo;

    public ClipboardRunnable(ClipboardRunnableInfo clipboardRunnableInfo) {
        this.clipboardRunnableInfo = clipboardRunnableInfo;
    }

    @Override
    public void run() {

        try {

            AppUtils.LogMessage(TAG, clipboardRunnableInfo.ScanTitle, clipboardRunnableInfo.ScanResult + ", " + clipboardRunnableInfo.StatusForScan);

            // Empty text skips both the clipboard and the toast, whatever the status. A timed-out
            // status with text still gets a toast but no clipboard entry.
            if (hasScanResult()) {

                if (clipboardRunnableInfo.hasStatusCodeScanned()) {
                    putScannedCodeOnClipboard();
                }

                showScanResultAsNotification();
            }

        } catch (Exception e) {
            AppUtils.LogError(TAG, "run", e);
        }
    }

    private boolean hasScanResult() {
        // A null ScanResult throws here, and run's catch then logs it.
        return !clipboardRunnableInfo.ScanResult.equals("");
    }

    private void putScannedCodeOnClipboard() {
        // Replaces the current primary clip with a plain-text clip labelled ScannedCode.
        ClipboardManager clipboard = (ClipboardManager) clipboardRunnableInfo.Context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("ScannedCode", clipboardRunnableInfo.ScanResult);
        clipboard.setPrimaryClip(clip);
    }

    private void showScanResultAsNotification() {

        if (clipboardRunnableInfo.ShowNotification) {
            Toast.makeText(clipboardRunnableInfo.Context, clipboardRunnableInfo.ScanTitle + ": " + clipboardRunnableInfo.ScanResult, Toast.LENGTH_SHORT).show();
        }
    }
}
