/*
 * Takes the first queued ImageSaver from captureResults and posts it to imageHandler, so saves run
 * in queue order.
 */
package com.evtetix.proshot;

class PostQueuedRunnable implements Runnable {

    final MainActivity activity;

    PostQueuedRunnable(MainActivity t) {
        activity = t;
    }

    @Override
    public void run() {
        ImageSaver saver = activity.captureResults.remove(0);
        activity.imageHandler.post(saver);
    }
}
