/*
 * Broadcast receiver tied to the main activity, which it keeps from construction. Each intent it
 * receives has its "message" string extra read.
 */
package com.evtetix.proshot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FocusMessageReceiver extends BroadcastReceiver {

    final MainActivity activity;

    FocusMessageReceiver(MainActivity t) {
        activity = t;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Extract data included in the Intent
        String message = intent.getStringExtra("message");
    }
}
