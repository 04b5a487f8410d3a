/*
 * Device entry with id 2, matching the VH-71T except for LF on port 13 at power 4; it builds the
 * same Vanch broadcast handler class for broadcast barcodes.
 */
package com.priririx.scannerswedge.models.devices;

import com.priririx.scannerswedge.handlers.DeviceBarcodeBroadcastVanch;
import com.priririx.scannerswedge.handlers.IDeviceBarcodeBroadcast;

public class Device_VHH78 extends ScannerDevice {
    @Override
    public int getDeviceId() {
        return 2;
    }

    @Override
    public String getDeviceName() {
        return "Vanch VH-H78";
    }

    @Override
    public boolean supportsScanningLF() {
        return true;
    }

    @Override
    public int getPortLF() {
        return 13;
    }

    @Override
    public int getPowerLF() {
        return 4;
    }

    @Override
    public boolean supportsBarcodeFromBroadcast() {
        return true;
    }

    @Override
    public IDeviceBarcodeBroadcast getDeviceBarcodeBroadcast() {
        return new DeviceBarcodeBroadcastVanch();
    }

    @Override
    public boolean supportsScanningBarcode() {
        return true;
    }
}
