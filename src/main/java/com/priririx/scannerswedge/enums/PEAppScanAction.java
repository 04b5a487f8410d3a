/*
 * Enumerates scan actions with sparse int codes (0, 1, 10, 20, 30, 31, 40) and maps codes back to
 * constants through a table that the static block fills from values() when the class loads.
 */
package com.priririx.scannerswedge.enums;

import java.util.ArrayList;
import java.util.HashMap;

public enum PEAppScanAction {
    NONE(0),
    CONNECT(1),
    WRITE(10),
    DISCONNECT(20),
    CONNECTED(30),
    CODE_SCANNED(31),
    DISCONNECTED(40);

    private static HashMap<Integer, PEAppScanAction> map = new HashMap<>();

    static {
        for (PEAppScanAction scanAction : values()) {
            map.put(scanAction.value, scanAction);
        }
    }

    private int value;

    PEAppScanAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for any code between the listed ones, for example 15.
     */
    public static PEAppScanAction valueOf(int val) {
        return map.get(val);
    }

    public static ArrayList<String> getNames() {
        ArrayList<String> results = new ArrayList<>();
        for (PEAppScanAction scanAction : values()) {
            results.add(scanAction.name());
        }
        return results;
    }
}
