/*
 * Computes captureIndex the same way as ScrollOffsetRunnable, then scrolls the static viewPager to
 * item 201 with animation. It also schedules ShowScrollViewRunnable to make the pager visible 100
 * ms later.
 */
package com.evtetix.proshot;

class ScrollOffsetUpdateRunnable implements Runnable {
    final MainActivity activity;
    final int position;
    final float factor;
    ScrollOffsetUpdateRunnable(MainActivity activity, int position, float factor) {
        this.activity = activity;
        this.position = position;
        this.factor = factor;
    }
    @Override
    public void run() {
        MainActivity.viewPager.postDelayed(new ShowScrollViewRunnable(this), 100);
        // The offset is read before setCurrentItem moves the pager, so captureIndex reflects the
        // position before recentering.
        activity.captureIndex = (int) (MainActivity.viewPager.getScrollOffset() - (201 - position) * factor);
        if(activity.captureIndex < 2 && activity.captureIndex > -2) activity.captureIndex = 0;
        MainActivity.viewPager.setCurrentItem(201, true);
    }
}
