/*
 * Holds the scanner settings (device id, notification level, barcode mode, and key names for
 * barcode and LF scans) and answers which scan paths are active. A device id equal to
 * Device_None's id makes the configuration invalid, which turns every use check false and makes
 * the deviceSupports methods throw. Barcode mode and keys are stored as enum names in strings and
 * compared with BarcodeMode and FunctionKeys names. The string fields start null, so their setters
 * must run before the use checks that read them.
 */
package com.priririx.scannerswedge.models;

import com.priririx.scannerswedge.enums.BarcodeMode;
import com.priririx.scannerswedge.enums.FunctionKeys;
import com.priririx.scannerswedge.models.devices.Device_None;
import com.priririx.scannerswedge.models.devices.ScannerDevice;

public class ScannerConfigSettings {

    private static final String TAG = "ScannerConfigSettings";

    private int deviceId;
    private String notificationLevel;
    private String barcodeMode;
    private String keyBarcode;
    private String keyLF;

    /**
     * A key equal to FunctionKeys.NONE means no key is assigned; the key must be non-null here.
     */
    private boolean keyNotNone(String key) {
        return !key.equals(FunctionKeys.NONE.name());
    }

    //--------------------------------------
    //HELPERS
    //--------------------------------------

    private ScannerDevice getScannerDevice() throws Exception {
        // Throws instead of looking up the NONE id, which would quietly return a device that
        // supports nothing.
        if (!configurationValid())
            throw new Exception("Device not set!");

        // Falls back to the first listed device when the id is unknown, and relies on
        // ScannerDevice.getDevices having filled the list.
        return ScannerDevice.getDeviceById(getDeviceId());
    }

    public boolean configurationValid() {
        // deviceId defaults to 0, the same as DEVICE_ID_NONE, so a new instance stays invalid
        // until setDeviceId gets another id.
        return deviceId != Device_None.DEVICE_ID_NONE;
    }


    //--------------------------------------
    //DEVICE
    //--------------------------------------

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }


    //--------------------------------------
    //NOTIFICATION LEVEL
    //--------------------------------------

    public void setNotificationLevel(String notificationLevel) {
        this.notificationLevel = notificationLevel;
    }

    public String getNotificationLevel() {
        return notificationLevel;
    }


    //--------------------------------------
    //BARCODE MODE
    //--------------------------------------

    //barcode mode
    public void setBarcodeMode(String barcodeMode) {
        this.barcodeMode = barcodeMode;
    }

    public String getBarcodeMode() {
        return barcodeMode;
    }


    //--------------------------------------

    //BARCODE SCANNER (keystroke)
    public void setKeyBarcode(String keyBarcode) {
        this.keyBarcode = keyBarcode;
    }

    public String getKeyBarcode() {
        return keyBarcode;
    }

    public boolean isKeyBarcode(String keyName) {
        // Checks useBarcodeScanner first, so a key press matches only when keystroke barcode mode
        // is on and a key is assigned.
        return useBarcodeScanner() && keyBarcode.equals(keyName);
    }

    public boolean useBarcodeScanner() {
        // configurationValid short-circuits first, so barcodeMode and keyBarcode are read only
        // once a device is set.
        return configurationValid() && barcodeMode.equals(BarcodeMode.BARCODE_SCANNER.name()) && keyNotNone(keyBarcode);
    }

    public boolean deviceSupportsScanningBarcode() throws Exception {
        return getScannerDevice().supportsScanningBarcode();
    }


    //--------------------------------------

    //BARCODE (broadcast)
    public boolean useBarcodeFromBroadcast() {
        // Broadcast mode needs no key, only a valid device and the FROM_BROADCAST mode name.
        return configurationValid() && barcodeMode.equals(BarcodeMode.FROM_BROADCAST.name());
    }

    public boolean deviceSupportsBarcodeFromBroadcast() throws Exception {
        return getScannerDevice().supportsBarcodeFromBroadcast();
    }

    //--------------------------------------

    //LF (keystroke)

    public void setKeyLF(String keyLF) {
        this.keyLF = keyLF;
    }

    public String getKeyLF() {
        return keyLF;
    }

    public boolean isKeyLF(String keyName) {
        return useLFScanner() && keyLF.equals(keyName);
    }

    public boolean useLFScanner() {
        // LF scanning depends only on a set device and an LF key other than NONE, not on the
        // barcode mode.
        return configurationValid() && keyNotNone(keyLF);
    }

    public boolean deviceSupportsScanningLF() throws Exception {
        // Throws when no device is set, like the other deviceSupports checks.
        return getScannerDevice().supportsScanningLF();
    }

    @Override
    public String toString() {
        return "ScannerConfigSettings{" +
                "deviceId=" + deviceId +
                ", notificationLevel='" + notificationLevel + '\'' +
                ", barcodeMode='" + barcodeMode + '\'' +
                ", keyBarcode='" + keyBarcode + '\'' +
                ", keyLF='" + keyLF + '\'' +
                '}';
    }
}
