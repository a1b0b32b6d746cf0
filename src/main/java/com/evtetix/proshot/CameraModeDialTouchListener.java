/*
 * Maps touches on the camera mode dial to a mode section by their distance and angle from a screen
 * corner. A press stamps lastCaptureDate. On a move or release inside the ring band, it computes a
 * section index, and if the knob ring allows it, gives feedback and calls setCameraMode. A release
 * more than 300 ms after the press also toggles the left panel. Coordinates are measured from the
 * right edge, and from the bottom edge in portrait or from the top edge otherwise.
 */
package com.evtetix.proshot;

import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import java.util.Date;

class CameraModeDialTouchListener implements View.OnTouchListener {

    final MainActivity activity;

    CameraModeDialTouchListener(MainActivity t) {
        activity = t;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        android.graphics.Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        // px is the distance from the right display edge, clamped at 0 so touches past the edge
        // never go negative.
        float px = Math.max(0, point.x - motionEvent.getRawX());
        float py;
        // In portrait the origin is the bottom-right corner, so y is measured up from the bottom;
        // in other orientations the raw y from the top is used.
        if (activity.orientationState == Configuration.ORIENTATION_PORTRAIT) {
            py = Math.max(0, point.y - motionEvent.getRawY());
        } else {
            py = motionEvent.getRawY();
        }

        // pr is the touch's straight-line distance from that corner.
        float pr = (float) Math.sqrt((px * px + py * py));
        float innerR = activity.cameraModeDialContainer.getWidth() / 2;
        float outerR = activity.cameraModeButtonView.getWidth() / 2;
        // Slack in dp, subtracted from the band's inner limit so touches just inside the ring
        // still count.
        float transferRadius = 30;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP: {
                //Only touches on the dial ring pick a section, chosen by the touch angle
                if (pr < (2 * outerR) + innerR && pr > innerR - outerR - ProShotUtils.dpToPx(transferRadius, activity.getApplicationContext())) {
                    // The band runs from innerR - outerR - dp(30) to 2*outerR + innerR; for
                    // example innerR 300, outerR 50 and 30 dp = 90 px gives 160 to 400 px.
                    float theta = 0;
                    if (activity.orientationState == Configuration.ORIENTATION_PORTRAIT) {
                        // theta is in degrees within 0 to 90; portrait uses px/py and landscape
                        // the inverse ratio, and a zero divisor with a nonzero numerator yields
                        // infinity, so atan gives 90.
                        theta = (float) ((float) Math.atan((px / py)) * (180 / Math.PI));
                    } else {
                        theta = (float) ((float) Math.atan((py / px)) * (180 / Math.PI));
                    }
                    // The quadrant is split into getTickCount equal slices; with 6 ticks each
                    // spans 15 degrees, so theta 40 gives floor(40/15) = 2.
                    int sectionIndex = (int) Math.floor(theta / (90.0f / activity.leftKnobRing.getTickCount()));
                    if (activity.leftKnobRing.isSelectable(sectionIndex)) {
                        ProShotUtils.performFeedback(activity.cameraModeDialContainer, activity.appContext, activity.isRecording);
                        activity.setCameraMode(sectionIndex);
                    }
                    // lastCaptureDate was stamped on press below, so only a release held longer
                    // than 300 ms toggles the panel.
                    long timeDiff = new Date().getTime() - activity.lastCaptureDate.getTime();
                    if (timeDiff > 300) {
                        activity.toggleLeftPanel(false);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Same band test and section pick as on release, so dragging switches mode
                // continuously, with feedback on each move over a selectable section.
                if (pr < (2 * outerR) + innerR && pr > innerR - outerR - ProShotUtils.dpToPx(transferRadius, activity.getApplicationContext())) {
                    float theta = 0;
                    if (activity.orientationState == Configuration.ORIENTATION_PORTRAIT) {
                        theta = (float) ((float) Math.atan((px / py)) * (180 / Math.PI));
                    } else {
                        theta = (float) ((float) Math.atan((py / px)) * (180 / Math.PI));
                    }
                    int sectionIndex = (int) Math.floor(theta / (90.0f / activity.leftKnobRing.getTickCount()));
                    if (activity.leftKnobRing.isSelectable(sectionIndex)) {
                        ProShotUtils.performFeedback(activity.cameraModeDialContainer, activity.appContext, activity.isRecording);
                        activity.setCameraMode(sectionIndex);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // The shared lastCaptureDate field serves as the press time for the release check
                // above.
                activity.lastCaptureDate = new Date();
                break;
            }
        }
        // Every event is consumed, whatever its action.
        return true;
    }
}
