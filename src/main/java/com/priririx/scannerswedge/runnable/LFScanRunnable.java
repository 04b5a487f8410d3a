/*
 * Reads low-frequency tags from a reader on a serial port, polled once per run call of
 * ScanRunnable. The constructor stores the port and opens it only for a port above 0, switching on
 * the 5V rail. scan then waits for a full 30-byte frame, checks it and turns the ID and country
 * fields into a 15-digit code. Port, stream and settings are static and shared by every instance,
 * and closeScanner closes them and switches the rail off.
 */
package com.priririx.scannerswedge.runnable;

import cn.pda.serialport.SerialPort;
import cn.pda.serialport.Tools;

import com.priririx.scannerswedge.models.LFScanRunnableInfo;
import com.priririx.scannerswedge.models.ScanData;
import com.priririx.scannerswedge.models.ScanStatus;
import com.priririx.scannerswedge.utils.AppUtils;
import com.priririx.scannerswedge.utils.ScanManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class LFScanRunnable extends ScanRunnable {

    private static SerialPort serialPort;
    private static InputStream inputStream;
    private static int power = 1;
    private static int port;
    private static int baudRate = 9600;

    public LFScanRunnable(LFScanRunnableInfo info) {
        super(info.Handler, info.ScanTitle, info.TimedOutText);
        setPort(info.PortForLF);
    }

    /**
     * A port of 0 or below is only stored; nothing is opened.
     */
    public void setPort(int port) {
        LFScanRunnable.port = port;
        if (configCompleted()) {
            initScanSettings();
        }
    }

    public boolean configCompleted() {
        return port > 0;
    }

    private void initScanSettings() {
        try {
            // Failures are only logged, and inputStream then keeps its earlier value, which is
            // null on first use.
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
            AppUtils.LogMessage(TAG, "initScanSettings", port, "done");
        } catch (Throwable t) {
            AppUtils.LogError(TAG, "initScanSettings", t);
        }
    }

    private ScanData getData() {

        if (inputStream == null) {
            return null;
        }

        int len = 0;
        // 30 bytes make one frame. The 128-byte buffer lets one read take more, and anything past
        // index 29 is dropped.
        byte[] data = new byte[128];

        try {
            // Waiting until 30 bytes are available means a read never takes part of a frame, and
            // keeps read from blocking.
            if (inputStream.available() >= 30) {
                len = inputStream.read(data);
            }
        } catch (IOException e) {
            AppUtils.LogError(TAG, "GetData", e);
        }

        if (len >= 30 && checkByte(data)) {
            return getData(data);
        }

        return null;
    }

    /**
     * Frame layout, per checkByte and this method: byte 0 is 0x02, bytes 1-10 are ASCII ID
     * characters, bytes 11-14 are ASCII country characters, byte 27 is the XOR check, byte 28 is
     * its complement, and byte 29 is the tag type.
     */
    private ScanData getData(byte[] data) {
        ScanData outData = new ScanData();
        byte[] idChars = new byte[10];
        byte[] countryChars = new byte[4];

        System.arraycopy(data, 1, idChars, 0, 10);
        System.arraycopy(data, 11, countryChars, 0, 4);

        // Reverses both character runs so the last received character comes first; received
        // country characters '1','2','3','4', for example, become '4','3','2','1' before
        // Tools.HexString2Bytes.
        for (int i = 0; i < 10; i++) {
            outData.ID[i] = idChars[9 - i];
        }
        for (int i = 0; i < 4; i++) {
            outData.Country[i] = countryChars[3 - i];
        }

        try {
            outData.ID= Tools.HexString2Bytes(new String(outData.ID,"US-ASCII"));
            outData.Country = Tools.HexString2Bytes(new String(outData.Country,"US-ASCII"));
        } catch (UnsupportedEncodingException e) {
            AppUtils.LogError(TAG, "getData", e);
        }

        // checkByte has already limited byte 29 to 0x03 or 0x07, so one of these two types is
        // always set.
        if (data[29] == 0x03)
            outData.Type = "FDX-B";
        if (data[29] == 0x07)
            outData.Type = "HDX";

        // The zero test uses the raw, unreversed ASCII characters, not the parsed values.
        if (Tools.BytesToLong(idChars) == 0 && Tools.BytesToLong(countryChars) == 0) {
            return null;
        } else {
            // left-pad the ID to 12 digits and the country code to 3 digits with zeros
            String id = "";
            id += Tools.BytesToLong(outData.ID);
            int idLength = id.length();
            for (int i = 0; i < 12 - idLength; i++) {
                id = "0" + id;
            }
            String country = "";
            country += Tools.BytesToLong(outData.Country);
            int countryLength = country.length();
            for (int i = 0; i < 3 - countryLength; i++) {
                country = "0" + country;
            }
            // For example, ID value 12345 and country 56 pad to 000000012345 and 056, giving
            // ScannedCode 056000000012345. Longer values are not cut.
            outData.ScannedCode = country + id;
            return outData;
        }
    }

    /**
     * If bytes 1-26 XOR to 0x5A, byte 27 must be 0x5A and byte 28 must be 0xA5. The frame must
     * also start with 0x02 and carry type 0x03 or 0x07.
     */
    private static boolean checkByte(byte[] data) {
        byte result = 0;
        for (int i = 1; i < 27; i++) {
            result ^= data[i];
        }

        return data[0] == 0x02 && data[27] == result && data[27] == (byte) ~data[28] && (data[29] == 0x03 || data[29] == 0x07);
    }

    @Override
    protected String getTag() {
        return LFScanRunnable.class.getSimpleName();
    }

    @Override
    protected ScanStatus scan() {

        AppUtils.LogMessage(TAG, "scan LF", String.valueOf(port));

        model = getData();
        return model != null ? ScanStatus.CODE_SCANNED : ScanStatus.SCANNING;
    }

    /**
     * This reader has no trigger calls, so finishing a scan needs no action here.
     */
    @Override
    protected void stopScan() {
        //nothing to do here
    }

    @Override
    protected int getWhatForMessage() {
        return ScanManager.LF;
    }

    @Override
    protected void closeScanner() {

        // Undoes initScanSettings in reverse order: the stream, then the port, then the 5V rail.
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
