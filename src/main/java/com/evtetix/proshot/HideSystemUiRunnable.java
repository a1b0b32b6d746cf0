/*
 * Puts the activity window's decor view into low-profile system UI mode;
 * SystemUiVisibilityListener posts it one second after each visibility change.
 */
package com.evtetix.proshot;

import android.view.View;

class HideSystemUiRunnable implements Runnable {
    final SystemUiVisibilityListener listener;

    HideSystemUiRunnable(SystemUiVisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }
}
