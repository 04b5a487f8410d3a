/*
 * Drives the Dashboard screen through the bottom navigation. One test checks the defaults shown
 * when nothing is saved, changes three spinners and saves. It then verifies the stored settings,
 * the confirmation entry, and that a broadcast scan works in the new mode. The other test checks
 * that saved choices reappear and that the toolbar shows save but not delete. choose selects by
 * the shown name and fails if that name is not offered.
 */
package com.priririx.scannerswedge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.priririx.scannerswedge.models.ScannerConfigSettings;
import com.priririx.scannerswedge.utils.AppUtils;

import org.junit.Test;

public class DashboardTest extends AppTestBase {

    private void openDashboard() {
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_dashboard);
        idle();
    }

    private Spinner spinner(int id) {
        return activity.findViewById(id);
    }

    private void choose(int spinnerId, String name) {
        Spinner spinner = spinner(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // The adapters hold the plain name strings, so equals on the name finds the item.
            if (spinner.getItemAtPosition(i).equals(name)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError(name + " is not offered");
    }

    private void assertShown(String device, String level, String barcodeMode, String keyBarcode, String keyLF) {
        assertEquals(device, spinner(R.id.spinner_device).getSelectedItem());
        assertEquals(level, spinner(R.id.spinner_notification_level).getSelectedItem());
        assertEquals(barcodeMode, spinner(R.id.spinner_barcode_mode).getSelectedItem());
        assertEquals(keyBarcode, spinner(R.id.spinner_key_barcode).getSelectedItem());
        assertEquals(keyLF, spinner(R.id.spinner_key_lf).getSelectedItem());
    }

    @Test
    public void saveAppliesTheChosenSettings() {
        launch();
        openDashboard();
        // Nothing saved yet: the defaults, and the empty keys show NONE.
        assertShown("NONE", "TIME_OUT", "NONE", "NONE", "NONE");
        // This is the length of the device list, so a change to ScannerDevice.getDevices shows up
        // here.
        assertEquals(5, spinner(R.id.spinner_device).getCount());

        choose(R.id.spinner_device, "Datalogic");
        choose(R.id.spinner_notification_level, "SCANNED_CODE");
        choose(R.id.spinner_barcode_mode, "FROM_BROADCAST");
        // clickMenuItem returns true only if something handled the item, which the fragment's
        // onOptionsItemSelected does for save.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_save));
        idle();

        ScannerConfigSettings saved = new AppUtils(app).getSavedScannerConfigSettings();
        // The chosen "Datalogic" maps back to id 4 through its position in the device list.
        assertEquals(4, saved.getDeviceId());
        assertEquals("SCANNED_CODE", saved.getNotificationLevel());
        assertEquals("FROM_BROADCAST", saved.getBarcodeMode());
        assertEquals("NONE", saved.getKeyBarcode());
        assertEquals("NONE", saved.getKeyLF());
        assertEquals(app.getString(R.string.configuration_saved), listed().get(0));

        // The surrounding spaces are trimmed from the listed code, and the scan is listed at all,
        // so the new FROM_BROADCAST mode took effect without a relaunch.
        sendDatalogicScan(" 4006381333931 ");
        assertEquals("BARCODE_BC_SCANNER: 4006381333931", listed().get(0));
    }

    @Test
    public void dashboardShowsTheSavedChoicesAndOnlySave() {
        makeScanServicesBindable();
        saveSettings(2, "SCAN_ERROR", "BARCODE_SCANNER", "F5", "F3");
        launch();
        openDashboard();

        assertShown("Vanch VH-H78", "SCAN_ERROR", "BARCODE_SCANNER", "F5", "F3");
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_save).isVisible());
        // onPrepareOptionsMenu hides delete; add is not checked here.
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.action_delete).isVisible());
    }
}
