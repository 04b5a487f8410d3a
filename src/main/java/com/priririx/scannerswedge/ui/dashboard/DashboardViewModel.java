package com.priririx.scannerswedge.ui.dashboard;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.priririx.scannerswedge.models.ScannerConfigSettings;
import com.priririx.scannerswedge.models.devices.ScannerDevice;

import java.util.ArrayList;

/**
 * Shared by MainActivity and DashboardFragment. Starts empty, so only a saved change reaches the
 * activity's observer.
 */
public class DashboardViewModel extends ViewModel {

    // Filling the device list here lets ScannerDevice.getDeviceById work from the first onResume.
    private final ArrayList<ScannerDevice> devices = ScannerDevice.getDevices();
    private final MutableLiveData<ScannerConfigSettings> scannerConfigSettings = new MutableLiveData<>();

    public ArrayList<ScannerDevice> getDevices() {
        return devices;
    }

    public LiveData<ScannerConfigSettings> getScannerConfigSettings() {
        return scannerConfigSettings;
    }

    public void setScannerConfigSettings(ScannerConfigSettings scannerConfigSettings) {
        this.scannerConfigSettings.setValue(scannerConfigSettings);
    }
}
