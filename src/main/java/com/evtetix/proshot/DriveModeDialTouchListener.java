/*
 * Turns finger positions into drive mode ticks on a quarter-circle dial anchored at a bottom
 * screen corner. The corner is bottom-left in portrait and bottom-right otherwise. Raw screen
 * coordinates are measured from that corner. Only points in a ring band around the dial radius
 * count. The angle is split into 22-degree ticks, and any tick that driveDialTicks accepts becomes
 * the mode via setMode. A press stamps lastCaptureDate, and a release more than 300 ms later
 * toggles the right panel.
 */
package com.evtetix.proshot;

import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import java.util.Date;

class DriveModeDialTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    DriveModeDialTouchListener(MainActivity act) {
        activity = act;
    }

    @Override
    public boolean onTouch(View v, MotionEvent evt) {
        float x,y, distance;
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int screenWidth = size.x, screenHeight = size.y;
        // y is the distance up from the bottom edge, clamped at 0 so points below the screen edge
        // do not go negative.
        y = Math.max(0, screenHeight-evt.getRawY());

        // In portrait, x is measured from the left edge. Otherwise it is measured from the right
        // edge, clamped at 0.
        if (activity.orientationState == Configuration.ORIENTATION_PORTRAIT) {
            x = evt.getRawX();
        } else {
            x = Math.max(0,screenWidth - evt.getRawX());
        }

        // The straight-line distance from the anchor corner decides whether the touch lies on the
        // dial ring.
        distance = (float) Math.sqrt(x * x + y * y);
        int radius = activity.driveModeDialContainer.getWidth() / 2;
        int bIcon = activity.driveModeButtonView.getWidth() / 2;

        float angle;
        int tick;
        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                activity.lastCaptureDate = new Date();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The ring band runs from radius minus half the button width minus 30 dp, up to
                // radius plus the full button width.
                if (distance < radius + 2*bIcon) {
                    if (distance > radius - bIcon - ProShotUtils.dpToPx(30, activity.getApplicationContext())) {
                        if (activity.orientationState == Configuration.ORIENTATION_PORTRAIT) {
                            angle = (float) ((float) Math.atan(x / y) * (180 / Math.PI));
                        } else {
                            angle = (float) ((float) Math.atan(y / x) * (180 / Math.PI));
                        }
                        // Each tick spans 22 degrees; for example, an angle of 50 degrees gives
                        // 50/22 = 2.27, which floors to tick 2. If y is 0 in portrait, x/y is
                        // infinite, atan gives 90 degrees, and the tick is floor(4.09) = 4.
                        tick = (int) Math.floor(angle / 22.0f);

                        // Feedback and a mode change happen only when acceptTick accepts the tick.
                        if (activity.driveDialTicks.acceptTick(tick)) {
                            ProShotUtils.performFeedback(activity.driveModeDialContainer, activity.appContext, activity.isRecording);
                            activity.setMode(tick);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (distance < radius + 2*bIcon) {
                    if (distance > radius - bIcon - ProShotUtils.dpToPx(30, activity.getApplicationContext())) {
                        if (activity.orientationState == Configuration.ORIENTATION_PORTRAIT) {
                            angle = (float) ((float) Math.atan(x / y) * (180 / Math.PI));
                        } else {
                            angle = (float) ((float) Math.atan(y / x) * (180 / Math.PI));
                        }
                        tick = (int) Math.floor(angle / 22.0f);

                        if (activity.driveDialTicks.acceptTick(tick)) {
                            ProShotUtils.performFeedback(activity.driveModeDialContainer, activity.appContext, activity.isRecording);
                            activity.setMode(tick);
                        }

                        // Holds of more than 300 ms since the press stamp call
                        // toggleRightPanel(false). Shorter holds leave the panel to
                        // DriveModeButtonTouchListener's quick-tap rule.
                        Date d = new Date();
                        if (d.getTime() - activity.lastCaptureDate.getTime() > 300) {
                            activity.toggleRightPanel(false);
                        }
                    }
                }
                break;
            }
        }
        return true;
    }
}
