/*
 * Classifies a keyed setting by comparing its current and new values, with subclasses deciding
 * what counts as present and as changed.
 */
package com.priririx.scannerswedge.models;

import com.priririx.scannerswedge.enums.FunctionKeys;

public abstract class ScannerConfigSetting {

    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    protected abstract boolean valueHasChanged();

    protected abstract boolean hasCurrentValue();

    protected abstract boolean hasNewValue();

    /**
     * Presence is checked only once a change is seen: no current value gives NEW, then no new
     * value gives REMOVED, otherwise CHANGED.
     */
    public FunctionKeys.ScannerConfigSettingStatus
    getScannerConfigSettingStatus() {
        if (valueHasChanged()) {
            if (!hasCurrentValue()) {
                return FunctionKeys.ScannerConfigSettingStatus.NEW;
            } else if (!hasNewValue()) {
                return FunctionKeys.ScannerConfigSettingStatus.REMOVED;
            } else {
                return FunctionKeys.ScannerConfigSettingStatus.CHANGED;
            }
        } else {
            return FunctionKeys.ScannerConfigSettingStatus.UNCHANGED;
        }
    }
}
