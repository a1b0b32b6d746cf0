/*
 * Deferred task that calls slideInIndicator with the stored x and y and a fixed 1000, letting
 * callers post the slide for later.
 */
package com.evtetix.proshot;

class ScheduledAnimationRunnable implements Runnable {
    final MainActivity activity;
    final int x;
    final int y;
    ScheduledAnimationRunnable(MainActivity activity, int x, int y) {
        this.activity = activity;
        this.x = x;
        this.y = y;
    }
    @Override
    public void run() {
        activity.slideInIndicator(x, y, 1000);
    }
}
