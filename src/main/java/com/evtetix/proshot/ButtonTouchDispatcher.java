package com.evtetix.proshot;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Passes drags over the menu to whichever buttons lie under the finger.
 */
class ButtonTouchDispatcher implements View.OnTouchListener {
    final MainActivity activity;

    ButtonTouchDispatcher(MainActivity act) {
        activity = act;
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(!activity.gyroActive) {
                    activity.animateRightMenu(true);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                // This changes the event object itself, so every button under the finger receives
                // it as a fresh press.
                event.setAction(MotionEvent.ACTION_DOWN);
                // A single Rect is reused. Each getHitRect call overwrites it before the
                // containment test.
                Rect rect = new Rect();

                activity.flashButton.getHitRect(rect);
                if (rect.contains((int)event.getX(), (int)event.getY())) {
                    activity.flashButton.dispatchTouchEvent(event);
                }
                // The ISO panel needs camera mode above 0, and the exposure-lock bar also needs
                // hasExposureLock. The help panel needs a mode above 1. Flash and format are
                // always checked.
                if(activity.cameraMode > 0) {
                    if (activity.hasExposureLock) {
                        activity.bottomBar2.getHitRect(rect);
                        if (rect.contains((int) event.getX(), (int) event.getY())) {
                            activity.bottomBar2.dispatchTouchEvent(event);
                        }
                    }

                    activity.isoSettingsPanel.getHitRect(rect);
                    if (rect.contains((int) event.getX(), (int) event.getY())) {
                        activity.isoSettingsPanel.dispatchTouchEvent(event);
                    }
                }
                if(activity.cameraMode > 1) {
                    activity.helpPanel.getHitRect(rect);
                    if (rect.contains((int) event.getX(), (int) event.getY())) {
                        activity.helpPanel.dispatchTouchEvent(event);
                    }
                }

                activity.formatPanel.getHitRect(rect);
                if (rect.contains((int)event.getX(), (int)event.getY())) {
                    activity.formatPanel.dispatchTouchEvent(event);
                }

                break;
            }
        }
        return true;
    }
}
