/*
 * Enumerates scanner types with codes 1 to 6 and converts in both directions: getValue gives a
 * type's code and valueOf(int) looks the code up in a table built at class load.
 */
package com.priririx.scannerswedge.enums;

import java.util.ArrayList;
import java.util.HashMap;

public enum PEAppScannerType {
    BT_SCANNER(1),
    BT_SCALE(2),
    BARCODE_BC_SCANNER(3),
    BARCODE_SCANNER(4),
    LF_SCANNER(5),
    UHF_SCANNER(6);

    private static HashMap<Integer, PEAppScannerType> map = new HashMap<>();

    static {
        for (PEAppScannerType scannerType : values()) {
            map.put(scannerType.value, scannerType);
        }
    }

    private int value;

    PEAppScannerType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * No type has code 0, so valueOf(0) returns null, as does any code outside 1 to 6.
     */
    public static PEAppScannerType valueOf(int val) {
        return map.get(val);
    }

    public static ArrayList<String> getNames() {
        ArrayList<String> results = new ArrayList<>();
        for (PEAppScannerType scannerType : values()) {
            results.add(scannerType.name());
        }
        return results;
    }
}
