/*
 * Device entry with id 1 that supports all three paths: LF scanning on port 12 at power 1,
 * keystroke barcode scanning, and broadcast barcodes through a new Vanch handler on each call.
 */
package com.priririx.scannerswedge.models.devices;

import com.priririx.scannerswedge.handlers.DeviceBarcodeBroadcastVanch;
import com.priririx.scannerswedge.handlers.IDeviceBarcodeBroadcast;

public class Device_VH71T extends ScannerDevice {
    @Override
    public int getDeviceId() {
        return 1;
    }

    @Override
    public String getDeviceName() {
        return "Vanch VH-71T";
    }

    @Override
    public boolean supportsScanningLF() {
        return true;
    }

    @Override
    public int getPortLF() {
        return 12;
    }

    @Override
    public int getPowerLF() {
        return 1;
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
