package com.evtetix.proshot;

/**
 * Wraps startCaptureCountdown so it can be posted to a Handler.
 */
class RefreshRunnable implements Runnable {
    final MainActivity activity;

    RefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showGuide();
    }
}
