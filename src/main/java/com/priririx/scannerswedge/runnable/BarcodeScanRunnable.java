/*
 * Polls a serial-port barcode scanner, once per run call of ScanRunnable. The constructor opens
 * the port and powers the scanner. scan holds the trigger on and reads whatever bytes are waiting,
 * and a read of at least two bytes becomes the scanned code; the trigger is then released and
 * ScanRunnable sends the result. The port, stream and settings are static, so every instance
 * shares one open port, and closeScanner closes the stream and port and switches off the same
 * power rail.
 */
package com.priririx.scannerswedge.runnable;

import android.os.Handler;

import cn.pda.serialport.SerialPort;

import com.priririx.scannerswedge.models.ScanData;
import com.priririx.scannerswedge.models.ScanStatus;
import com.priririx.scannerswedge.utils.AppUtils;
import com.priririx.scannerswedge.utils.ScanManager;

import java.io.IOException;
import java.io.InputStream;

public class BarcodeScanRunnable extends ScanRunnable {

    /**
     * Static, so constructing another instance reopens the port and replaces these fields for all
     * instances.
     */
    private static SerialPort serialPort;
    private static InputStream inputStream;
    private static int power = 2;
    private static int port;
    private static int baudRate = 9600;

    public BarcodeScanRunnable(Handler handler, String title, String timedOutText) {
        super(handler, title, timedOutText);
        initScanSettings();
    }

    /**
     * Opens the port and powers the rail chosen by power (2 selects the scanner). closeScanner
     * switches on the same value, so both switches must stay in step. Failures are only logged and
     * leave inputStream unset; scan, stopScan and closeScanner then skip what is unset.
     */
    private void initScanSettings() {
        try {
            serialPort = new SerialPort(port, baudRate, 0);
            switch (power) {
                case 0:
                    serialPort.power3v3on();
                    break;
                case 1:
                    serialPort.power_5Von();
                    break;
                case 2:
                    serialPort.scaner_poweron();
                    break;
                case 3:
                    serialPort.psam_poweron();
                    break;
                case 4:
                    serialPort.rfid_poweron();
                    break;
                default:
                    break;
            }

            inputStream = serialPort.getInputStream();
        } catch (Throwable t) {
            AppUtils.LogError(TAG, "initScanSettings", t);
        }
    }

    private ScanData getData() {

        // Null when the port never opened, so each poll then reports no data.
        if (inputStream == null) {
            return null;
        }

        int len = 0;
        // A single read takes up to 4096 waiting bytes as one code; nothing is split or joined
        // across polls.
        byte[] data = new byte[4096];

        try {
            // Reading only when available reports bytes keeps read from blocking, so scan returns
            // SCANNING right away when nothing has arrived.
            if (inputStream.available() > 0) {
                len = inputStream.read(data);
            }
        } catch (IOException e) {
            AppUtils.LogError(TAG, "GetData", e);
        }

        // A read of 0 or 1 bytes yields no code; a 13-byte read, for example, gives a 13-character
        // code.
        if (len > 1) {
            return getData(data, len);
        }

        return null;
    }

    private ScanData getData(byte[] data, int len) {
        ScanData outData = new ScanData();
        // Bytes are decoded with the platform default charset and are not trimmed.
        outData.ScannedCode = new String(data, 0, len);
        return outData;
    }

    @Override
    protected String getTag() {
        return BarcodeScanRunnable.class.getSimpleName();
    }

    @Override
    protected ScanStatus scan() {

        // Turns the trigger on only when it is not already on, so repeated polls keep one trigger
        // press going.
        if (serialPort != null && !serialPort.scaner_trig_stat()) {
            serialPort.scaner_trigon();
        }

        model = getData();
        // model is set only after inputStream came from a SerialPort, so serialPort is non-null
        // here when the trigger is released.
        if (model != null) {
            serialPort.scaner_trigoff();
            return ScanStatus.CODE_SCANNED;
        }

        return ScanStatus.SCANNING;
    }

    @Override
    protected void stopScan() {
        // Also runs from ScanRunnable.setScanStatus after a code or a timeout, so the trigger is
        // released in both cases.
        if (serialPort != null) {
            serialPort.scaner_trigoff();
        }
    }

    @Override
    protected int getWhatForMessage() {
        // Becomes msg.what, which lets the handler tell barcode results apart from ScanManager.LF
        // ones.
        return ScanManager.Barcode;
    }

    @Override
    protected void closeScanner() {

        // Closes the stream first, then the port, then turns off the rail chosen by power,
        // matching the switch in initScanSettings.
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            AppUtils.LogError(TAG, "Close", e);
        }

        if (serialPort != null) {

            serialPort.close(port);

            switch (power) {
                case 0:
                    serialPort.power_3v3off();
                    break;
                case 1:
                    serialPort.power_5Voff();
                    break;
                case 2:
                    serialPort.scaner_poweroff();
                    break;
                case 3:
                    serialPort.psam_poweroff();
                    break;
                case 4:
                    serialPort.rfid_poweroff();
                    break;
                default:
                    break;
            }
        }
    }
}
