/*
 * Holds device description strings; the two setters store display text with an "Android " or "API
 * " prefix in front of the raw value.
 */
package com.priririx.scannerswedge.models;

public class DeviceInfo {
    public String companyName = "";
    public String manufacturer = "";
    public String model = "";
    public String androidVersion = "";
    public String apiLevel = "";

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = "Android " + androidVersion;
    }

    public void setApiLevel(int apiLevel) {
        this.apiLevel = "API " + apiLevel;
    }
}
