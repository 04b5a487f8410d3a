/*
 * Checks the rules under the scanners without launching the activity. It covers how device id,
 * barcode mode and keys in ScannerConfigSettings decide which scanner runs and on which key, and
 * how LFScanInfo and BarcodeScanInfo hand out a scanned code. It also covers star trimming, that
 * scan intents of another action give an empty code, and that the notifications list is capped at
 * the newest hundred.
 */
package com.priririx.scannerswedge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.priririx.scannerswedge.handlers.DeviceBarcodeBroadcastDatalogic;
import com.priririx.scannerswedge.handlers.DeviceBarcodeBroadcastVanch;
import com.priririx.scannerswedge.models.BarcodeScanInfo;
import com.priririx.scannerswedge.models.CurrentScanInfo;
import com.priririx.scannerswedge.models.LFScanInfo;
import com.priririx.scannerswedge.models.ScannerConfigSettings;
import com.priririx.scannerswedge.ui.notifications.NotificationsViewModel;
import com.priririx.scannerswedge.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the scans rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScannerRulesTest {

    /**
     * The notification level is left unset because these checks do not read it.
     */
    private static ScannerConfigSettings settings(int deviceId, String barcodeMode, String keyBarcode, String keyLF) {
        ScannerConfigSettings settings = new ScannerConfigSettings();
        settings.setDeviceId(deviceId);
        settings.setBarcodeMode(barcodeMode);
        settings.setKeyBarcode(keyBarcode);
        settings.setKeyLF(keyLF);
        return settings;
    }

    @Test
    public void keysAndModesDecideWhichScannerRuns() {
        ScannerConfigSettings noDevice = settings(0, "BARCODE_SCANNER", "F1", "F2");
        // Device 0 makes the configuration invalid, and then no scanner is used and no key
        // matches, even with keys and a scanner mode set.
        assertFalse(noDevice.configurationValid());
        assertFalse(noDevice.useBarcodeScanner());
        assertFalse(noDevice.useLFScanner());
        assertFalse(noDevice.isKeyLF("F2"));

        // Device 1 in BARCODE_SCANNER mode runs both scanners, each on its own key only.
        ScannerConfigSettings serial = settings(1, "BARCODE_SCANNER", "F1", "F2");
        assertTrue(serial.useBarcodeScanner());
        assertTrue(serial.useLFScanner());
        assertFalse(serial.useBarcodeFromBroadcast());
        assertTrue(serial.isKeyBarcode("F1"));
        assertFalse(serial.isKeyBarcode("F2"));
        assertTrue(serial.isKeyLF("F2"));
        assertFalse(serial.isKeyLF("F1"));

        // In broadcast mode the barcode key scans nothing; a NONE key turns its scanner off.
        ScannerConfigSettings broadcast = settings(1, "FROM_BROADCAST", "F1", "NONE");
        assertTrue(broadcast.useBarcodeFromBroadcast());
        assertFalse(broadcast.useBarcodeScanner());
        assertFalse(broadcast.isKeyBarcode("F1"));
        assertFalse(broadcast.useLFScanner());
    }

    @Test
    public void lfReadCountsUpToTwoSecondsBeforeTheScan() throws InterruptedException {
        LFScanInfo lfScanInfo = new LFScanInfo();
        lfScanInfo.startScanIfNotRunning();
        // With no code read yet, the result allows a retry.
        assertTrue(lfScanInfo.getCurrentScanInfo().canRetryScan());
        lfScanInfo.stopScan();

        // A code set just before the scan counts: the scan finds it at once and is already not
        // scanning.
        lfScanInfo.setScannedCode("999000000012345");
        lfScanInfo.startScanIfNotRunning();
        CurrentScanInfo result = lfScanInfo.getCurrentScanInfo();
        assertTrue(result.hasCurrentScan);
        assertEquals("999000000012345", result.scannedCode);
        assertFalse(lfScanInfo.getCurrentScanInfo().isScanning);

        lfScanInfo.setScannedCode("999000000012345");
        // After 2100 ms, past the two-second window, the older code no longer counts, so the new
        // scan has no result.
        Thread.sleep(2100);
        lfScanInfo.startScanIfNotRunning();
        assertFalse(lfScanInfo.getCurrentScanInfo().hasCurrentScan);
    }

    @Test
    public void barcodeResultIsHandedOutOnce() {
        BarcodeScanInfo barcodeScanInfo = new BarcodeScanInfo();
        // A code from before the scan is cleared when it starts.
        barcodeScanInfo.setScannedCode("old");
        barcodeScanInfo.startScanIfNotRunning();
        assertFalse(barcodeScanInfo.getCurrentScanInfoBarcode().hasCurrentScan);

        barcodeScanInfo.setScannedCode("4006381333931");
        // Reading the result consumes it: no retry is offered, and the next read finds no scan.
        CurrentScanInfo result = barcodeScanInfo.getCurrentScanInfoBarcode();
        assertEquals("4006381333931", result.scannedCode);
        assertFalse(result.canRetryScan());
        assertFalse(barcodeScanInfo.getCurrentScanInfoBarcode().hasCurrentScan);
    }

    @Test
    public void vanchPayloadLosesStarsOnlyAtItsEnds() {
        // The leading and trailing spaces and stars go, and the inner star stays.
        assertEquals("4006*381", AppUtils.trim(" **4006*381* ", '*'));
        assertEquals("4006381", AppUtils.trim("4006381", '*'));
    }

    @Test
    public void scanIntentOfAnotherActionGivesNoCode() {
        Intent other = new Intent("com.example.OTHER").putExtra("data", "*1*".getBytes())
                .putExtra("com.datalogic.decode.intentwedge.barcode_string", "1");
        // Both readers check the action first and return an empty string, not null, even though
        // their extras are present.
        assertEquals("", new DeviceBarcodeBroadcastVanch().getBarcodeFromIntent(other));
        assertEquals("", new DeviceBarcodeBroadcastDatalogic().getBarcodeFromIntent(other));
    }

    @Test
    public void notificationsKeepTheNewestHundred() {
        NotificationsViewModel viewModel = new NotificationsViewModel();
        // After 101 additions the first has fallen off, so index 0 holds n101 and index 99 holds
        // n2.
        for (int i = 1; i <= 101; i++) {
            viewModel.addNotification("n" + i);
        }
        assertEquals(100, viewModel.NotificationItems.size());
        assertEquals("n101", viewModel.NotificationItems.get(0).notificationText);
        assertEquals("n2", viewModel.NotificationItems.get(99).notificationText);
    }
}
