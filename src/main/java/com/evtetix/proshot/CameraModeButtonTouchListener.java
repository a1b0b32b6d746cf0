/*
 * Touch listener on the camera mode button that forwards its gestures to the mode dial container,
 * so one press can reach the dial and drag across it. A press calls toggleLeftPanel only when the
 * back lens is in use. A release forwards the event and, if the dial is open and idle, toggles the
 * panel on a quick tap. Moves reach the dial only while it is open.
 */
package com.evtetix.proshot;

import android.hardware.camera2.CameraCharacteristics;
import android.view.MotionEvent;
import android.view.View;

class CameraModeButtonTouchListener implements View.OnTouchListener {

    final MainActivity activity;

    CameraModeButtonTouchListener(MainActivity t) {
        activity = t;
    }

    public boolean onTouch(View v, final MotionEvent event) {
        int actionCode = event.getAction();
        switch (actionCode) {
            //Down
            case MotionEvent.ACTION_DOWN: {
                // Only the back-facing lens toggles the panel on press.
                if (activity.cameraFacing == CameraCharacteristics.LENS_FACING_BACK) {
                    activity.toggleLeftPanel(false);
                }
                activity.cameraModeDialContainer.dispatchTouchEvent(event);
                break;
            }
            case MotionEvent.ACTION_UP: {
                activity.cameraModeDialContainer.dispatchTouchEvent(event);
                // Skipped while the knob ring still has an unfinished animation, so a release
                // during that animation does not toggle the panel again.
                if (activity.cameraModeDialOpen && (activity.leftKnobRing.getAnimation() == null || activity.leftKnobRing.getAnimation().hasEnded())) {
                    //Make sure button click still works
                    if (event.getEventTime() - event.getDownTime() < 200) {
                        // Press-to-release under 200 ms counts as a tap: a 150 ms touch toggles,
                        // while a 250 ms drag leaves the panel as it is.
                        activity.toggleLeftPanel(false);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                boolean outputValue = true;
                if (activity.cameraModeDialOpen) {
                    // The dial's return value becomes this listener's result, and while the dial
                    // is closed the move is consumed here.
                    outputValue = activity.cameraModeDialContainer.dispatchTouchEvent(event);
                }
                return outputValue;
            }
        }
        return true;
    }
}
