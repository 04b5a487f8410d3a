/*
 * Holds the state of one barcode scan that several threads share, and every method locks on the
 * instance. startScanIfNotRunning records the start time and clears any earlier code, and
 * setScannedCode stores a read. getCurrentScanInfoBarcode reports the state and, once a code is
 * present, hands it out and ends the scan, so a read and the stop that follows it happen as one
 * step.
 */
package com.priririx.scannerswedge.models;

public class BarcodeScanInfo {
    /**
     * The empty default means no code has been read yet; hasScannedCode compares against it.
     */
    private String scannedCode = "";
    /**
     * Zero means no scan is running; any positive millisecond timestamp means one is.
     */
    private long startScanTime = 0L;

    private synchronized String getScannedCode() {
        return scannedCode;
    }

    public synchronized void setScannedCode(String scannedCode) {
        this.scannedCode = scannedCode;
    }

    private synchronized boolean hasScannedCode() {
        return !getScannedCode().equals("");
    }

    private synchronized long getStartScanTime() {
        return startScanTime;
    }

    private synchronized void setStartScanTime(long startScanTime) {
        this.startScanTime = startScanTime;
    }

    public synchronized boolean isScanning() {
        return getStartScanTime() > 0L;
    }

    public synchronized void startScanIfNotRunning() {
        if (!isScanning()) {
            setStartScanTime(System.currentTimeMillis());
            // Clearing the code here stops a read made before this scan from counting as its
            // result.
            setScannedCode("");
        }
    }

    public synchronized void stopScan() {
        setStartScanTime(0L);
    }

    public synchronized boolean hasResultForCurrentScan() {
        return isScanning() && hasScannedCode();
    }

    public synchronized String getScannedCodeAndStopScan() {
        stopScan();
        return getScannedCode();
    }

    public synchronized CurrentScanInfo getCurrentScanInfoBarcode() {
        CurrentScanInfo currentScanInfo = new CurrentScanInfo();
        currentScanInfo.isScanning = isScanning();

        if (currentScanInfo.isScanning) {
            currentScanInfo.hasCurrentScan = hasResultForCurrentScan();
            if (currentScanInfo.hasCurrentScan) {
                // Taking the code also stops the scan, so the next poll reports isScanning false
                // and no code.
                currentScanInfo.scannedCode = getScannedCodeAndStopScan();
            }
        }
        return currentScanInfo;
    }
}
