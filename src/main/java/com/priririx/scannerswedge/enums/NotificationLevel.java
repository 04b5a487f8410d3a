/*
 * Enumerates notification levels from NONE to SCANNED_CODE, each carrying an int code from 0 to 3
 * that getValue returns; getNames returns the constant names in declaration order as a new list.
 */
package com.priririx.scannerswedge.enums;

import java.util.ArrayList;
import java.util.HashMap;

public enum NotificationLevel {
    NONE(0),
    SCAN_ERROR(1),
    TIME_OUT(2),
    SCANNED_CODE(3);

    private static HashMap<Integer, NotificationLevel> map = new HashMap<>();

    static {
        for (NotificationLevel level : values()) {
            map.put(level.value, level);
        }
    }

    private int value;

    NotificationLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ArrayList<String> getNames() {
        ArrayList<String> results = new ArrayList<>();
        for (NotificationLevel level : values()) {
            results.add(level.name());
        }
        return results;
    }
}
