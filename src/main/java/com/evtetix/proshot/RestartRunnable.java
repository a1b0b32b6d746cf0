/*
 * Fades out the fade layer and rebuilds the preview session through createPreviewSession(true).
 */
package com.evtetix.proshot;

class RestartRunnable implements Runnable {

    final MainActivity activity;

    RestartRunnable(MainActivity t) {
        activity = t;
    }

    public void run() {
        activity.fadeOutFadeLayer();
        activity.createPreviewSession(true);
    }
}
