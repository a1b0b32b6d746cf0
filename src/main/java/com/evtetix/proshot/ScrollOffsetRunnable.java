/*
 * Sets captureIndex from the static viewPager's scroll offset, minus the distance of position from
 * item 201 times factor.
 */
package com.evtetix.proshot;

class ScrollOffsetRunnable implements Runnable {
    final MainActivity activity;
    final int position;
    final float factor;
    ScrollOffsetRunnable(MainActivity activity, int position, float factor) {
        this.activity = activity;
        this.position = position;
        this.factor = factor;
    }
    @Override
    public void run() {
        activity.captureIndex = (int) (MainActivity.viewPager.getScrollOffset() - (201 - position) * factor);
        // Results strictly between -2 and 2 snap to 0; offset 10, position 200 and factor 9.5 give
        // (int) 0.5 = 0.
        if(activity.captureIndex < 2 && activity.captureIndex > -2) activity.captureIndex = 0;
    }
}
