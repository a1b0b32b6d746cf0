/*
 * Shows the viewfinder fade layer fully opaque with any animation cleared, then posts a task that
 * hides it 200 ms later.
 */
package com.evtetix.proshot;

import android.view.View;

class ShowOverlayRunnable implements Runnable {

    final MainActivity activity;

    ShowOverlayRunnable(MainActivity t) {
        activity = t;
    }

    public void run() {
        activity.viewfinderFadeLayer.setVisibility(View.VISIBLE);
        // Clearing first stops a running fade from overriding the alpha set next.
        activity.viewfinderFadeLayer.clearAnimation();
        activity.viewfinderFadeLayer.setAlpha(1.0f);
        activity.viewfinderFadeLayer.postDelayed(new OverlayFinishRunnable(this), 200);
    }
}
