package com.evtetix.proshot;

class OverlayFinishRunnable implements Runnable {

    final ShowOverlayRunnable parent;

    OverlayFinishRunnable(ShowOverlayRunnable callback) {
        parent = callback;
    }

    /**
     * Hides the fade layer 200 ms after it shows.
     */
    public void run() {
        parent.activity.hideFadeLayer();
    }
}
