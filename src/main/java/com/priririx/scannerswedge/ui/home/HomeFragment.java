/*
 * Shows the app's version text, a fixed version string and the device's manufacturer, model,
 * Android version and API level on the home screen. onCreateView inflates the view binding,
 * obtains HomeViewModel, then copies each value from it into a text view. The view model computes
 * all values once in its constructor, so the fragment only reads them.
 */
package com.priririx.scannerswedge.ui.home;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.priririx.scannerswedge.databinding.FragmentHomeBinding;
import com.priririx.scannerswedge.models.DeviceInfo;

public class HomeFragment extends Fragment {

    private FragmentHomeBinding binding;
    private HomeViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHomeBinding.inflate(inflater);
        // The view model must exist before the set* calls below, since each of them reads from it.
        setViewModel();
        setAppVersion();
        setPigExpertAppVersion();
        setDeviceInfoCurrent();
        return binding.getRoot();
    }

    private void setViewModel(){
        Application application = getActivity().getApplication();
        // AndroidViewModelFactory is needed because HomeViewModel's constructor takes an
        // Application; the instance is scoped to this fragment.
        viewModel = new ViewModelProvider(
                this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        ).get(HomeViewModel.class);
    }

    private void setAppVersion(){
        binding.txtVersion.setText(viewModel.getAppVersion());
    }

    private void setPigExpertAppVersion(){
        binding.txtPigExpertAppVersion.setText(viewModel.getPigExpertAppVersion());
    }

    private void setDeviceInfoCurrent(){
        DeviceInfo deviceInfo = viewModel.getDeviceInfo();
        binding.txtDeviceInfoManufacturer.setText(deviceInfo.manufacturer);
        binding.txtDeviceInfoModel.setText(deviceInfo.model);
        binding.txtDeviceInfoAndroidVersion.setText(deviceInfo.androidVersion);
        binding.txtDeviceInfoApiLevel.setText(deviceInfo.apiLevel);
    }
}
