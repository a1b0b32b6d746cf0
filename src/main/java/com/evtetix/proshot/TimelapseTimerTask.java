/*
 * Timer task that carries the timelapse shot interval in milliseconds; each run posts an update to
 * the UI thread, and that update reads the interval.
 */
package com.evtetix.proshot;

import java.util.TimerTask;

class TimelapseTimerTask extends TimerTask {

    final int intervalMillis;

    final MainActivity activity;

    TimelapseTimerTask(MainActivity t, int interval) {
        activity = t;
        intervalMillis = interval;
    }

    public void run() {
        activity.runOnUiThread(new TimelapseUpdateRunnable(this));
    }
}
