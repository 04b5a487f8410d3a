/*
 * Groups the handler, serial port, title and timeout text that the LFScanRunnable constructor
 * reads.
 */
package com.priririx.scannerswedge.models;

import android.os.Handler;

public class LFScanRunnableInfo {

    public Handler Handler;
    public int PortForLF;
    public String ScanTitle;
    public String TimedOutText;
}
