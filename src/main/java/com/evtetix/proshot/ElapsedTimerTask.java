/*
 * Timer task that posts the elapsed-time text update to the UI thread, since it runs on the
 * Timer's own thread.
 */
package com.evtetix.proshot;

import java.util.TimerTask;

class ElapsedTimerTask extends TimerTask {

    final MainActivity activity;

    ElapsedTimerTask(MainActivity t) {
        activity = t;
    }

    public void run() {
        activity.runOnUiThread(new ElapsedTimeUpdateRunnable(this));
    }
}
