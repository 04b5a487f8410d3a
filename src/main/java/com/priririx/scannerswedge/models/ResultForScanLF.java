package com.priririx.scannerswedge.models;

import cn.pda.serialport.Tools;

/**
 * One decoded LF frame. ID and Country hold the decoded bytes once the frame's hex text is read.
 */
public class ResultForScanLF extends ScanData {

    public byte[] Reserved = new byte[4];
    public byte[] Extend = new byte[6];
    public byte DataBlock;
    public byte AnimalFlag;

    /**
     * The 3-digit country followed by the 12-digit national ID, both zero-padded.
     */
    public String getScannedCode() {
        return String.format("%03d%012d", Tools.BytesToLong(Country), Tools.BytesToLong(ID));
    }
}
