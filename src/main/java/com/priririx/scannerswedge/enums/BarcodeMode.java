/*
 * Enumerates the barcode modes, each paired with a fixed int code that getValue returns; getNames
 * lists the constant names in declaration order, for example NONE, BARCODE_SCANNER,
 * FROM_BROADCAST.
 */
package com.priririx.scannerswedge.enums;

import java.util.ArrayList;
import java.util.HashMap;

public enum BarcodeMode {
    NONE(0),
    BARCODE_SCANNER(1),
    FROM_BROADCAST(2);

    private static HashMap<Integer, BarcodeMode> map = new HashMap<>();

    static {
        for (BarcodeMode mode : values()) {
            map.put(mode.value, mode);
        }
    }

    private int value;

    BarcodeMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Builds a new list on each call, so callers may change it without affecting the enum.
     */
    public static ArrayList<String> getNames() {
        ArrayList<String> results = new ArrayList<>();
        for (BarcodeMode mode : values()) {
            results.add(mode.name());
        }
        return results;
    }
}
