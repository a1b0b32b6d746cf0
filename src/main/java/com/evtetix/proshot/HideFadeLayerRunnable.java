package com.evtetix.proshot;

class HideFadeLayerRunnable implements Runnable {

    final MainActivity activity;

    HideFadeLayerRunnable(MainActivity t) {
        activity = t;
    }

    /**
     * Hides the viewfinder fade layer when run.
     */
    public void run() {
        activity.hideFadeLayer();
    }
}
