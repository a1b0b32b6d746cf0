/*
 * Broadcast receiver created with the main activity; onReceive reads the intent's "message" string
 * extra.
 */
package com.evtetix.proshot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MessageReceiver extends BroadcastReceiver {

    final MainActivity activity;

    MessageReceiver(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getStringExtra("message");
    }
}
