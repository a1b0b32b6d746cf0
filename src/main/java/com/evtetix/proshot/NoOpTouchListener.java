/*
 * Touch listener that returns true for every event, consuming all touches on its view without
 * acting on them.
 */
package com.evtetix.proshot;

import android.view.MotionEvent;
import android.view.View;

class NoOpTouchListener implements View.OnTouchListener {
    final MainActivity activity;
    NoOpTouchListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
