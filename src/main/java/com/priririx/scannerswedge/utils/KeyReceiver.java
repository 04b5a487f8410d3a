/*
 * Forwards the key code of each key-up broadcast to MainActivity.keyReceived. A missing "keydown"
 * extra counts as key up, and a missing "keyCode" as 0. The receiver must be registered with a
 * MainActivity as context, or the cast throws.
 */
package com.priririx.scannerswedge.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priririx.scannerswedge.MainActivity;

public class KeyReceiver extends BroadcastReceiver {
    private static final String TAG = "KeyReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(isKeyUpEvent(intent)){
            int keyCode = intent.getIntExtra("keyCode", 0);
            ((MainActivity)context).keyReceived(keyCode);
        }
    }

    private boolean isKeyUpEvent(Intent intent){
        return !intent.getBooleanExtra("keydown", false);
    }
}
