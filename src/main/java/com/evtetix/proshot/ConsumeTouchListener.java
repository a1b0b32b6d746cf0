package com.evtetix.proshot;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swallows every touch on the view it is attached to by returning true, so the view's own click
 * handling never runs.
 */
class ConsumeTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    ConsumeTouchListener(MainActivity act) {
        activity = act;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
