/*
 * Persists the scanner configuration in the default SharedPreferences and provides logging and a
 * character-trim helper. The constructor stores the preferences in a static field that the
 * instance getters and setters read, so an instance must be constructed before they are used.
 * getSavedScannerConfigSettings fills a ScannerConfigSettings from five keys, with defaults for
 * missing ones, and setSavedScannerConfigSettings writes the same five keys back. The static
 * logging methods prefix every tag with "SCAN_" so app logs can be filtered together.
 */
package com.priririx.scannerswedge.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.priririx.scannerswedge.enums.BarcodeMode;
import com.priririx.scannerswedge.enums.NotificationLevel;
import com.priririx.scannerswedge.models.ScannerConfigSettings;
import com.priririx.scannerswedge.models.devices.Device_None;

public class AppUtils {
    public static final String TAG_LOGGING = "SCAN";

    private static SharedPreferences sharedPreferences = null;
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    private static final String KEY_NOTIFICATION_LEVEL = "KEY_NOTIFICATION_LEVEL";
    private static final String KEY_BARCODE_MODE = "KEY_BARCODE_MODE";
    private static final String KEY_BARCODE = "KEY_BARCODE";
    private static final String KEY_LF = "KEY_LF";

    public AppUtils(Context context){
        // Static, so the preferences of the most recently constructed instance serve every
        // instance.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private String getSavedPreferenceString(String key, String defaultValue){
        return sharedPreferences.getString(key, defaultValue);
    }

    private void setSavedPreferenceString(String key, String value){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply updates memory at once and writes to disk asynchronously, reporting no result.
        editor.apply();
    }

    private int getSavedPreferenceInt(String key, int defaultValue){
        return sharedPreferences.getInt(key, defaultValue);
    }

    private void setSavedPreferenceInt(String key, int value){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public ScannerConfigSettings getSavedScannerConfigSettings(){
        ScannerConfigSettings scannerConfigSettings = new ScannerConfigSettings();

        // Missing keys yield DEVICE_ID_NONE, the TIME_OUT and NONE enum names, and empty key
        // strings.
        scannerConfigSettings.setDeviceId( getSavedPreferenceInt(KEY_DEVICE_ID, Device_None.DEVICE_ID_NONE));
        scannerConfigSettings.setNotificationLevel(getSavedPreferenceString(KEY_NOTIFICATION_LEVEL, NotificationLevel.TIME_OUT.name()));
        scannerConfigSettings.setBarcodeMode(getSavedPreferenceString(KEY_BARCODE_MODE, BarcodeMode.NONE.name()));
        scannerConfigSettings.setKeyBarcode(getSavedPreferenceString(KEY_BARCODE, ""));
        scannerConfigSettings.setKeyLF(getSavedPreferenceString(KEY_LF, ""));

        return scannerConfigSettings;
    }

    public void setSavedScannerConfigSettings(ScannerConfigSettings scannerConfigSettings){

        setSavedPreferenceInt(KEY_DEVICE_ID, scannerConfigSettings.getDeviceId());
        setSavedPreferenceString(KEY_NOTIFICATION_LEVEL, scannerConfigSettings.getNotificationLevel());
        setSavedPreferenceString(KEY_BARCODE_MODE, scannerConfigSettings.getBarcodeMode());
        setSavedPreferenceString(KEY_BARCODE, scannerConfigSettings.getKeyBarcode());
        setSavedPreferenceString(KEY_LF, scannerConfigSettings.getKeyLF());
    }

    // ----- LOGGING -----

    public static void LogMessage(String tag, String methodName, String message) {

        // For tag "HomeViewModel" the log tag becomes "SCAN_HomeViewModel"; the thread name shows
        // which thread logged.
        Log.i(TAG_LOGGING + "_" + tag, String.format("%s, %s, %s", methodName, message, Thread.currentThread().getName()));
    }

    public static void LogError(String tag, String methodName, Throwable ex) {
        // Joins the exception message and its full stack trace into one error line.
        LogError(tag, methodName, ex.getMessage() + " > " + Log.getStackTraceString(ex));
    }

    public static void LogError(String tag, String methodName, String message) {
        Log.e(TAG_LOGGING + "_" + tag, String.format("%s, error %s", methodName, message));
    }

    public static String trim(String source, char c)
    {
        if (source == null)
        {
            return null;
        }
        else
        {
            // Outer whitespace goes first, then c is stripped from both ends: trim("  ;ab;; ",
            // ';') gives value ";ab;;", st stops at 1, len falls from 5 to 3, and the result is
            // "ab".
            String value = source.trim();
            int    len    = value.length();
            int    st     = 0;
            char[] val    = value.toCharArray();
            while ((st < len) && (val[st] == c))
            {
                st++;
            }
            // The st < len check ends this loop at once when every character was c, so ";;;"
            // becomes "".
            while ((st < len) && (val[len - 1] == c))
            {
                len--;
            }

            // Whitespace exposed by removing c stays, so "; a ;" returns " a ".
            return ((st > 0) || (len < value.length())) ? value.substring(st, len) : value;
        }
    }
}
