/*
 * Base for the Robolectric tests that drive MainActivity. A test first calls the setup helpers it
 * needs (stored settings, port bytes, bindable services), then launch, then acts through
 * broadcasts and the main looper. It reads results from status notifications, the Notifications
 * list and sent broadcasts. setUpHost points the serialport.dir property at a fresh temporary
 * folder, and writeToPort appends to ttyS<n> files in it. The tests store settings before launch,
 * and finishActivity tears down any activity still running.
 */
package com.priririx.scannerswedge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.priririx.scannerswedge.handlers.BarcodeScanService;
import com.priririx.scannerswedge.handlers.LFScanService;
import com.priririx.scannerswedge.models.NotificationInfo;
import com.priririx.scannerswedge.models.ScannerConfigSettings;
import com.priririx.scannerswedge.ui.notifications.NotificationsViewModel;
import com.priririx.scannerswedge.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Launches MainActivity as the launcher does, after the settings a user saved earlier, with the
 * serial ports (files of the stand-in) in a fresh folder and, where a test asks, the host's part of
 * binding the scan services.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The rule creates the folder before each test and deletes it afterwards, so port files never
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder ports = new TemporaryFolder();

    protected Application app;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected LFScanService lfScanService;
    protected BarcodeScanService barcodeScanService;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        // A system property is seen by all code in this JVM that reads serialport.dir. It is reset
        // for each test because each test gets a new folder.
        System.setProperty("serialport.dir", ports.getRoot().getPath());
    }

    @After
    public void finishActivity() {
        // This skips tests that never launched and tests that finished the activity themselves,
        // such as the finishing test in MainActivityTest, which pauses, stops and destroys it on
        // its own.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            controller.pause().stop().destroy();
        }
    }

    /** Android's part of bindService, which Robolectric leaves to the test. */
    protected void makeScanServicesBindable() {
        // setupService creates each service and runs its onCreate, so tests can read its state
        // directly, as with lfScanService.isReading.
        lfScanService = Robolectric.setupService(LFScanService.class);
        barcodeScanService = Robolectric.setupService(BarcodeScanService.class);
        // A bind intent for each service class is paired with that class's component and with the
        // binder that onBind returns, which is what the activity's connection receives.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LFScanService.class),
                new ComponentName(app, LFScanService.class), lfScanService.onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BarcodeScanService.class),
                new ComponentName(app, BarcodeScanService.class), barcodeScanService.onBind(null));
    }

    protected void saveSettings(int deviceId, String notificationLevel, String barcodeMode, String keyBarcode, String keyLF) {
        ScannerConfigSettings settings = new ScannerConfigSettings();
        settings.setDeviceId(deviceId);
        settings.setNotificationLevel(notificationLevel);
        settings.setBarcodeMode(barcodeMode);
        settings.setKeyBarcode(keyBarcode);
        settings.setKeyLF(keyLF);
        // This writes through AppUtils, the same store the app reads, so launch finds it as a
        // user's earlier save.
        new AppUtils(app).setSavedScannerConfigSettings(settings);
    }

    protected void writeToPort(int port, byte[] bytes) throws IOException {
        // Append mode queues several writes to one port in order, and the file is created if it is
        // absent.
        try (FileOutputStream out = new FileOutputStream(ports.getRoot().toPath().resolve("ttyS" + port).toFile(), true)) {
            out.write(bytes);
        }
    }

    protected MainActivity launch() {
        // setup drives create, start, postCreate, resume and visible, so the activity is resumed
        // when this returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** The status-bar notifications that the app posted. */
    protected ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The texts on the Notifications screen's list, newest first. */
    protected List<String> listed() {
        List<String> texts = new ArrayList<>();
        // This reads NotificationItems from the activity's ViewModelStore, so the Notifications
        // screen does not need to be open.
        for (NotificationInfo item : new ViewModelProvider(activity).get(NotificationsViewModel.class).NotificationItems) {
            texts.add(item.notificationText);
        }
        return texts;
    }

    /**
     * The device's key broadcast. Android hands a receiver that an activity registered that
     * activity as its context, Robolectric its ContextImpl: the test delivers it as Android does.
     */
    protected void releaseKey(int keyCode) {
        // keydown false makes this a key release, and keyCode picks the function key.
        Intent intent = new Intent("android.rfid.FUN_KEY").putExtra("keyCode", keyCode).putExtra("keydown", false);
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(intent)) {
            receiver.onReceive(activity, intent);
        }
        // idle lets any work the receivers queued on the main looper finish before the test
        // asserts.
        idle();
    }

    protected void sendDatalogicScan(String code) {
        // Robolectric queues broadcast delivery on the main looper, hence the idle below. The
        // receiver must match both the action and the category.
        app.sendBroadcast(new Intent("com.datalogic.decodewedge.decode_action")
                .addCategory("com.datalogic.decodewedge.decode_category")
                .putExtra("com.datalogic.decode.intentwedge.barcode_string", code));
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time because the awaited work, such as reading the port, may
        // run off the main thread. The idle after each sleep delivers what that work posted.
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean()) {
            // Asserting inside the loop fails the test at the first check past the deadline
            // instead of looping forever.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(50);
            idle();
        }
    }

    /** The last broadcast sent to the PigExpert app. */
    protected Intent lastScanBroadcast() {
        Intent last = null;
        // getBroadcastIntents lists the broadcasts sent so far in order. The loop keeps the last
        // match and returns null if none was sent.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.priririx.pigexpertapp.SCANBC".equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }
}
