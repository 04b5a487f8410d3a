/*
 * Integer setting where only values above zero count as present.
 */
package com.priririx.scannerswedge.models;

public class ScannerConfigSettingInt extends ScannerConfigSetting {

    private int currentValue;
    private int newValue;

    public void setCurrentAndNewValue(int currentValue, int newValue) {
        this.currentValue = currentValue;
        this.newValue = newValue;
    }

    /**
     * So 0 to 5 gives NEW, 5 to 0 REMOVED and 5 to 7 CHANGED.
     */
    protected boolean hasCurrentValue() {
        return this.currentValue > 0;
    }

    protected boolean hasNewValue() {
        return this.newValue > 0;
    }

    protected boolean valueHasChanged() {
        return this.newValue != this.currentValue;
    }
}
