/*
 * String setting where an empty string means absent.
 */
package com.priririx.scannerswedge.models;

public class ScannerConfigSettingString extends ScannerConfigSetting {

    private String currentValue;
    private String newValue;

    public void setCurrentAndNewValue(String currentValue, String newValue) {
        this.currentValue = currentValue;
        this.newValue = newValue;
    }

    /**
     * Both values must be non-null strings before the status is read, as each check calls a method
     * on them; "" to "a" gives NEW and "a" to "" REMOVED.
     */
    protected boolean hasCurrentValue() {
        return !this.currentValue.isEmpty();
    }

    protected boolean hasNewValue() {
        return !this.newValue.isEmpty();
    }

    protected boolean valueHasChanged() {
        return !this.newValue.equals(this.currentValue);
    }
}
