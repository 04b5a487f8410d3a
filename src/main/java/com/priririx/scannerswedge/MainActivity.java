/*
 * Runs the scanner wedge: it loads saved scanner settings, binds an LF scan service and a barcode
 * scan service, and registers a barcode broadcast receiver, each only when the settings ask for it
 * and the device supports it. Scan results, timeouts and errors come back as Handler messages to
 * handleMessage on the main thread. These are filtered by the configured notification level into
 * the notifications view model, and scanned codes are re-broadcast as intents. Function-key
 * broadcasts trigger a scan on the matching scanner. Scanners are set up on every resume and torn
 * down when the activity finishes, is destroyed, or its settings change.
 */
package com.priririx.scannerswedge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.priririx.scannerswedge.R;
import com.priririx.scannerswedge.enums.FunctionKeys;
import com.priririx.scannerswedge.enums.NotificationLevel;
import com.priririx.scannerswedge.enums.PEAppScanAction;
import com.priririx.scannerswedge.enums.PEAppScannerType;
import com.priririx.scannerswedge.handlers.BarcodeScanService;
import com.priririx.scannerswedge.handlers.IDeviceBarcodeBroadcast;
import com.priririx.scannerswedge.handlers.LFScanService;
import com.priririx.scannerswedge.models.ScanMessages;
import com.priririx.scannerswedge.models.ScannerConfigSettings;
import com.priririx.scannerswedge.models.devices.ScannerDevice;
import com.priririx.scannerswedge.ui.dashboard.DashboardViewModel;
import com.priririx.scannerswedge.ui.notifications.NotificationsViewModel;
import com.priririx.scannerswedge.utils.AppNotifications;
import com.priririx.scannerswedge.utils.AppUtils;
import com.priririx.scannerswedge.utils.BarcodeReceiver;
import com.priririx.scannerswedge.utils.KeyReceiver;
import com.priririx.scannerswedge.utils.PEAppScanBroadcastUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity extends AppCompatActivity implements Handler.Callback {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Kept static so keyReceived can show its Toast through it; set once per onCreate.
     */
    private static Context context;
    private static AppUtils appUtils;

    private NotificationsViewModel notificationsViewModel;
    private DashboardViewModel dashboardViewModel;

    private NotificationLevel notificationLevel;
    private ScannerConfigSettings scannerConfigSettings;
    private KeyReceiver keyReceiver;
    /**
     * Handed to both services and to the barcode receiver so that their results arrive in
     * handleMessage; it is null until the end of onCreate.
     */
    private Handler mainThreadHandler = null;
    private AppNotifications appNotifications;

    private LFScanService lfScanService; // LF scanner service
    private boolean lfScanServiceIsBound = false;
    /**
     * Binding is asynchronous, so reading starts here once the binder arrives rather than right
     * after bindService returns.
     */
    private ServiceConnection lfScanServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LFScanService.LFScanBinder binder = (LFScanService.LFScanBinder) service;
            lfScanService = binder.getService();
            lfScanServiceIsBound = true;

            startReadingLF();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only a lost connection lands here; an explicit unbindService does not call this, so
            // unbindLFScanService clears the flag itself.
            lfScanServiceIsBound = false;
        }
    };

    private BarcodeScanService barcodeScanService; // Barcode scanner service
    private boolean barcodeScanServiceIsBound = false;
    private ServiceConnection barcodeScanServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            BarcodeScanService.BarcodeScanBinder binder = (BarcodeScanService.BarcodeScanBinder)service;
            barcodeScanService = binder.getService();
            barcodeScanServiceIsBound = true;

            // Same role as the LF connection: reading begins once the service instance is known.
            startReadingBarcode();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            barcodeScanServiceIsBound = false;
        }
    };

    /**
     * Doubles as the registration flag: non-null means registered with this activity.
     */
    private BarcodeReceiver barcodeReceiver;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_devices, R.id.navigation_notifications)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);

        MainActivity.context = getApplicationContext();
        appUtils = new AppUtils(getApplicationContext());

        initNotificationsViewModel();
        initDashboardViewModel();
        initScannerConfigSettings();
        initNotifications();
        initKeyReceiver();

        // Created on the main thread, so Handler(this) uses the main looper and every scan message
        // is handled on the UI thread.
        mainThreadHandler = new Handler(this);
    }

    protected void onResume() {
        super.onResume();

        // Runs on each resume; the bind, start and register steps each check their own state, so
        // repeated resumes do not bind or register twice.
        initializeScanners();
    }

    protected void onPause() {
        super.onPause();
        // Teardown happens only when the activity is really going away; an ordinary pause keeps
        // scanning and the key receiver alive.
        if (isFinishing()) {
            unregisterReceiver(keyReceiver);
            cleanupScanners();
            // Notifications are stopped only on this finishing path; onDestroy after a recreation
            // leaves them running.
            stopNotifications();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Destroyed without finishing, e.g. recreated on a configuration change: onPause left the
        // receivers and scanners in place.
        if (!isFinishing()) {
            unregisterReceiver(keyReceiver);
            cleanupScanners();
        }
    }

    private void initScannerConfigSettings() {
        // Reloads settings from storage, which is also how changeScannerConfigSettings picks up
        // what it just saved.
        scannerConfigSettings = appUtils.getSavedScannerConfigSettings();
        setSelectedNotificationLevel();
    }

    private void initNotifications() {
        appNotifications = new AppNotifications(getApplicationContext());
        setAppNotification(getString(R.string.notification_app_start));
    }

    private void setAppNotification(String text) {
        String appName = getString(R.string.app_name);
        appNotifications.updateNotification(AppNotifications.NOTIFICATION_APP, appName, text);
    }

    private void stopNotifications() {
        appNotifications.stopAllNotifications();
    }

    private void initializeScanners() {
        setAppNotification(getString(R.string.notification_app_scanners_start));

        checkAndBindLFScanService();
        // Right after a fresh bindService this returns at once because the bound flag is still
        // false; it does real work only when the service was already bound from an earlier resume.
        startReadingLF();
        checkAndBindBarcodeScanService();
        startReadingBarcode();
        checkAndRegisterBarcodeReceiver();
    }

    private void cleanupScanners() {
        setAppNotification(getString(R.string.notification_app_scanners_stop));

        stopReadingLF();
        unbindLFScanService();
        stopReadingBarcode();
        unbindBarcodeScanService();
        unregisterBarcodeReceiver();
    }

    //region LF-scanner

    private void checkAndBindLFScanService() {
        // Both the unsupported-device case and any failure from bindService end in the catch,
        // which turns them into an LF error notification instead of crashing.
        try {
            if (lfScanServiceIsBound)
                return;

            if (scannerConfigSettings.useLFScanner()) {
                if (!scannerConfigSettings.deviceSupportsScanningLF()) {
                    String errorMsg = getString(R.string.device_no_scan_lf);
                    // Thrown only to carry the localized message into the catch below.
                    throw new Exception(errorMsg);
                }

                bindService(new Intent(this, LFScanService.class), lfScanServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (Throwable t) {
            addNotificationForError(PEAppScannerType.LF_SCANNER, t.getMessage());
        }
    }

    private void unbindLFScanService() {
        if (lfScanServiceIsBound) {
            // The flag is reset here because unbindService does not fire onServiceDisconnected.
            unbindService(lfScanServiceConnection);
            lfScanServiceIsBound = false;
        }
    }

    private void startReadingLF() {
        // The isReading guard lets both onServiceConnected and initializeScanners call this
        // without starting a second read.
        if (!lfScanServiceIsBound || lfScanService.isReading())
            return;

        ScannerDevice scannerDevice = ScannerDevice.getDeviceById(scannerConfigSettings.getDeviceId());

        lfScanService.startReading(mainThreadHandler, appNotifications, scannerDevice);
    }

    private void stopReadingLF() {
        // Checks the instance rather than the bound flag, so stopReading is also sent to a service
        // whose connection was lost.
        if (lfScanService != null)
            lfScanService.stopReading();
    }

    //endregion

    //region Barcode-scanner

    private void checkAndBindBarcodeScanService() {
        // Mirrors checkAndBindLFScanService; failures are reported as BARCODE_SCANNER errors.
        try {
            if (barcodeScanServiceIsBound)
                return;

            if (scannerConfigSettings.useBarcodeScanner()) {
                if (!scannerConfigSettings.deviceSupportsScanningBarcode()) {
                    String errorMsg = getString(R.string.device_no_scan_barcode);
                    throw new Exception(errorMsg);
                }

                bindService(new Intent(this, BarcodeScanService.class), barcodeScanServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (Throwable t) {
            addNotificationForError(PEAppScannerType.BARCODE_SCANNER, t.getMessage());
        }
    }

    private void unbindBarcodeScanService() {
        if (barcodeScanServiceIsBound) {
            unbindService(barcodeScanServiceConnection);
            barcodeScanServiceIsBound = false;
        }
    }

    private void startReadingBarcode() {
        if (!barcodeScanServiceIsBound || barcodeScanService.isReading())
            return;

        barcodeScanService.startReading(mainThreadHandler, appNotifications);
    }

    private void stopReadingBarcode() {
        if (barcodeScanService != null)
            barcodeScanService.stopReading();
    }

    //endregion


    //region Barcode-broadcast-receiver

    private void checkAndRegisterBarcodeReceiver() {
        try {
            // Returns early when a receiver is already registered, so a second resume does not
            // register it twice.
            if (barcodeReceiverRegistered())
                return;

            if (scannerConfigSettings.useBarcodeFromBroadcast()) {
                if (!scannerConfigSettings.deviceSupportsBarcodeFromBroadcast()) {
                    String errorMsg = getString(R.string.device_no_barcode_broadcast);
                    throw new Exception(errorMsg);
                }

                // The device chosen in the settings supplies both the broadcast parser handed to
                // the receiver and the intent filter, so the actions listened for depend on that
                // device.
                ScannerDevice scannerDevice = ScannerDevice.getDeviceById(scannerConfigSettings.getDeviceId());
                IDeviceBarcodeBroadcast deviceBarcodeBroadcast = scannerDevice.getDeviceBarcodeBroadcast();

                barcodeReceiver = new BarcodeReceiver(mainThreadHandler, deviceBarcodeBroadcast);
                IntentFilter intentFilter = deviceBarcodeBroadcast.getIntentFilterForBroadcastReceiver();
                registerReceiver(barcodeReceiver, intentFilter);
            }
        } catch (Throwable t) {
            AppUtils.LogError(TAG, "checkAndRegisterBarcodeReceiver", t);
            // Unlike the two bind methods, failures here are also written to the log.
            addNotificationForError(PEAppScannerType.BARCODE_BC_SCANNER, t.getMessage());
        }
    }

    private boolean barcodeReceiverRegistered() {
        return barcodeReceiver != null;
    }

    private void unregisterBarcodeReceiver() {
        if (barcodeReceiverRegistered()) {
            unregisterReceiver(barcodeReceiver);
            // Nulling the field is what marks the receiver as unregistered for the next
            // checkAndRegisterBarcodeReceiver.
            barcodeReceiver = null;
        }
    }

    //endregion

    private void initNotificationsViewModel() {
        // Scoped to this activity, so it is the same view model instance that any fragment asking
        // the activity's provider receives.
        notificationsViewModel = new ViewModelProvider(this).get(NotificationsViewModel.class);
    }

    private void initDashboardViewModel() {
        dashboardViewModel = new ViewModelProvider(this).get(DashboardViewModel.class);
        dashboardViewModel.getScannerConfigSettings().observe(this, (scannerConfigSettings) -> {
            // Null values are skipped, so only an actual settings object triggers a restart of the
            // scanners.
            if (scannerConfigSettings != null)
                changeScannerConfigSettings(scannerConfigSettings);
        });
    }

    private void changeScannerConfigSettings(ScannerConfigSettings scannerConfigSettings) {
        // Order matters: the scanners are torn down under the old settings, then the new ones are
        // saved, re-read and used to start the scanners again.
        cleanupScanners();

        appUtils.setSavedScannerConfigSettings(scannerConfigSettings);
        addNotification(getString(R.string.configuration_saved));

        initScannerConfigSettings(); // Get the notification level and scanner config settings.
        initializeScanners();
    }

    private void initKeyReceiver() {
        keyReceiver = new KeyReceiver();
        registerKeyReceiver(keyReceiver);
    }

    private void registerKeyReceiver(KeyReceiver keyReceiver) {
        IntentFilter filter = new IntentFilter();
        // Both function-key actions go to the same receiver and are treated alike.
        filter.addAction("android.rfid.FUN_KEY");
        filter.addAction("android.intent.action.FUN_KEY") ;
        registerReceiver(keyReceiver, filter);
    }

    public void keyReceived(int keyCode) {
        // The numeric key code is turned into its FunctionKeys name because the settings match
        // keys by name.
        String keyCodeText = FunctionKeys.valueOf(keyCode).name();

        // No scan starts until the configuration is complete; the user sees a long Toast instead.
        if (!scannerConfigSettings.configurationValid()) {
            String errorMsg = getString(R.string.config_not_completed);
            Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
            return;
        }

        // If one key is assigned to both scanners, the barcode scan wins because it is tested
        // first.
        if (scannerConfigSettings.isKeyBarcode(keyCodeText)) {
            setAppNotification(getString(R.string.notification_app_key_barcode));
            startScanningBarcode();
        }
        else if (scannerConfigSettings.isKeyLF(keyCodeText)) {
            setAppNotification(getString(R.string.notification_app_key_lf));
            startScanningLF();
        }
    }

    private void startScanningBarcode() {
        // A key press before the service connects, or when the barcode scanner is off, is silently
        // ignored.
        if (barcodeScanServiceIsBound)
            barcodeScanService.startScanning();
    }

    private void startScanningLF() {
        if (lfScanServiceIsBound)
            lfScanService.startScanning();
    }

    private void setSelectedNotificationLevel() {
        try {
            // A stored name that matches no NotificationLevel falls back to TIME_OUT.
            notificationLevel = NotificationLevel.valueOf(scannerConfigSettings.getNotificationLevel());
        } catch (IllegalArgumentException e) {
            notificationLevel = NotificationLevel.TIME_OUT;
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Every message carries its text in obj: the scanned code for results, the error text for
        // errors; the timeout cases ignore it.
        String scannedCode = (String)msg.obj;
        switch (msg.what) {
            case ScanMessages.MESSAGE_LF_SCAN_TIMEOUT:
                addNotificationForTimeOut(PEAppScannerType.LF_SCANNER);
                break;

            case ScanMessages.MESSAGE_LF_SCAN_RESULT:
                // Only the notification depends on the level; the broadcast below is sent for
                // every result regardless.
                addNotification(PEAppScannerType.LF_SCANNER, scannedCode);
                sendBroadcastWithScannedCode(PEAppScannerType.LF_SCANNER, scannedCode);
                break;

            case ScanMessages.MESSAGE_BARCODE_SCAN_RESULT:
                addNotification(PEAppScannerType.BARCODE_SCANNER, scannedCode);
                sendBroadcastWithScannedCode(PEAppScannerType.BARCODE_SCANNER, scannedCode);
                break;

            case ScanMessages.MESSAGE_BARCODE_READ_ERROR:
                addNotificationForError(PEAppScannerType.BARCODE_SCANNER, scannedCode);
                break;

            case ScanMessages.MESSAGE_BARCODE_SCAN_TIMEOUT:
                addNotificationForTimeOut(PEAppScannerType.BARCODE_SCANNER);
                break;

            case ScanMessages.MESSAGE_BARCODE_BC_SCAN_RESULT:
                addNotification(PEAppScannerType.BARCODE_BC_SCANNER, scannedCode);
                sendBroadcastWithScannedCode(PEAppScannerType.BARCODE_BC_SCANNER, scannedCode);
                break;

            case ScanMessages.MESSAGE_BARCODE_BC_SCAN_ERROR:
                addNotificationForError(PEAppScannerType.BARCODE_BC_SCANNER, scannedCode);
                break;
        }

        // Returning false lets the Handler run its own handleMessage as well, which for a plain
        // Handler does nothing.
        return false;
    }

    private void addNotification(String message) {
        // Each kind of notification has a threshold: it is shown when the configured level's value
        // is at least that threshold, so raising the level can only add kinds, never remove them.
        if (notificationLevel.getValue() >= NotificationLevel.NONE.getValue()) {
            notificationsViewModel.addNotification(message);
        }
    }

    private void addNotification(PEAppScannerType peAppScannerType, String message) {
        if (notificationLevel.getValue() >= NotificationLevel.SCANNED_CODE.getValue()) {
            // Prefixed with the enum constant name, for example "LF_SCANNER: " followed by the
            // scanned code.
            message = peAppScannerType.name() + ": " + message;
            notificationsViewModel.addNotification(message);
        }
    }

    private void addNotificationForError(PEAppScannerType peAppScannerType, String message) {
        if (notificationLevel.getValue() >= NotificationLevel.SCAN_ERROR.getValue()) {
            // Errors read as, for example, "BARCODE_SCANNER, error: " followed by the message,
            // which can be null when the Throwable had none.
            message = peAppScannerType.name() + ", error: " + message;
            notificationsViewModel.addNotification(message);
        }
    }

    private void addNotificationForTimeOut(PEAppScannerType peAppScannerType) {
        if (notificationLevel.getValue() >= NotificationLevel.TIME_OUT.getValue()) {
            String message = peAppScannerType.name() + ": " + getString(R.string.timed_out);
            notificationsViewModel.addNotification(message);
        }
    }

    private void sendBroadcastWithScannedCode(PEAppScannerType peAppScannerType, String scannedCode) {
        // The action, the scanner type and the code all go into the intent so that receivers can
        // tell LF, barcode and broadcast-barcode scans apart.
        Intent intent = PEAppScanBroadcastUtils.getIntentForScanBroadcast(PEAppScanAction.CODE_SCANNED.getValue(), peAppScannerType.getValue(), scannedCode);
        sendBroadcast(intent);
    }

}
