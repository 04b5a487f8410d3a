/*
 * Holds one scan result. The constructor starts with empty strings and zero-filled 10-byte ID and
 * 4-byte Country arrays, which LFScanRunnable later replaces.
 */
package com.priririx.scannerswedge.models;

public class ScanData {

    public String ScannedCode;
    public byte[] ID;
    public byte[] Country;
    public String Type;

    public ScanData() {
        this.ScannedCode = "";
        ID = new byte[10];
        Country = new byte[4];
        Type = "";
    }
}
