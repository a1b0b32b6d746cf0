/*
 * Routes touches on the drive mode button to driveModeDialContainer, so the dial can be worked
 * without lifting the finger from the button. Press and release are always forwarded, and moves
 * are forwarded only while the dial is open.
 */
package com.evtetix.proshot;

import android.view.MotionEvent;
import android.view.View;

class DriveModeButtonTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    DriveModeButtonTouchListener(MainActivity act) {
        activity = act;
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        switch(event.getAction())  {
            case MotionEvent.ACTION_DOWN: {
                // When the dial is closed, a press first calls toggleRightPanel(false) and is then
                // forwarded.
                if (!activity.driveModeDialOpen) activity.toggleRightPanel(false);
                activity.driveModeDialContainer.dispatchTouchEvent(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // While the dial is open, the dial's own return value is reported back for moves.
                if (activity.driveModeDialOpen)
                    return activity.driveModeDialContainer.dispatchTouchEvent(event);
                break;
            }
            case MotionEvent.ACTION_UP: {
                activity.driveModeDialContainer.dispatchTouchEvent(event);
                // This acts only when the dial is open and its tick animation is absent or
                // finished. A tap under 200 ms then calls toggleRightPanel(false); for example,
                // 150 ms from press to release does, and 250 ms does not.
                if(activity.driveModeDialOpen && (activity.driveDialTicks.getAnimation() == null || activity.driveDialTicks.getAnimation().hasEnded())) {
                    if((event.getEventTime() - event.getDownTime()) < 200) {
                        activity.toggleRightPanel(false);
                    }
                }
                break;
            }
        }
        return true;
    }
}
