/*
 * Scan states with int codes whose order matters: ScanRunnable treats any code of at least 2,
 * which is CODE_SCANNED or SCAN_TIMED_OUT, as finished.
 */
package com.priririx.scannerswedge.models;

public enum ScanStatus {

    NONE(0),
    SCANNING(1),
    CODE_SCANNED(2),
    SCAN_TIMED_OUT(3);

    private int value;

    private ScanStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
