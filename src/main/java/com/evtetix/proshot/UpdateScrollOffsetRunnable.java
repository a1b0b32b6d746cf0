/*
 * Copies the static viewPager's scroll offset into captureIndex, snapping values strictly between
 * -2 and 2 to 0, and reports the offset to onProgress.
 */
package com.evtetix.proshot;

class UpdateScrollOffsetRunnable implements Runnable {
    final MainActivity activity;
    UpdateScrollOffsetRunnable(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.captureIndex = MainActivity.viewPager.getScrollOffset();
        if(activity.captureIndex < 2 && activity.captureIndex > -2) activity.captureIndex = 0;
        // onProgress gets a fresh getScrollOffset read, not the snapped captureIndex, so an offset
        // of 1 passes 1.
        activity.onProgress(MainActivity.viewPager.getScrollOffset());
    }
}
