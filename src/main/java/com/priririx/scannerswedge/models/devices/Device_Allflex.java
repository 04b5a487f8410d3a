/*
 * Device entry with id 3: LF scanning on port 13 at power 1 and keystroke barcode scanning, with
 * no broadcast barcodes, so its broadcast handler is null.
 */
package com.priririx.scannerswedge.models.devices;

import com.priririx.scannerswedge.handlers.IDeviceBarcodeBroadcast;

public class Device_Allflex extends ScannerDevice {
    @Override
    public int getDeviceId() {
        // Must stay unique among the listed devices, because getDeviceById returns the first entry
        // whose id matches.
        return 3;
    }

    @Override
    public String getDeviceName() {
        return "Allflex";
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
        return 1;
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
        return true;
    }
}
