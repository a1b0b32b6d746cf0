/*
 * Records where a finger first lands on an options list as the adapter's reveal point, then
 * returns false so the list still handles scrolling and clicks.
 */
package com.evtetix.proshot;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

class ListTouchPointListener implements View.OnTouchListener {
    final MainActivity activity;

    ListTouchPointListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((OptionsAdapter) ((ListView) v).getAdapter()).revealPoint = new Point((int) event.getX(), (int) event.getY());
        }
        return false;
    }
}
