/*
 * Catalog of the supported LF readers, each with the serial port and power setting LFDeviceUtility
 * opens it with. The list is static and is filled with four entries on the first getDevices call
 * that finds it empty.
 */
package com.priririx.scannerswedge.models;

import java.util.ArrayList;

public class LFScannerDevice {

    public int DeviceId;
    public String DeviceName;
    public int Port;
    public int Power;

    public static ArrayList<LFScannerDevice> getDevices() {
        if (devices.size() == 0) {
            devices.add(new LFScannerDevice(NONE, "NONE", 0, -1));
            devices.add(new LFScannerDevice(VanchVH71T, "Vanch VH-71T", 12,
                1));
            devices.add(new LFScannerDevice(VanchVH78, "Vanch VH-H78", 13,
                4));
            devices.add(new LFScannerDevice(Allflex, "Allflex", 13, 1));
        }
        return devices;
    }

    /**
     * Falls back to the first entry (NONE) when no id matches, so id 9 gives NONE; getDevices must
     * have run first, or get(0) on the empty list throws IndexOutOfBoundsException.
     */
    public static LFScannerDevice getDeviceById(int deviceId) {
        LFScannerDevice foundDevice = devices.get(0);
        for (LFScannerDevice device : devices) {
            if (device.DeviceId == deviceId) {
                foundDevice = device;
                break;
            }
        }
        return foundDevice;
    }

    private static final int NONE = 0;
    private static final int VanchVH71T = 1;
    private static final int VanchVH78 = 2;
    private static final int Allflex = 3;

    private static ArrayList<LFScannerDevice> devices = new ArrayList<>();

    public LFScannerDevice(int deviceId, String deviceName, int port,
                           int power) {
        this.DeviceId = deviceId;
        this.DeviceName = deviceName;
        this.Port = port;
        this.Power = power;
    }
}
