/*
 * Enumerates function keys, each with a fixed int code, and maps a code back to its constant
 * through a lookup table that the static block fills once when the enum class loads; it also nests
 * a four-value status enum.
 */
package com.priririx.scannerswedge.enums;

import java.util.ArrayList;
import java.util.HashMap;

public enum FunctionKeys {
    NONE(0),
    F1(131),
    F2(132),
    F3(133),
    F5(135);

    public enum ScannerConfigSettingStatus { NEW, REMOVED, CHANGED, UNCHANGED }

    private static HashMap<Integer, FunctionKeys> map = new HashMap<>();

    static {
        for (FunctionKeys key : values()) {
            map.put(key.value, key);
        }
    }

    private int value;

    FunctionKeys(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Overloads the built-in valueOf(String); a code with no constant, such as 134, yields null.
     */
    public static FunctionKeys valueOf(int val) {
        return map.get(val);
    }

    public static ArrayList<String> getNames() {
        ArrayList<String> results = new ArrayList<>();
        for (FunctionKeys key : values()) {
            results.add(key.name());
        }
        return results;
    }
}
