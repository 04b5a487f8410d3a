/*
 * Runs a tag reader on a serial port as a bound service, with port and power taken from a
 * ScannerDevice. startReading queues two runnables on one read thread: the first opens the port
 * and sets reading, and the second then loops reading 30-byte frames, validating each and storing
 * every decoded code in LFScanInfo. startScanning posts a runnable onto a separate scan thread.
 * That runnable only polls LFScanInfo and sends a result or a timeout to the main thread, so
 * scanning waits on the reading loop rather than touching the port.
 */
package com.priririx.scannerswedge.handlers;

import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import cn.pda.serialport.SerialPort;
import cn.pda.serialport.Tools;

import com.priririx.scannerswedge.R;
import com.priririx.scannerswedge.models.CurrentScanInfo;
import com.priririx.scannerswedge.models.LFScanInfo;
import com.priririx.scannerswedge.models.ResultForScanLF;
import com.priririx.scannerswedge.models.ScanMessages;
import com.priririx.scannerswedge.models.devices.ScannerDevice;
import com.priririx.scannerswedge.utils.AppNotifications;
import com.priririx.scannerswedge.utils.AppUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class LFScanService extends ScanService {
    private static final String TAG = "LFScanService";
    private LFScanBinder lfScanBinder = new LFScanBinder();
    /**
     * Instance fields, unlike in the barcode service; power stays -1 until startReading copies it
     * from the device.
     */
    private SerialPort serialPort = null;
    private InputStream inputStream = null;
    private int port = 0;
    private final int baudRate = 9600;
    private int power = -1;

    private HandlerThread readHandlerThread;
    /**
     * A second thread is needed because the reading loop holds the read thread for as long as it
     * runs; a scan posted there would wait behind it.
     */
    private HandlerThread scanHandlerThread;

    private LFScanInfo lfScanInfo;
    /**
     * Volatile: written on the read thread and read by startScanning and isReading on callers'
     * threads, and by the reading loop.
     */
    private volatile boolean reading;

    @Override
    protected void initScanInfo() {
        readHandlerThread = new HandlerThread("lfReadHandlerThread");
        readHandlerThread.start();

        scanHandlerThread = new HandlerThread("lfScanHandlerThread");
        scanHandlerThread.start();

        lfScanInfo = new LFScanInfo();
    }

    @Override
    protected IBinder getBinder() {
        return lfScanBinder;
    }

    @Override
    protected String getNotificationTitleString() {
        return context.getString(R.string.notification_lf_title);
    }

    @Override
    protected String getNotificationStartString() {
        return context.getString(R.string.notification_lf_start);
    }

    @Override
    public boolean isReading() {
        return reading;
    }

    @Override
    protected void stopReadingScanner() {
        // quit does not stop a runnable already running, such as the reading loop; queued
        // runnables are discarded.
        stopLFScanner();
        scanHandlerThread.quit();
        readHandlerThread.quit();
    }

    private void setReading(boolean reading) {
        this.reading = reading;
    }

    private void stopLFScan() {
        lfScanInfo.stopScan();
    }

    private void stopLFScanner() {
        try {
            // Clears reading, resets the scan state and closes the stream, then closes the port
            // and powers it off even if closing the stream threw.
            setReading(false);
            stopLFScan();
            if(inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            AppUtils.LogError(TAG, "stopLFScanner", e);
        }

        if (serialPort != null) {
            serialPort.close(port);
            serialPort.stopScannerForPower(power);
        }
    }

    /****************************************************************
     * start LF reading
     ****************************************************************/
    public void startReading(Handler mainThreadHandler, AppNotifications appNotifications, ScannerDevice scannerDevice) {
        initReading(mainThreadHandler, appNotifications);
        // Port and power must be set before the start runnable is posted, since it reads these
        // fields when it runs.
        port = scannerDevice.getPortLF();
        power = scannerDevice.getPowerLF();

        Looper readHandlerLooper = readHandlerThread.getLooper();
        new Handler(readHandlerLooper).post(new LFStartScannerRunnable());
        // Posted second on the same looper, so the loop starts only after the start runnable has
        // returned and, when opening succeeded, sees the stream it opened.
        new Handler(readHandlerLooper).post(new LFReadScannerRunnable());
    }

    /****************************************************************
     * start LF scanning
     ****************************************************************/
    public void startScanning() {
        if (reading) {
            new Handler(scanHandlerThread.getLooper()).post(new LFScanRunnable());
        }
    }

    /****************************************************************
     * Wait for a scanned code or until the retries run out
     ****************************************************************/
    private class LFScanRunnable implements Runnable {
        private static final String TAG = "LFScanRunnable";
        private static final int MAX_RETRY_COUNT = 30;
        private static final int SLEEP_INTERVAL = 100;

        @Override
        public void run() {
            int counter = 0;
            lfScanInfo.startScanIfNotRunning();

            CurrentScanInfo currentScanInfo = lfScanInfo.getCurrentScanInfo();

            // Only polls, because codes arrive from the reading loop; up to 30 rounds of 100 ms
            // each, about 3 seconds.
            while (currentScanInfo.canRetryScan() && counter < MAX_RETRY_COUNT) {
                try {
                    Thread.sleep(SLEEP_INTERVAL);
                    currentScanInfo = lfScanInfo.getCurrentScanInfo();
                    counter++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }

            lfScanInfo.stopScan();

            if(currentScanInfo.hasCurrentScan) {
                sendScanMessage(ScanMessages.MESSAGE_LF_SCAN_RESULT, currentScanInfo.scannedCode);
            } else {
                // The timeout text is the round count as a string: "30" when the retries ran out,
                // less if canRetryScan turned false or the sleep was interrupted.
                sendScanMessage(ScanMessages.MESSAGE_LF_SCAN_TIMEOUT, "" + counter);
            }
        }
    }

    /****************************************************************
     * Read Sensor
     ****************************************************************/
    private class LFReadScannerRunnable implements Runnable {
        private static final String TAG = "LFReadScannerRunnable";
        @Override
        public void run(){
            // Runs until a read throws; an IOException, including the EOFException at end of
            // stream, clears reading, reports the message and ends the loop.
            while (inputStream != null) {
                try {
                    ResultForScanLF result = getScanData();
                    // Frames read while reading is false are dropped; every stored code also
                    // refreshes the notification.
                    if (reading && result != null) {
                        String scannedCode = result.getScannedCode();
                        lfScanInfo.setScannedCode(scannedCode);
                        updateNotification(scannedCode);
                    }
                } catch (IOException e) {
                    setReading(false);
                    sendScanMessage(ScanMessages.MESSAGE_LF_READ_ERROR, e.getMessage());
                    AppUtils.LogError(TAG,"run", e);
                    break;
                }
            }
        }

        private ResultForScanLF getScanData() throws IOException {
            // Frames are a fixed 30 bytes. The loop keeps reading until all 30 are filled or the
            // stream ends.
            byte[] buffer = new byte[30];
            int read = 0;
            int requested = 30;
            while (read < requested) {
                int readCount = inputStream.read(buffer, read, requested - read);
                // A negative count means end of stream, which the reading loop treats as a read
                // error.
                if (readCount < 0) {
                    throw new EOFException();
                }
                read = read + readCount;
            }
            // A frame that fails validation returns null, and the loop simply reads the next 30
            // bytes.
            if (readBufferIsValid(buffer)) {
                return getScanDataFromBuffer(buffer);
            }
            return null;
        }

        // Frame: STX (2), XOR checksum of bytes 1..26, its complement, ETX (3 = FDX-B, 7 = HDX)
        private boolean readBufferIsValid(byte[] buffer) {
            byte checkSumCalc = 0;
            for (int i = 1; i < 27; i++) {
                checkSumCalc = (byte) (checkSumCalc ^ buffer[i]);
            }

            // Example: if bytes 1 to 26 XOR to 0x5A, byte 27 must be 0x5A and byte 28 must be
            // 0xA5, its bitwise complement.
            return buffer[0] == 2 &&
            buffer[27] == checkSumCalc &&
            buffer[27] == (byte) (~buffer[28]) &&
            (buffer[29] == 3 || buffer[29] == 7);
        }

        private ResultForScanLF getScanDataFromBuffer(byte[] buffer) {
            ResultForScanLF resultForScanLF = new ResultForScanLF();
            byte[] DataID = new byte[10];
            byte[] DataCountry = new byte[4];
            byte[] DataReserved = new byte[4];
            byte[] DataExtend = new byte[6];
            // Layout inside the frame: bytes 1-10 ID, 11-14 country, 15 data block, 16 animal
            // flag, 17-20 reserved, 21-26 extension.
            System.arraycopy(buffer, 1, DataID, 0, 10);
            System.arraycopy(buffer, 11, DataCountry, 0, 4);
            // Subtracting 48 turns an ASCII digit into its value; for example, '1' (49) gives 1.
            resultForScanLF.DataBlock = ((byte) (buffer[15] - 48));
            resultForScanLF.AnimalFlag = ((byte) (buffer[16] - 48));
            System.arraycopy(buffer, 17, DataReserved, 0, 4);
            System.arraycopy(buffer, 21, DataExtend, 0, 6);
            // Each field is stored with its last character first; reversing ID characters
            // 0123456789, for example, gives 9876543210.
            for (int i = 0; i < 10; i++)
            {
                resultForScanLF.ID[i] = DataID[(9 - i)];
            }
            for (int i = 0; i < 4; i++)
                resultForScanLF.Country[i] = DataCountry[(3 - i)];
            for (int i = 0; i < 4; i++)
                resultForScanLF.Reserved[i] = DataReserved[(3 - i)];
            for (int i = 0; i < 6; i++)
            {
                resultForScanLF.Extend[i] = DataExtend[(5 - i)];
            }
            try
            {
                // The reversed character arrays are read as US-ASCII text and passed to
                // Tools.HexString2Bytes, whose results replace the character arrays.
                resultForScanLF.ID = Tools.HexString2Bytes(new String(resultForScanLF.ID, "US-ASCII"));
                resultForScanLF.Country = Tools.HexString2Bytes(new String(resultForScanLF.Country, "US-ASCII"));
                resultForScanLF.Reserved = Tools.HexString2Bytes(new String(resultForScanLF.Reserved, "US-ASCII"));
                resultForScanLF.Extend = Tools.HexString2Bytes(new String(resultForScanLF.Extend, "US-ASCII"));
            }
            catch (UnsupportedEncodingException e)
            {
                AppUtils.LogError(TAG,"getData", e);
            }

            if (buffer[29] == 3) {
                resultForScanLF.Type = "FDX-B";
            }
            if (buffer[29] == 7) {
                resultForScanLF.Type = "HDX";
            }

            // Tools.BytesToLong is applied to the unreversed character copies; when both the ID
            // and the country give 0, null is returned, so the reading loop stores nothing.
            return ((Tools.BytesToLong(DataID) == 0L) && (Tools.BytesToLong(DataCountry) == 0L)) ? null : resultForScanLF;
        }
    }

    /****************************************************************
     * Start Scanner
     ****************************************************************/
    private class LFStartScannerRunnable implements Runnable {
        private static final String TAG = "LFStartScannerRunnable";
        @Override
        public void run() {
            try {
                serialPort = new SerialPort(port, baudRate);
                serialPort.startScannerForPower(power);
                inputStream = serialPort.getInputStream();
                setReading(true);
            } catch (Throwable e) {
                // Catches Throwable, so errors from the serial library are reported too; reading
                // stays false and startScanning posts nothing.
                AppUtils.LogError(TAG,"run", e);
                sendScanMessage(ScanMessages.MESSAGE_LF_READ_ERROR, e.getMessage());
            }
        }
    }

    public class LFScanBinder extends Binder {
        public LFScanService getService() {
            return LFScanService.this;
        }
    }

    @Override
    protected int getNotificationId() {
        return AppNotifications.NOTIFICATION_READ_LF_ID;
    }
}
