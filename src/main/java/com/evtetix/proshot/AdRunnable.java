package com.evtetix.proshot;

class AdRunnable implements Runnable {

    final MainActivity activity;

    AdRunnable(MainActivity t) {
        activity = t;
    }

    /**
     * Hides the focus overlay when run.
     */
    public void run() {
        activity.hideFocusOverlay();
    }
}
