package com.evtetix.proshot;

import android.view.View;

class ShowOverlayRunnable implements Runnable {

    final MainActivity activity;

    ShowOverlayRunnable(MainActivity t) {
        activity = t;
    }

    public void run() {
        activity.fadeLayer.setVisibility(View.VISIBLE);
        // Stopping any running fade lets the layer show fully opaque; it is hidden 200 ms later.
        activity.fadeLayer.clearAnimation();
        activity.fadeLayer.setAlpha(1.0f);
        activity.fadeLayer.postDelayed(new OverlayFinishRunnable(this), 200);
    }
}
