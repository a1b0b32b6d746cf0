/*
 * Runnable that holds a boolean and hands it to the activity's restartPreview when run, so the
 * call can be posted for later.
 */
package com.evtetix.proshot;

class ApplyFlagRunnable implements Runnable {

    final boolean flag;

    final MainActivity activity;

    ApplyFlagRunnable(MainActivity mainActivity, boolean value) {
        activity = mainActivity;
        flag = value;
    }

    public void run() {
        activity.restartPreview(flag);
    }
}
