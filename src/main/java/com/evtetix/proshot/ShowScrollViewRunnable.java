/*
 * Posted 100 ms after by ScrollOffsetUpdateRunnable; sets the static viewPager to VISIBLE.
 */
package com.evtetix.proshot;

import android.view.View;

class ShowScrollViewRunnable implements Runnable {
    final ScrollOffsetUpdateRunnable parent;
    ShowScrollViewRunnable(ScrollOffsetUpdateRunnable parent) {
        this.parent = parent;
    }
    @Override
    public void run() {
        MainActivity.viewPager.setVisibility(View.VISIBLE);
    }
}
