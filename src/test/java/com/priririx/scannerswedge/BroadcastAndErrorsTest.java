/*
 * Checks the broadcast barcode paths and the error entries made at start against the stored
 * notification level. A com.rfid.SCAN broadcast and a decode_action broadcast are listed, or only
 * resent to the PigExpert app. Devices without a scanner mode that the settings ask for add error
 * lines. SCANNED_CODE lists codes. SCAN_ERROR lists errors but not codes, which are still
 * forwarded. NONE lists no error.
 */
package com.priririx.scannerswedge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class BroadcastAndErrorsTest extends AppTestBase {

    @Test
    public void vanchScanBroadcastIsListedAndSentOn() {
        saveSettings(1, "SCANNED_CODE", "FROM_BROADCAST", "NONE", "NONE");
        launch();

        // The payload is bytes with stars around the code, and the code that is listed and
        // forwarded has them removed.
        app.sendBroadcast(new Intent("com.rfid.SCAN").putExtra("data", "*4006381333931*".getBytes(StandardCharsets.UTF_8)));
        idle();

        assertEquals(Arrays.asList("BARCODE_BC_SCANNER: 4006381333931"), listed());
        Intent sent = lastScanBroadcast();
        assertEquals(31, sent.getIntExtra("com.priririx.pigexpertapp.SCANBC_ACTION", 0));
        assertEquals(3, sent.getIntExtra("com.priririx.pigexpertapp.SCANBC_SCANNER_TYPE", 0));
        assertEquals("4006381333931", sent.getStringExtra("com.priririx.pigexpertapp.SCANBC_SCANNED_CODE"));
    }

    @Test
    public void modesTheDeviceLacksAreListedAsErrors() {
        // With both keys set, each scanner that device 4 lacks adds one error at start. contains
        // is used because the order is not asserted.
        saveSettings(4, "SCAN_ERROR", "BARCODE_SCANNER", "F1", "F2");
        launch();

        assertTrue(listed().contains("LF_SCANNER, error: " + app.getString(R.string.device_no_scan_lf)));
        assertTrue(listed().contains("BARCODE_SCANNER, error: " + app.getString(R.string.device_no_scan_barcode)));
    }

    @Test
    public void missingBroadcastIsAnErrorFromLevelScanError() {
        // Device 3 in FROM_BROADCAST mode adds the device_no_barcode_broadcast error as the only
        // entry.
        saveSettings(3, "SCAN_ERROR", "FROM_BROADCAST", "NONE", "NONE");
        launch();

        assertEquals(Arrays.asList("BARCODE_BC_SCANNER, error: " + app.getString(R.string.device_no_barcode_broadcast)), listed());
    }

    @Test
    public void levelNoneListsNoError() {
        saveSettings(3, "NONE", "FROM_BROADCAST", "NONE", "NONE");
        launch();

        assertTrue(listed().isEmpty());
    }

    @Test
    public void levelScanErrorListsNoCodeButSendsIt() {
        saveSettings(4, "SCAN_ERROR", "FROM_BROADCAST", "NONE", "NONE");
        launch();

        sendDatalogicScan("4006381333931");

        assertTrue(listed().isEmpty());
        assertEquals("4006381333931", lastScanBroadcast().getStringExtra("com.priririx.pigexpertapp.SCANBC_SCANNED_CODE"));
    }
}
