/*
 * Exercises the serial reader utilities directly, without launching the activity. An LF frame
 * written to port file ttyS12 is read and decoded to its country and ID code. A barcode scanner
 * whose port cannot be opened reports exactly one error across start, scan and stop.
 */
package com.priririx.scannerswedge;

import static org.junit.Assert.assertEquals;

import com.priririx.scannerswedge.handlers.BarcodeScanHandler;
import com.priririx.scannerswedge.handlers.BarcodeScanListener;
import com.priririx.scannerswedge.handlers.LFScanHandler;
import com.priririx.scannerswedge.handlers.LFScanListener;
import com.priririx.scannerswedge.models.LFScannerDevice;
import com.priririx.scannerswedge.utils.BarcodeDeviceUtility;
import com.priririx.scannerswedge.utils.LFDeviceUtility;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The reader utilities of the SimpleLF and SimpleBarcode scanners. */
public class ReaderUtilitiesTest extends AppTestBase {

    @Test
    public void lfDeviceUtilityDecodesATagFrame() throws Exception {
        List<String> read = new ArrayList<>();
        LFDeviceUtility lfDeviceUtility = new LFDeviceUtility(new LFScanHandler(new LFScanListener() {
            @Override
            public void onCodeRead(String readCode) {
                read.add(readCode);
            }
        }));
        // Country 999, ID 12345, ETX 3 and a valid checksum should decode to "999" followed by
        // 12345 padded to twelve digits.
        writeToPort(12, LFFrames.frame(999, 12345, 3, false));

        // The device at index 1 must read the port this frame was written to, ttyS12.
        lfDeviceUtility.startReadingDevice(LFScannerDevice.getDevices().get(1));
        waitFor(() -> !read.isEmpty());
        lfDeviceUtility.closeLFScanner();

        assertEquals("999000000012345", read.get(0));
    }

    @Test
    public void barcodeScannerThatCannotOpenReportsOneError() throws Exception {
        // A directory named ttyS0 exists but cannot be opened as a file, so opening that port
        // fails.
        ports.newFolder("ttyS0");
        List<String> errors = new ArrayList<>();
        BarcodeDeviceUtility barcodeDeviceUtility = new BarcodeDeviceUtility(new BarcodeScanHandler(new BarcodeScanListener() {
            @Override
            public void onReadError(String errorMessage) {
                errors.add(errorMessage);
            }
        }));

        barcodeDeviceUtility.startBarcodeScanner();
        barcodeDeviceUtility.startScan();
        barcodeDeviceUtility.stopBarcodeScanner();
        // idle lets the handler deliver any queued error before the errors are counted.
        idle();

        assertEquals(1, errors.size());
    }
}
