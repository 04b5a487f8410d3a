/*
 * Device entry chosen when nothing is configured: it reports no scan path, returns null for the
 * broadcast handler and serves as getDeviceById's fallback.
 */
package com.priririx.scannerswedge.models.devices;

import com.priririx.scannerswedge.handlers.IDeviceBarcodeBroadcast;

public class Device_None extends ScannerDevice {

    //do not change device id numbers!
    public static int DEVICE_ID_NONE = 0;

    @Override
    public int getDeviceId() {
        return DEVICE_ID_NONE;
    }

    @Override
    public String getDeviceName() {
        return "NONE";
    }

    @Override
    public boolean supportsScanningLF() {
        return false;
    }

    @Override
    public int getPortLF() {
        return 0;
    }

    @Override
    public int getPowerLF() {
        return -1;
    }

    @Override
    public boolean supportsBarcodeFromBroadcast() {
        return false;
    }

    @Override
    public IDeviceBarcodeBroadcast getDeviceBarcodeBroadcast() {
        return null;
    }

    @Override
    public boolean supportsScanningBarcode() {
        return false;
    }
}
