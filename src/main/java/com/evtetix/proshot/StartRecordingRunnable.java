package com.evtetix.proshot;

class StartRecordingRunnable implements Runnable {

    final MainActivity activity;

    StartRecordingRunnable(MainActivity t) {
        activity = t;
    }

    /**
     * Schedules the next capture on the activity.
     */
    public void run() {
        activity.scheduleNextCapture();
    }
}
