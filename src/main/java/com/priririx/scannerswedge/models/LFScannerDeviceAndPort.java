/*
 * Pairs a low-frequency reader's name with its serial port number.
 */
package com.priririx.scannerswedge.models;

import java.util.ArrayList;

public class LFScannerDeviceAndPort {

    public String CompanyName;
    public int Port;

    public LFScannerDeviceAndPort(String companyName, int port) {
        CompanyName = companyName;
        Port = port;
    }

    /**
     * Builds a new list on each call. The NONE entry's port 0 makes LFScanRunnable.configCompleted
     * false, so no port is opened for it.
     */
    public static ArrayList<LFScannerDeviceAndPort> getDevices() {
        ArrayList<LFScannerDeviceAndPort> devices = new ArrayList<>();
        devices.add(new LFScannerDeviceAndPort("NONE", 0));
        devices.add(new LFScannerDeviceAndPort("Vanch", 12));
        devices.add(new LFScannerDeviceAndPort("Allflex", 13));
        return devices;
    }
}
