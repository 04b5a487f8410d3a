/*
 * Runs a serial-port barcode reader as a bound service. startReading posts a runnable that opens
 * and powers the port on a dedicated handler thread. startScanning works only once that runnable
 * has set reading, and it posts a scan runnable onto the same thread, so opening and scanning
 * never overlap. The scan runnable triggers the reader, polls the port's stream into
 * BarcodeScanInfo, and reports a result or a timeout to the main thread. The port, its stream and
 * its settings are static and shared by all instances.
 */
package com.priririx.scannerswedge.handlers;

import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import cn.pda.serialport.SerialPort;

import com.priririx.scannerswedge.R;
import com.priririx.scannerswedge.models.BarcodeScanInfo;
import com.priririx.scannerswedge.models.CurrentScanInfo;
import com.priririx.scannerswedge.models.ScanMessages;
import com.priririx.scannerswedge.utils.AppNotifications;
import com.priririx.scannerswedge.utils.AppUtils;

import java.io.IOException;
import java.io.InputStream;

public class BarcodeScanService extends ScanService {
    private static final String TAG = "BarcodeScanService";
    private BarcodeScanBinder barcodeScanBinder = new BarcodeScanBinder();
    /**
     * Held in static fields shared by every instance; the start runnable writes them on the
     * handler thread and stopBarcodeScanner closes them.
     */
    private static SerialPort serialPort = null;
    private static InputStream inputStream = null;
    /**
     * Fixed link settings passed to SerialPort: baud rate 9600, port 0 and power setting 2, used
     * both when opening and when closing.
     */
    private static int baudRate = 9600;
    private static int port = 0;
    private static int power = 2;

    private HandlerThread readHandlerThread;

    private BarcodeScanInfo barcodeScanInfo;
    /**
     * Volatile because the handler thread sets it while callers on other threads read it through
     * isReading and startScanning.
     */
    private volatile boolean reading;


    @Override
    protected void initScanInfo() {
        readHandlerThread = new HandlerThread("barcodeReadHandlerThread");
        readHandlerThread.start();

        barcodeScanInfo = new BarcodeScanInfo();
    }

    @Override
    protected IBinder getBinder() {
        return barcodeScanBinder;
    }

    @Override
    protected String getNotificationTitleString() {
        return context.getString(R.string.notification_barcode_title);
    }

    @Override
    protected String getNotificationStartString() {
        return context.getString(R.string.notification_barcode_start);
    }

    @Override
    public boolean isReading() {
        return reading;
    }

    @Override
    protected void stopReadingScanner() {
        stopBarcodeScanner();
        // quit discards queued runnables that have not started, such as a pending scan; a runnable
        // already running is left to finish.
        readHandlerThread.quit();
        // A start that was already running opens the port after the stop above: wait for it, then
        // stop what it opened.
        try {
            readHandlerThread.join();
        } catch (InterruptedException e) {
            AppUtils.LogError(TAG, "stopReadingScanner", e);
        }
        if (reading) {
            stopBarcodeScanner();
        }
    }

    private void setReading(boolean reading) {
        this.reading = reading;
    }

    private void triggerScannerOn() {
        // Sends trigger-on only when scaner_trig_stat() reports false, so a trigger that is
        // already on is not fired again.
        if (serialPort != null && !serialPort.scaner_trig_stat()) {
            serialPort.scaner_trigon();
        }
    }

    private void triggerScannerOff() {
        if (serialPort != null) {
            serialPort.scaner_trigoff();
        }
    }

    private void stopBarcodeScan() {
        triggerScannerOff();
        barcodeScanInfo.stopScan();
    }

    /**
     * Clears reading first so startScanning stops posting scans, then switches the trigger off,
     * closes the stream, and finally closes the port and calls stopScannerForPower; the port steps
     * sit outside the try, so they still run when closing the stream throws.
     */
    private void stopBarcodeScanner() {
        try {
            setReading(false);
            stopBarcodeScan();
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            AppUtils.LogError(TAG, "stopBarcodeScanner", e);
        }

        if (serialPort != null) {
            serialPort.close(port);
            serialPort.stopScannerForPower(power);
        }
    }

