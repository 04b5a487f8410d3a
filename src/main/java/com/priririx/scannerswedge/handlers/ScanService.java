/*
 * Base class for the scanner services. It wires the Android service lifecycle to abstract hooks
 * and holds, through weak references, the main-thread handler that receives scan messages and the
 * notification helper. onCreate sets context and lets the subclass build its threads and scan
 * state. initReading must run before any notification or message call, and onDestroy stops reading
 * and removes the notification.
 */
package com.priririx.scannerswedge.handlers;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.priririx.scannerswedge.utils.AppNotifications;

import java.lang.ref.WeakReference;

public abstract class ScanService extends Service {
    private final static String TAG = "ScanService";
    protected Context context;
    /**
     * Weak references, so the service does not keep the handler or the notifications alive; get()
     * returns null once they are collected.
     */
    private WeakReference<Handler> mainThreadHandler;
    private WeakReference<AppNotifications> appNotifications;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        initScanInfo();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return getBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopReading();
    }

    protected void initReading(Handler mainThreadHandler, AppNotifications appNotifications) {
        this.mainThreadHandler = new WeakReference<>(mainThreadHandler);
        this.appNotifications = new WeakReference<>(appNotifications);

        initializeNotification();
    }

    protected abstract void initScanInfo();
    protected abstract IBinder getBinder();
    protected abstract String getNotificationTitleString();
    protected abstract String getNotificationStartString();
    protected abstract int getNotificationId();
    public abstract boolean isReading();
    protected abstract void stopReadingScanner();

    private void initializeNotification() {
        String notificationStart = getNotificationStartString();
        updateNotification(notificationStart);
    }

    protected void updateNotification(String text) {
        String notificationTitle = getNotificationTitleString();
        int notificationId = getNotificationId();
        appNotifications.get().updateNotification(notificationId, notificationTitle, text);
    }

    private void stopNotification() {
        int notificationId = getNotificationId();
        appNotifications.get().stopNotification(notificationId);
    }

    protected void sendScanMessage(int what, String message) {
        // Called from worker threads; the message carries the text as its obj and is handled on
        // the handler's own thread.
        mainThreadHandler.get().obtainMessage(what, message).sendToTarget();
    }

    public void stopReading() {
        // The subclass stops its hardware before the notification is removed.
        stopReadingScanner();
        stopNotification();
    }
}
