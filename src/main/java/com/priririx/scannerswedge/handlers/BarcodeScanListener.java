/*
 * Barcode event callbacks with empty defaults, so subclasses override only the events they use.
 */
package com.priririx.scannerswedge.handlers;

public class BarcodeScanListener {

    public void onReadError(String errorMessage) {
    }

    public void onCodeScanned(String scannedCode) {
    }

    public void onScanTimeout() {
    }
}
