/*
 * Checks MainActivity from start to finish. At launch it checks the action bar, the three-item
 * bottom navigation, the home screen, the screen kept on, an ongoing status notification and the
 * key receivers. On home it checks the version and device texts. It checks the Notifications
 * list's order and times and the delete item. On finish it checks that receivers go, LF reading
 * stops, a service connection is unbound and notifications are cancelled.
 */
package com.priririx.scannerswedge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.priririx.scannerswedge.models.devices.Device_VH71T;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsHomeWithNavigationAndPostsTheAppNotification() {
        launch();

        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals("Home", activity.getSupportActionBar().getTitle().toString());
        Menu menu = ((BottomNavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertEquals(3, menu.size());
        assertEquals("Dashboard", menu.findItem(R.id.navigation_dashboard).getTitle().toString());
        assertEquals("Notifications", menu.findItem(R.id.navigation_notifications).getTitle().toString());
        assertNotNull(activity.findViewById(R.id.txtVersion));
        // The bit is tested rather than equality, since the window carries other flags too.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // The notification is looked up by the id the app posts it with; if it were missing, the
        // next line would throw.
        Notification notification = notifications().getNotification(20001);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Both key actions are registered, so either form of the key broadcast is received.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("android.rfid.FUN_KEY")));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("android.intent.action.FUN_KEY")));
    }

    @Test
    public void homeShowsVersionsAndDevice() {
        launch();

        assertEquals("4.0 (2022.1021)", text(R.id.txtVersion));
        assertEquals("2.9.0", text(R.id.txtPigExpertAppVersion));
        // Comparing with the Build values lets the test hold for whatever device Robolectric
        // simulates.
        assertEquals(Build.MANUFACTURER, text(R.id.txtDeviceInfoManufacturer));
        assertEquals(Build.MODEL, text(R.id.txtDeviceInfoModel));
        assertEquals("Android " + Build.VERSION.RELEASE, text(R.id.txtDeviceInfoAndroidVersion));
        assertEquals("API " + Build.VERSION.SDK_INT, text(R.id.txtDeviceInfoApiLevel));
    }

    @Test
    public void notificationsListNewestFirstWithTimeAndDeleteClearsIt() {
        // Datalogic scans no LF: the LF key gives an error at start; a broadcast scan comes after.
        saveSettings(4, "SCANNED_CODE", "FROM_BROADCAST", "NONE", "F2");
        launch();
        sendDatalogicScan("123");

        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_notifications);
        idle();
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convertView builds a fresh row, bound from the adapter's item at
        // that position.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("BARCODE_BC_SCANNER: 123", ((TextView) newest.findViewById(R.id.notification_text)).getText().toString());
        // This checks only that a time is shown; its format comes from NotificationInfo and is not
        // checked.
        assertNotEquals("", ((TextView) newest.findViewById(R.id.notification_time)).getText().toString());
        View oldest = list.getAdapter().getView(1, null, list);
        assertTrue(((TextView) oldest.findViewById(R.id.notification_text)).getText().toString().startsWith("LF_SCANNER, error: "));

        // The count is read without an idle, so the clear must reach the adapter during the click
        // itself.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_delete));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void finishingUnregistersReceiversStopsScannersAndCancelsNotifications() throws InterruptedException {
        makeScanServicesBindable();
        // The device id comes from the class rather than a literal, so the test follows that
        // device's id.
        saveSettings(new Device_VH71T().getDeviceId(), "SCANNED_CODE", "FROM_BROADCAST", "NONE", "F2");
        launch();
        // Reading starts only after binding, asynchronously, so the test waits instead of
        // asserting at once.
        waitFor(lfScanService::isReading);
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("com.rfid.SCAN")));

        activity.finish();
        // Only pause runs before the checks, so everything asserted below happens in onPause while
        // finishing, not in onStop or onDestroy.
        controller.pause();

        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("android.rfid.FUN_KEY")));
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("com.rfid.SCAN")));
        assertFalse(lfScanService.isReading());
        // Exactly one service connection was unbound by the pause.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertEquals(0, notifications().size());
        // The test finishes the lifecycle itself because finishActivity skips an activity that is
        // already finishing.
        controller.stop().destroy();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
