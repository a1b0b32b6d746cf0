/*
 * Shows settings item 0 in the activity when the view receives a press. Other actions are ignored,
 * and the touch is left unconsumed for the view's normal handling.
 */
package com.evtetix.proshot;

import android.view.MotionEvent;
import android.view.View;

class FlashItemTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    FlashItemTouchListener(MainActivity act) {
        activity = act;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                activity.showSettingsItem(0);
                break;
            }
        }
        // Allow the event to be received by onClick()
        return false;
    }
}
