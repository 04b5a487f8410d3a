/*
 * Carries one scan outcome to ClipboardRunnable. hasStatusCodeScanned compares the plain int
 * StatusForScan with CODE_SCANNED's value, 2.
 */
package com.priririx.scannerswedge.models;

import android.content.Context;

public class ClipboardRunnableInfo {

        public Context Context;
        public int StatusForScan;
        public String ScanTitle;
        public String ScanResult;
        public boolean ShowNotification;

        public boolean hasStatusCodeScanned() {
            return StatusForScan == ScanStatus.CODE_SCANNED.getValue();
        }
    }
