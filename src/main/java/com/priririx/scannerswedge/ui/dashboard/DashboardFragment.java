/*
 * Shows the stored scanner settings in five spinners. When the toolbar's save item is chosen, it
 * reads them back into a new ScannerConfigSettings and posts that to the activity-scoped
 * DashboardViewModel. onCreateView fills each spinner from a list of names and selects the stored
 * value. saveScannerConfigSettings maps the selected device position back to a device by index, so
 * the spinner order must match the view model's device list. onCreate must request an options
 * menu, or the menu callbacks never run.
 */
package com.priririx.scannerswedge.ui.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.priririx.scannerswedge.R;
import com.priririx.scannerswedge.enums.BarcodeMode;
import com.priririx.scannerswedge.enums.FunctionKeys;
import com.priririx.scannerswedge.enums.NotificationLevel;
import com.priririx.scannerswedge.models.ScannerConfigSettings;
import com.priririx.scannerswedge.models.devices.ScannerDevice;
import com.priririx.scannerswedge.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The scanner settings. Save hands them to the activity's DashboardViewModel; MainActivity saves
 * them and restarts the scanners. The toolbar offers only save here.
 */
public class DashboardFragment extends Fragment {

    private DashboardViewModel dashboardViewModel;
    private Spinner spinnerDevice;
    private Spinner spinnerNotificationLevel;
    private Spinner spinnerBarcodeMode;
    private Spinner spinnerKeyBarcode;
    private Spinner spinnerKeyLF;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Activity scope, so MainActivity observes the settings handed over here.
        dashboardViewModel =
                new ViewModelProvider(requireActivity()).get(DashboardViewModel.class);

        final View root = inflater.inflate(R.layout.fragment_dashboard, container, false);

        // The stored settings, not any earlier unsaved choices, set the first selection, so edits
        // not yet saved are lost whenever the view is built again.
        ScannerConfigSettings saved = new AppUtils(requireContext()).getSavedScannerConfigSettings();
        // Names are added in the view model's list order, which keeps spinner position i equal to
        // device i when saving.
        ArrayList<String> deviceNames = new ArrayList<>();
        for (ScannerDevice device : dashboardViewModel.getDevices()) {
            deviceNames.add(device.getDeviceName());
        }

        // The stored id is turned into a name because initSpinner matches by name. For example,
        // DashboardTest stores id 2 and expects "Vanch VH-H78" to be selected.
        spinnerDevice = initSpinner(root, R.id.spinner_device, deviceNames,
                ScannerDevice.getDeviceById(saved.getDeviceId()).getDeviceName());
        spinnerNotificationLevel = initSpinner(root, R.id.spinner_notification_level, NotificationLevel.getNames(), saved.getNotificationLevel());
        spinnerBarcodeMode = initSpinner(root, R.id.spinner_barcode_mode, BarcodeMode.getNames(), saved.getBarcodeMode());
        // Both key spinners share one list of names, so the same key can be chosen for the barcode
        // scanner and the LF scanner.
        spinnerKeyBarcode = initSpinner(root, R.id.spinner_key_barcode, FunctionKeys.getNames(), saved.getKeyBarcode());
        spinnerKeyLF = initSpinner(root, R.id.spinner_key_lf, FunctionKeys.getNames(), saved.getKeyLF());

        return root;
    }

    /**
     * A saved value that is not among the names, such as an empty key, shows the first: NONE.
     */
    private Spinner initSpinner(View root, int spinnerId, List<String> names, String selectedName) {
        Spinner spinner = root.findViewById(spinnerId);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(root.getContext(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // indexOf returns -1 for a name that is absent or null, and max clamps that to position 0,
        // so a selection always exists.
        spinner.setSelection(Math.max(0, names.indexOf(selectedName)));
        return spinner;
    }

    private void saveScannerConfigSettings() {
        ScannerConfigSettings scannerConfigSettings = new ScannerConfigSettings();
        // This relies on deviceNames having the order of getDevices(). The selection set in
        // initSpinner keeps the position from being INVALID_POSITION (-1), which would make get
        // throw.
        ScannerDevice device = dashboardViewModel.getDevices().get(spinnerDevice.getSelectedItemPosition());
        scannerConfigSettings.setDeviceId(device.getDeviceId());
        // The selected items are the name strings themselves, so the stored values are the shown
        // names, such as "FROM_BROADCAST".
        scannerConfigSettings.setNotificationLevel((String) spinnerNotificationLevel.getSelectedItem());
        scannerConfigSettings.setBarcodeMode((String) spinnerBarcodeMode.getSelectedItem());
        scannerConfigSettings.setKeyBarcode((String) spinnerKeyBarcode.getSelectedItem());
        scannerConfigSettings.setKeyLF((String) spinnerKeyLF.getSelectedItem());

        // setValue needs the main thread, where menu callbacks run. A new object is posted each
        // time, and setValue dispatches even an equal value, so saving unchanged settings still
        // notifies observers.
        dashboardViewModel.setScannerConfigSettings(scannerConfigSettings);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the options menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.toolbar_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The toolbar menu is shared; add and delete are hidden here, leaving save.
        hideMenuItemById(menu, R.id.action_add);
        // hideMenuItemById skips ids the menu lacks, so a menu without add or delete does not
        // throw.
        hideMenuItemById(menu, R.id.action_delete);
    }

    private void hideMenuItemById(Menu menu, int menuItemId)
    {
        MenuItem item = menu.findItem(menuItemId);
        if(item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Returning true marks save as handled; other items go to Fragment's default, which
        // returns false.
        if (item.getItemId() == R.id.action_save) {
            saveScannerConfigSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
