/*
 * Tracks an LF scan that several threads share, with every method locked on the instance.
 * setScannedCode stamps each read with its time, and startScanIfNotRunning stamps the scan start.
 * getCurrentScanInfo accepts as the result any read made after the start or up to two seconds
 * before it. Handing the code out resets the read time to zero, so the same read is reported only
 * once. Unlike the barcode tracker, the code is not cleared at start, so an earlier read can serve
 * as the result.
 */
package com.priririx.scannerswedge.models;

/**
 * Tracks an LF scan. A read made shortly before the scan starts still counts as its result, once.
 */
public class LFScanInfo {
    /**
     * Window in milliseconds before the scan start within which a read still counts as that scan's
     * result.
     */
    private static final int maxMilliSecondsBeforeStart = 2000;

    private String scannedCode = "";
    /**
     * Zero once a result has been handed out; with a real start time, start minus 2000 stays far
     * above zero, so the check fails until a new read arrives.
     */
    private long scannedCodeReadTime = 0L;
    private long startScanTime = 0L;

    private synchronized String getScannedCode() {
        return scannedCode;
    }

    public synchronized void setScannedCode(String scannedCode) {
        this.scannedCode = scannedCode;
        setScannedCodeReadTime(System.currentTimeMillis());
    }

    private synchronized long getScannedCodeReadTime() {
        return scannedCodeReadTime;
    }

    private synchronized void setScannedCodeReadTime(long scannedCodeReadTime) {
        this.scannedCodeReadTime = scannedCodeReadTime;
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

    //in LF, if we have an old read before starting a scan, we can return immediately (fast scan feature)
    public synchronized void startScanIfNotRunning() {
        if (!isScanning()) {
            setStartScanTime(System.currentTimeMillis());
        }
    }

    public synchronized void stopScan() {
        setStartScanTime(0L);
    }

    public synchronized boolean hasResultForCurrentScan(int milliSecondsBeforeStart) {
        // Example: a scan starts at 10000 with a window of 2000. A read at 8500 passes because
        // 8000 <= 8500, a read at 7000 fails, and any read after 10000 passes.
        return isScanning() && ((getStartScanTime() - milliSecondsBeforeStart) <= getScannedCodeReadTime());
    }

    public synchronized String getScannedCodeAndStopScan() {
        stopScan();
        // Resetting the read time makes hasResultForCurrentScan fail until setScannedCode is
        // called again.
        setScannedCodeReadTime(0L);
        return getScannedCode();
    }

    public synchronized CurrentScanInfo getCurrentScanInfo() {
        CurrentScanInfo currentScanInfo = new CurrentScanInfo();
        currentScanInfo.isScanning = isScanning();

        if (currentScanInfo.isScanning) {
            currentScanInfo.hasCurrentScan = hasResultForCurrentScan(maxMilliSecondsBeforeStart);
            if (currentScanInfo.hasCurrentScan) {
                currentScanInfo.scannedCode = getScannedCodeAndStopScan();
            }
        }

        return currentScanInfo;
    }

    @Override
    public String toString() {
        return "LFScanInfo{" +
                "scannedCode='" + scannedCode + '\'' +
                ", scannedCodeReadTime=" + scannedCodeReadTime +
                ", startScanTime=" + startScanTime +
                '}';
    }
}
