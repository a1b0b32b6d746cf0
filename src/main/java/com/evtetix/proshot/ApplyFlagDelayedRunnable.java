/*
 * Runnable that, when run, passes the boolean it was built with to the activity's restartPreview.
 */
package com.evtetix.proshot;

class ApplyFlagDelayedRunnable implements Runnable {

    final boolean flag;

    final MainActivity activity;

    ApplyFlagDelayedRunnable(MainActivity t, boolean value) {
        activity = t;
        flag = value;
    }

    public void run() {
        activity.restartPreview(flag);
    }
}
