/*
 * Builds a broadcast Intent with action PE_APP_SCANBC. It carries the scan action, scanner type
 * and scanned code as extras, under keys made by appending "_ACTION", "_SCANNER_TYPE" and
 * "_SCANNED_CODE" to that action string. The caller sends it.
 */
package com.priririx.scannerswedge.utils;

import android.content.Intent;

public class PEAppScanBroadcastUtils {

    private static final String PE_APP_SCANBC = "com.priririx.pigexpertapp.SCANBC";
    private static final String PE_APP_SCANBC_ACTION = PE_APP_SCANBC + "_ACTION";
    private static final String PE_APP_SCANBC_SCANNER_TYPE = PE_APP_SCANBC + "_SCANNER_TYPE";
    private static final String PE_APP_SCANBC_SCANNED_CODE = PE_APP_SCANBC + "_SCANNED_CODE";

    public static Intent getIntentForScanBroadcast(int scanAction, int scannerType, String scannedCode){
        Intent scanBCIntent = new Intent(PE_APP_SCANBC);
        scanBCIntent.putExtra(PE_APP_SCANBC_ACTION, scanAction);
        scanBCIntent.putExtra(PE_APP_SCANBC_SCANNER_TYPE, scannerType);
        scanBCIntent.putExtra(PE_APP_SCANBC_SCANNED_CODE, scannedCode);

        return scanBCIntent;
    }
}
