/*
 * Maps function keys to integer key codes and back. getNames lists the constant names in
 * declaration order, and a static map built once at class load serves lookups by code.
 */
package com.priririx.scannerswedge.models;

import java.util.ArrayList;
import java.util.HashMap;

public enum FunctionKeys {

    NONE(0),
    F1(131),
    F2(132),
    F3(133),
    F5(135); //no F4

    private int value;

    private FunctionKeys(int value) {
        this.value = value;
    }

    public static ArrayList<String> getNames() {
        ArrayList<String> names = new ArrayList<>();
        for (FunctionKeys functionKeys : values())
        {
            names.add(functionKeys.name());
        }
        return names;
    }

    private static HashMap<Integer, FunctionKeys> map = new HashMap<>();
    static {
        for (FunctionKeys functionKeys : FunctionKeys.values())
        {
            map.put(functionKeys.value, functionKeys);
        }
    }

    /**
     * Overloads the enum's String valueOf: valueOf(131) gives F1, while a code with no constant,
     * such as 134, gives null.
     */
    public static FunctionKeys valueOf(int functionKeys)
    {
        return map.get(functionKeys);
    }

    public int getValue() {
        return value;
    }
}