    /****************************************************************
     * start barcode reading
     ****************************************************************/
    public void startReading(Handler mainThreadHandler, AppNotifications appNotifications) {
        initReading(mainThreadHandler, appNotifications);

        // Only the start is posted here; reading turns true later on the handler thread, so an
        // immediate startScanning call may still find it false and post nothing.
        new Handler(readHandlerThread.getLooper()).post(new BarcodeStartScannerRunnable());
    }

    /****************************************************************
     * start barcode scanning
     ****************************************************************/
    public void startScanning() {
        if (reading) {
            new Handler(readHandlerThread.getLooper()).post(new BarcodeStartScanRunnable());
        }
    }

    /****************************************************************
     * Scan until a code is read or the retries run out
     ****************************************************************/
    private class BarcodeStartScanRunnable implements Runnable {
        private static final String TAG = "BarcodeStartScanR";
        private static final int MAX_RETRY_COUNT = 50;
        private static final int SLEEP_INTERVAL = 100;

        @Override
        public void run() {
            int counter = 0;
            barcodeScanInfo.startScanIfNotRunning();

            CurrentScanInfo currentScanInfo = barcodeScanInfo.getCurrentScanInfoBarcode();
            // When BarcodeScanInfo already holds a scan, the reader is not triggered again.
            if (!currentScanInfo.hasCurrentScan) {
                triggerScannerOn();
            }

            // Polls every 100 ms for at most 50 rounds while canRetryScan holds, so a scan waits
            // about 5 seconds before timing out; an interrupt ends the loop early but still falls
            // through to the stop and the report below.
            while (currentScanInfo.canRetryScan() && counter < MAX_RETRY_COUNT) {
                try {
                    Thread.sleep(SLEEP_INTERVAL);
                    readDataAndSetScannedCode();
                    currentScanInfo = barcodeScanInfo.getCurrentScanInfoBarcode();
                    counter++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }

            stopBarcodeScan();

            if(currentScanInfo.hasCurrentScan) {
                updateNotification(currentScanInfo.scannedCode);
                sendScanMessage(ScanMessages.MESSAGE_BARCODE_SCAN_RESULT, currentScanInfo.scannedCode);
            } else {
                sendScanMessage(ScanMessages.MESSAGE_BARCODE_SCAN_TIMEOUT, "");
            }
        }

        private void readDataAndSetScannedCode() {
            String data = getDataFromInputStream();
            barcodeScanInfo.setScannedCode(data);
        }

        private String getDataFromInputStream() {
            if (inputStream == null) {
                return "";
            }

            int available = 0;
            byte[] buffer = new byte[4096];
            int count = 0;

            try {
                // Reads only when available() is positive, so the call does not block the polling
                // loop; one read takes up to 4096 bytes.
                available = inputStream.available();
                if (available > 0) {
                    count = inputStream.read(buffer);
                }
            } catch (IOException e) {
                AppUtils.LogError(TAG,"GetData", e);
            }
            // A read of one byte or none is discarded; for example, 13 bytes read become a
            // 13-character string in the platform default charset.
            if (count > 1) {
                return new String(buffer, 0, count);
            }

            return "";
        }
    }


    /****************************************************************
     * Start Scanner
     ****************************************************************/
    private class BarcodeStartScannerRunnable implements Runnable {
        private static final String TAG = "BarcodeStartScannerR";
        @Override
        public void run() {
            try {
                serialPort = new SerialPort(port, baudRate);
                serialPort.startScannerForPower(power);
                inputStream = serialPort.getInputStream();
                setReading(true);
            } catch (Throwable e) {
                AppUtils.LogError(TAG, "run", e);
                sendScanMessage(ScanMessages.MESSAGE_BARCODE_READ_ERROR, e.getMessage());
            }
        }
    }

    public class BarcodeScanBinder extends Binder {
        public BarcodeScanService getService() {
            return BarcodeScanService.this;
        }
    }

    @Override
    protected int getNotificationId() {
        return AppNotifications.NOTIFICATION_READ_BARCODE_ID;
    }
}
