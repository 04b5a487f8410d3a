/*
 * Integer message codes grouped by hundreds: 1xx for LF events, 2xx for barcode scanner events and
 * 3xx for the BC barcode result and error. Each value is distinct, so a code alone tells which
 * message it is.
 */
package com.priririx.scannerswedge.models;

public class ScanMessages {

    //LF MESSAGES

    public final static int MESSAGE_LF_READ_ERROR = 101;
    public final static int MESSAGE_LF_SCAN_RESULT = 102;
    public final static int MESSAGE_LF_SCAN_TIMEOUT = 103;

    //BARCODE MESSAGES

    public final static int MESSAGE_BARCODE_READ_ERROR = 201;
    public final static int MESSAGE_BARCODE_SCAN_RESULT = 202;
    public final static int MESSAGE_BARCODE_SCAN_TIMEOUT = 203;

    public final static int MESSAGE_BARCODE_BC_SCAN_RESULT = 301;
    public final static int MESSAGE_BARCODE_BC_SCAN_ERROR = 302;
}
