/*
 * Device entry with id 4 that reads barcodes only from broadcasts, through a Datalogic broadcast
 * handler. LF and keystroke barcode scanning are off, and the LF port and power both return -1.
 */
package com.priririx.scannerswedge.models.devices;

import com.priririx.scannerswedge.handlers.DeviceBarcodeBroadcastDatalogic;
import com.priririx.scannerswedge.handlers.IDeviceBarcodeBroadcast;

public class Device_Datalogic extends ScannerDevice {
    @Override
    public int getDeviceId() {
        return 4;
    }

    @Override
    public String getDeviceName() {
        return "Datalogic";
    }

    @Override
    public boolean supportsScanningLF() {
        return false;
    }

    @Override
    public int getPortLF() {
        return -1;
    }

    @Override
    public int getPowerLF() {
        return -1;
    }

    @Override
    public boolean supportsBarcodeFromBroadcast() {
        return true;
    }

    @Override
    public IDeviceBarcodeBroadcast getDeviceBarcodeBroadcast() {
        // Each call builds a new handler object, so a caller that needs the same handler again
        // must keep its own reference.
        return new DeviceBarcodeBroadcastDatalogic();
    }

    @Override
    public boolean supportsScanningBarcode() {
        return false;
    }
}
