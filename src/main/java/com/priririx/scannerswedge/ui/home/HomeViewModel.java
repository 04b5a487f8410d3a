/*
 * Gathers the display strings for the home screen once, at construction. These are the installed
 * package's versionName joined with the build tag in appVersionCreated, the fixed string in
 * pigExpertAppVersion, and a DeviceInfo filled from android.os.Build. Failures are logged through
 * AppUtils and replaced by fallbacks, so the getters only return cached values.
 */
package com.priririx.scannerswedge.ui.home;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.lifecycle.AndroidViewModel;

import com.priririx.scannerswedge.models.DeviceInfo;
import com.priririx.scannerswedge.utils.AppUtils;

public class HomeViewModel extends AndroidViewModel {

    private static final String TAG = "HomeViewModel";
    private String appVersionCreated = "2022.1021";
    private String pigExpertAppVersion = "2.9.0";

    private String appVersion;
    private DeviceInfo deviceInfo;

    public HomeViewModel(Application application){
        super(application);

        setAppVersion(application);
        setDeviceInfo();
    }

    private void setAppVersion(Application application){
        try {
            PackageManager packageManager = application.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
            // For a versionName of "1.4" this yields "1.4 (" followed by appVersionCreated and
            // ")".
            this.appVersion = String.format("%s (%s)", packageInfo.versionName, appVersionCreated);
        }
        catch (Throwable ex)
        {
            AppUtils.LogError(TAG, "setAppVersion", ex);
            // Any failure, such as getPackageInfo throwing NameNotFoundException, leaves "---" as
            // the shown version.
            this.appVersion = "---";
        }
    }

    public String getAppVersion(){
        return appVersion;
    }

    public String getPigExpertAppVersion(){
        return pigExpertAppVersion;
    }

    private void setDeviceInfo(){
        DeviceInfo deviceInfo = new DeviceInfo();

        try {
            deviceInfo.manufacturer = android.os.Build.MANUFACTURER;
            deviceInfo.model = android.os.Build.MODEL;
            deviceInfo.setAndroidVersion(android.os.Build.VERSION.RELEASE);
            deviceInfo.setApiLevel(android.os.Build.VERSION.SDK_INT);
        }
        catch (Throwable ex)
        {
            AppUtils.LogError(TAG, "setDeviceInfo", ex);
        }

        // Assigned even after a failure, so getDeviceInfo returns a DeviceInfo holding whatever
        // fields were set before the throw.
        this.deviceInfo = deviceInfo;
    }

    public DeviceInfo getDeviceInfo(){ return deviceInfo; }
}
