/*
 * Drives the app end to end through its serial scanners: each test saves settings, launches,
 * writes bytes to a port, releases a key, then waits for the listed result, the scan broadcast and
 * the status-bar text. The LF test checks three things: a frame that fails its checksum is
 * dropped, a frame read before the key release becomes that scan's result only once, and the
 * status bar is updated. The other tests check that a reader whose port cannot open ends its
 * thread when the activity finishes, and that the barcode scanner times out before data arrives
 * and reports plain ASCII after.
 */
package com.priririx.scannerswedge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;

public class SerialScanTest extends AppTestBase {

    @Test
    public void keyWithoutDeviceShowsConfigNotCompleted() {
        launch();
        // With no device settings saved, releasing the key only raises a toast and adds nothing to
        // the list.
        releaseKey(132);
        assertEquals(app.getString(R.string.config_not_completed), ShadowToast.getTextOfLatestToast());
        assertTrue(listed().isEmpty());
    }

    /**
     * Reads the notification's text extra under the given id; the LF tests use 20011 and the
     * barcode test 20010.
     */
    private String shownInStatusBar(int notificationId) {
        return notifications().getNotification(notificationId).extras.getString("android.text");
    }

    /**
     * Checks only the latest scan broadcast: action extra 31, the scanner type these tests expect
     * (5 for LF, 4 for barcode) and the code text.
     */
    private void assertSentToPigExpert(int scannerType, String code) {
        Intent sent = lastScanBroadcast();
        assertEquals(31, sent.getIntExtra("com.priririx.pigexpertapp.SCANBC_ACTION", 0));
        assertEquals(scannerType, sent.getIntExtra("com.priririx.pigexpertapp.SCANBC_SCANNER_TYPE", 0));
        assertEquals(code, sent.getStringExtra("com.priririx.pigexpertapp.SCANBC_SCANNED_CODE"));
    }

    @Test
    public void lfKeyScansATagFrame() throws Exception {
        makeScanServicesBindable();
        saveSettings(1, "SCANNED_CODE", "BARCODE_SCANNER", "F1", "F2");
        launch();
        waitFor(lfScanService::isReading);

        // A frame failing its checksum is ignored: the scan times out.
        writeToPort(12, LFFrames.frame(999, 12345, 3, true));
        releaseKey(132);
        waitFor(() -> listed().contains("LF_SCANNER: " + app.getString(R.string.timed_out)));
        assertNull(lastScanBroadcast());

        writeToPort(12, LFFrames.frame(999, 12345, 3, false));
        releaseKey(132);
        // The listed code is the frame's first number followed by the second, zero-padded to
        // twelve digits: 999 and 12345 give 999000000012345.
        waitFor(() -> listed().contains("LF_SCANNER: 999000000012345"));
        assertSentToPigExpert(5, "999000000012345");
        // The read thread shows the code in the status bar while the scan thread reports it.
        waitFor(() -> shownInStatusBar(20011).endsWith("999000000012345"));

        // An HDX frame (ETX 7) read before the key is released is the next scan's result.
        writeToPort(12, LFFrames.frame(528, 123456789012L, 7, false));
        waitFor(() -> shownInStatusBar(20011).endsWith("528123456789012"));
        releaseKey(132);
        waitFor(() -> listed().contains("LF_SCANNER: 528123456789012"));

        // That read is used up: the next scan, right after it, times out.
        releaseKey(132);
        // Two timeouts are counted here, one from the checksum-failing frame and one from this
        // release.
        waitFor(() -> Collections.frequency(listed(), "LF_SCANNER: " + app.getString(R.string.timed_out)) == 2);
        // A count of one shows the early read was not reused.
        assertEquals(1, Collections.frequency(listed(), "LF_SCANNER: 528123456789012"));
    }

    @Test
    public void lfReaderThatCannotOpenEndsItsThreadOnExit() throws Exception {
        // A folder named ttyS12 sits where port 12's file would go, so opening that port as a file
        // fails.
        ports.newFolder("ttyS12");
        // Threads that were alive before launch are excluded, so only the reader thread started by
        // this launch is checked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        makeScanServicesBindable();
        saveSettings(1, "SCANNED_CODE", "BARCODE_SCANNER", "F1", "F2");
        launch();

        finishActivity();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("lfReadHandlerThread") && !before.contains(thread)) {
                // Waits up to two seconds for each new thread with that name to end.
                thread.join(2000);
                assertFalse(thread.isAlive());
            }
        }
    }

    @Test
    public void barcodeKeyScansTheSerialScanner() throws Exception {
        makeScanServicesBindable();
        saveSettings(1, "SCANNED_CODE", "BARCODE_SCANNER", "F1", "F2");
        launch();
        waitFor(barcodeScanService::isReading);

        // No bytes have been written yet, so this scan times out.
        releaseKey(131);
        waitFor(() -> listed().contains("BARCODE_SCANNER: " + app.getString(R.string.timed_out)));

        // The barcode code goes to port 0 as bare ASCII, with no frame or checksum around it.
        writeToPort(0, "4006381333931".getBytes(StandardCharsets.US_ASCII));
        releaseKey(131);
        waitFor(() -> listed().contains("BARCODE_SCANNER: 4006381333931"));
        assertSentToPigExpert(4, "4006381333931");
        assertTrue(shownInStatusBar(20010).endsWith("4006381333931"));
    }
}
