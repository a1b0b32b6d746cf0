/*
 * Runnable that calls the activity's scheduleNextCapture when run.
 */
package com.evtetix.proshot;

class NextCaptureRunnable implements Runnable {

    final MainActivity activity;

    NextCaptureRunnable(MainActivity t) {
        activity = t;
    }

    public void run() {
        activity.scheduleNextCapture();
    }
}
