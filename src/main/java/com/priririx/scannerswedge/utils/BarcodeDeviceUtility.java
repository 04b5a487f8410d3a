/*
 * Drives the barcode engine over a serial port: startBarcodeScanner powers and opens it, startScan
 * and stopScan toggle the trigger, getScannedCodeForBarcode polls whatever bytes have arrived, and
 * stopBarcodeScanner tears it all down. The port and stream are static, so every instance shares
 * one connection and a later start overwrites the references. Open failures reach the handler as a
 * read error instead of being thrown.
 */
package com.priririx.scannerswedge.utils;

import cn.pda.serialport.SerialPort;

import com.priririx.scannerswedge.handlers.BarcodeScanHandler;

import java.io.IOException;
import java.io.InputStream;

public class BarcodeDeviceUtility {

    private final static String TAG = BarcodeDeviceUtility.class.getSimpleName();

    private static SerialPort serialPort;
    private static InputStream inputStream;

    private static int port = 0;
    private static int baudRate = 9600;
    private static int power = 2;

    private BarcodeScanHandler barcodeScanHandler;

    public BarcodeDeviceUtility(BarcodeScanHandler barcodeScanHandler) {
        this.barcodeScanHandler = barcodeScanHandler;
    }

    public void startBarcodeScanner() {
        try {
            serialPort = new SerialPort(port, baudRate);
            serialPort.startScannerForPower(power);
            inputStream = serialPort.getInputStream();
        } catch (Throwable e) {
            // Catching Throwable also covers Errors, not only exceptions; after a failure the
            // stream stays null unless an earlier start had set it.
            barcodeScanHandler.obtainMessage(BarcodeScanHandler.MESSAGE_BARCODE_READ_ERROR, e.getMessage()).sendToTarget();
            AppUtils.LogError(TAG, "initScanSettings", e);
        }
    }

    public void startScan() {
        if (serialPort != null && !serialPort.scaner_trig_stat()) {
            serialPort.scaner_trigon();
        }
    }

    public String getScannedCodeForBarcode() {
        if (inputStream == null)
            return "";

        byte[] buffer = new byte[4096];
        int bytesRead = 0;
        try {
            // available() keeps this poll from blocking; a single read takes at most 4096 bytes,
            // and a result of 0 or 1 byte yields "".
            if (inputStream.available() > 0) {
                bytesRead = inputStream.read(buffer);
            }
        } catch (IOException e) {
            AppUtils.LogError(TAG, "GetData", e);
        }

        return bytesRead > 1 ? new String(buffer, 0, bytesRead) : "";
    }

    public void stopScan() {
        if (serialPort != null) {
            serialPort.scaner_trigoff();
        }
    }

    public void stopBarcodeScanner() {
        try {
            stopScan();
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            AppUtils.LogError(TAG, "Close", e);
        }

        if (serialPort != null) {
            // The port is closed before its power is switched off, mirroring the power-then-open
            // order of startBarcodeScanner.
            serialPort.close(port);
            serialPort.stopScannerForPower(power);
        }

    }
}
