/*
 * Snapshot that the scan-info classes hand to a poller; canRetryScan is true only while a scan is
 * running with no result yet, which means polling should go on.
 */
package com.priririx.scannerswedge.models;

//contain result of current scan
public class CurrentScanInfo {
    public boolean isScanning = false;
    public boolean hasCurrentScan = false;
    public String scannedCode = "";

    public boolean canRetryScan() {
        return isScanning && !hasCurrentScan;
    }

    @Override
    public String toString() {
        return "CurrentScanInfo{" +
                "isScanning=" + isScanning +
                ", hasCurrentScan=" + hasCurrentScan +
                ", scannedCode='" + scannedCode + '\'' +
                '}';
    }
}
