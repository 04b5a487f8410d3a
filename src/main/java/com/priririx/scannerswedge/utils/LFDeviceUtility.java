/*
 * Reads animal tags from an LF reader on a background thread and posts each decoded code to the
 * LFScanHandler. LFReadThread opens and powers the port in its constructor, on the caller's
 * thread, then run loops reading 30-byte frames, checking and decoding them. stopReadingDevice
 * only silences posting while frames keep being drained; closeLFScanner closes stream and port and
 * drops the thread reference. A failed read ends the loop with a read error message.
 */
package com.priririx.scannerswedge.utils;

import cn.pda.serialport.SerialPort;
import cn.pda.serialport.Tools;

import com.priririx.scannerswedge.handlers.LFScanHandler;
import com.priririx.scannerswedge.models.LFScannerDevice;
import com.priririx.scannerswedge.models.ResultForScanLF;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class LFDeviceUtility {

    private final static String TAG = LFDeviceUtility.class.getSimpleName();

    private LFReadThread lfReadThread;
    private LFScanHandler lfScanHandler;

    public LFDeviceUtility(LFScanHandler handler) {
        this.lfScanHandler = handler;
    }

    /**
     * Read data for selected device
     *
     * @param device The LF Device to read data for
     */
    public void startReadingDevice(final LFScannerDevice device) {
        // Each call opens the port anew and overwrites lfReadThread, so only the newest thread can
        // afterwards be stopped or closed through this class.
        lfReadThread = new LFReadThread(device);
        lfReadThread.start();
    }

    private boolean checkLFReadThread() {
        return lfReadThread != null;
    }

    public void stopReadingDevice() {
        if (checkLFReadThread()) {
            lfReadThread.stopReading();
        }
    }

    public void closeLFScanner() {
        if (checkLFReadThread()) {
            lfReadThread.closeScanner();
            lfReadThread = null;
        }
    }

    private class LFReadThread extends Thread {

        /**
         * Set once in the constructor; if opening fails the stream is null, so run returns at once
         * without posting anything, while closeScanner still closes any port that was created.
         */
        private final SerialPort serialPort;
        private final InputStream inputStream;

        private int port = 0;
        private final int baudRate = 9600;
        private int power = -1;
        /**
         * Volatile because stopReading writes it on the caller's thread while run reads it on this
         * one.
         */
        private volatile boolean reading;

        public LFReadThread(LFScannerDevice device) {
            this.port = device.Port;
            this.power = device.Power;

            SerialPort sp = null;
            InputStream sis = null;

            try {
                sp = new SerialPort(this.port, this.baudRate);
                sp.startScannerForPower(this.power);
                sis = sp.getInputStream();
            } catch (Throwable e) {
                AppUtils.LogError(TAG, "LFReadThread", e);
            }

            this.serialPort = sp;
            this.inputStream = sis;

            reading = true;
        }

        public void run() {
            try {
                // inputStream is final, so this condition never changes once true; the loop is
                // left only through an exception from getScanData.
                while (inputStream != null) {
                    // Get data and check if data is received
                    ResultForScanLF resultForScanLF = getScanData();

                    // Once stopReading has run nothing sets the flag back, so this thread keeps
                    // consuming frames but never posts again; a new startReadingDevice is needed
                    // to resume.
                    if (!reading)
                        continue;

                    if (resultForScanLF != null) {
                        final String scannedCodeFromLF =
                            resultForScanLF.getScannedCode();

                        lfScanHandler.obtainMessage(LFScanHandler.MESSAGE_LF_CODE_READ, scannedCodeFromLF).sendToTarget();
                    }
                }
            } catch (IOException e) {
                reading = false;

                // Any IOException, including the EOFException for an ended stream, reaches the
                // listener as a read error and ends this thread.
                lfScanHandler.obtainMessage(LFScanHandler.MESSAGE_LF_READ_ERROR, e.getMessage()).sendToTarget();
                AppUtils.LogError(TAG, "ReadLFThread", e);
            }
        }

        public void stopReading() {
            reading = false;
        }

        /**
         * Clears the flag first, then closes the stream, then closes the port and powers it down
         * with the same power value used to start it.
         */
        public void closeScanner() {
            try {
                stopReading();
                if (this.inputStream != null) {
                    this.inputStream.close();
                }
            } catch (IOException e) {
                AppUtils.LogError(TAG, "closeScanner", e);
            }

            if (serialPort != null) {
                serialPort.close(port);
                serialPort.stopScannerForPower(this.power);
            }
        }

        /**
         * Get the data from the serial port
         *
         * @return The data, or null if it was invalid
         * @throws IOException when reading from the serial port fails
         */
        private ResultForScanLF getScanData() throws IOException {
            // Read a full 30 byte frame
            int frameSize = 30;
            byte[] readBytes = new byte[frameSize];
            int bytesRead = 0;
            int readCount;
            // read may return fewer bytes than requested, so this loops until all 30 are in. It
            // blocks until a full frame arrives or the stream ends.
            while (bytesRead < frameSize) {
                readCount = inputStream.read(readBytes, bytesRead, (frameSize - bytesRead));
                // A negative count means end of stream; throwing keeps bytesRead from shrinking
                // forever and lets run report it like any other read failure.
                if (readCount < 0) {
                    throw new EOFException();
                }
                bytesRead += readCount;
            }

            // Validate scan data
            if (!readBufferIsValid(readBytes))
                return null;

            return getScanDataFromBuffer(readBytes);
        }

        /**
         * Frame layout: byte 0 is the 0x02 header, bytes 1 to 26 the payload, byte 27 the XOR of
         * bytes 1 to 26, byte 28 its bitwise complement, and byte 29 a tail of 0x03 or 0x07. If
         * the payload XORs to 0x5A, byte 27 must be 0x5A and byte 28 0xA5.
         */
        private boolean readBufferIsValid(byte[] readBytes) {
            byte bXOR = 0; // Xor
            for (int j = 1; j < 27; j++)
                bXOR ^= readBytes[j];
            // Check header and checksum
            if (readBytes[0] != 0x02 || readBytes[27] != bXOR
                || readBytes[27] != ~readBytes[28])
                return false;
            // Check tailer
            if (readBytes[29] != 0x03 && readBytes[29] != 0x07)
                return false;

            return true;
        }

        /**
         * Payload fields sit at fixed offsets: ID in bytes 1 to 10, country 11 to 14, data block
         * 15, animal flag 16, reserved 17 to 20 and extend 21 to 26.
         */
        private ResultForScanLF getScanDataFromBuffer(byte[] readBytes) {
            ResultForScanLF resultForScanLF = new ResultForScanLF();

            byte[] idBytes = new byte[10];
            byte[] countryBytes = new byte[4];
            byte[] reservedBytes = new byte[4];
            byte[] extendBytes = new byte[6];

            System.arraycopy(readBytes, 1, idBytes, 0, 10); // ID
            System.arraycopy(readBytes, 11, countryBytes, 0, 4); // Country
            // Subtracting 0x30 turns an ASCII digit into its value, so '1' (0x31) becomes 1.
            resultForScanLF.DataBlock = (byte) (readBytes[15] - 0x30); // DataBlock
            resultForScanLF.AnimalFlag = (byte) (readBytes[16] - 0x30); // AnimalFlag
            System.arraycopy(readBytes, 17, reservedBytes, 0, 4); // Reserved
            System.arraycopy(readBytes, 21, extendBytes, 0, 6); // Extend

            // Reverse
            for (int i = 0; i < 10; i++) {
                resultForScanLF.ID[i] = idBytes[9 - i];
            }

            for (int i = 0; i < 4; i++) {
                resultForScanLF.Country[i] = countryBytes[3 - i];
            }

            for (int i = 0; i < 4; i++) {
                resultForScanLF.Reserved[i] = reservedBytes[3 - i];
            }

            for (int i = 0; i < 6; i++) {
                resultForScanLF.Extend[i] = extendBytes[5 - i];
            }

            // The reversed characters are read as hex text.
            try {
                // Because each field was copied back to front, country characters '8','2','0','0'
                // reach HexString2Bytes as "0028".
                resultForScanLF.ID = Tools
                        .HexString2Bytes(new String(
                                resultForScanLF.ID,
                                "US-ASCII"));
                resultForScanLF.Country = Tools
                        .HexString2Bytes(new String(
                                resultForScanLF.Country,
                                "US-ASCII"));
                resultForScanLF.Reserved = Tools
                        .HexString2Bytes(new String(
                                resultForScanLF.Reserved,
                                "US-ASCII"));
                resultForScanLF.Extend = Tools
                        .HexString2Bytes(new String(
                                resultForScanLF.Extend,
                                "US-ASCII"));
            } catch (UnsupportedEncodingException e) {
                AppUtils.LogError(TAG, "getData", e);
            }

            if (readBytes[29] == 0x03) {
                resultForScanLF.Type = "FDX-B";
            }

            if (readBytes[29] == 0x07) {
                resultForScanLF.Type = "HDX";
            }

            // These use the unreversed ASCII copies; when Tools.BytesToLong yields zero for both,
            // the frame is dropped as null and run posts nothing for it.
            long rawId = Tools.BytesToLong(idBytes);
            long rawCountry = Tools.BytesToLong(countryBytes);

            if (rawId == 0 && rawCountry == 0) {
                return null;
            }

            return resultForScanLF;
        }
    }
}
