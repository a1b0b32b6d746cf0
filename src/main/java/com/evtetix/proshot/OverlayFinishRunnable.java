package com.evtetix.proshot;

class OverlayFinishRunnable implements Runnable {

    final ShowOverlayRunnable parent;

    OverlayFinishRunnable(ShowOverlayRunnable callback) {
        parent = callback;
    }

    /**
     * Hides the focus overlay 200 ms after the fade layer shows.
     */
    public void run() {
        parent.activity.hideFocusOverlay();
    }
}
