/*
 * Fades out the fade layer, sets captureStage to 3, then calls createPreviewSession(true).
 */
package com.evtetix.proshot;

class CaptureModeRunnable implements Runnable {

    final MainActivity activity;

    CaptureModeRunnable(MainActivity t) {
        activity = t;
    }

    public void run() {
        activity.fadeOutFadeLayer();
        activity.captureStage = 3;
        activity.createPreviewSession(true);
    }
}
