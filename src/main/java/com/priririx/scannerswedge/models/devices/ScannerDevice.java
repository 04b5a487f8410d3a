/*
 * Base type for the device entries and holder of their static list. getDevices fills the list on
 * its first call with one instance of each subclass, NONE first, and getDeviceById searches that
 * list by id. getDeviceById does not fill the list itself, so getDevices must run first; on an
 * empty list the default lookup at index 0 throws IndexOutOfBoundsException.
 */
package com.priririx.scannerswedge.models.devices;

import com.priririx.scannerswedge.handlers.IDeviceBarcodeBroadcast;

import java.util.ArrayList;

public abstract class ScannerDevice {

    //
    //singleton
    //

    private static ArrayList<ScannerDevice> devices = new ArrayList<>();

    public static ArrayList<ScannerDevice> getDevices() {
        // The list is filled only once; the order of adding sets index 0, which getDeviceById uses
        // as its fallback.
        if (devices.size() == 0) {
            devices.add(new Device_None());
            devices.add(new Device_VH71T());
            devices.add(new Device_VHH78());
            devices.add(new Device_Allflex());
            devices.add(new Device_Datalogic());
        }
        return devices;
    }

    public static ScannerDevice getDeviceById(int deviceId) {
        // Index 0 is the NONE device after getDevices has run, so an unknown id such as 9 yields
        // NONE.
        ScannerDevice scannerDevice = devices.get(0); //default

        for (ScannerDevice device : devices) {
            if (device.getDeviceId() == deviceId) {
                scannerDevice = device;
                break;
            }
        }

        return scannerDevice;
    }

    //
    //abstract
    //

    public abstract int getDeviceId();

    public abstract String getDeviceName();

    public abstract boolean supportsScanningLF();

    public abstract int getPortLF();

    public abstract int getPowerLF();

    public abstract boolean supportsBarcodeFromBroadcast();

    //null if device does not support receiving barcode through broadcast
    public abstract IDeviceBarcodeBroadcast getDeviceBarcodeBroadcast();

    public abstract boolean supportsScanningBarcode();
}
