/*
 * Scroller that makes every scroll run for scrollDuration, 300 ms, whichever startScroll overload
 * starts it and whatever duration the caller asks for. Scrolls therefore take the same time over
 * any distance.
 */
package com.evtetix.proshot;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

class FixedDurationScroller extends Scroller {
    private int defaultDuration = 300;
    private int scrollDuration = defaultDuration;
    final ProShotViewPager pager;

    public FixedDurationScroller(ProShotViewPager viewPager, Context context, Interpolator interpolator) {
        super(context, interpolator);
        pager = viewPager;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is replaced by scrollDuration here as well, so the pager's own
        // timing has no effect.
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
