/*
 * LF event callbacks with empty defaults; onCodeRead gets each decoded reader frame, onCodeScanned
 * the result of a scan.
 */
package com.priririx.scannerswedge.handlers;

public class LFScanListener {

    public void onCodeRead(String readCode) {
    }

    public void onReadError(final String errorMessage) {
    }

    public void onCodeScanned(String scannedCode) {
    }

    public void onScanTimeout() {
    }
}
