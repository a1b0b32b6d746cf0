package com.evtetix.proshot;

import android.view.View;

/**
 * Posted task that makes levelGaugeContainer visible; it never hides it.
 */
class ShowLevelIndicatorRunnable implements Runnable {
    final MainActivity activity;
    ShowLevelIndicatorRunnable(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.levelGaugeContainer.setVisibility(View.VISIBLE);
    }
}
