/*
 * Turns touches on the focus dial into a manual focus value from 0 to 1 held in dialOffset, and
 * drives the magnified preview and hint arrow from the same gesture. Down enables manual focus
 * when needed and shows the hint until it has been used, move updates the value and zooms in or
 * out by finger height, and up zooms out and hides the hint. Down and move both end with
 * restartPreview(true).
 */
package com.evtetix.proshot;

import android.view.MotionEvent;
import android.view.View;

class FocusDialTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    FocusDialTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Without manual focus support the touch is not consumed and goes on to other listeners.
        if (activity.hasManualFocus) {
            // A 24dp pad at each end is excluded and the result is clamped; e.g. a 300px container
            // at 3x density has 72px pads, 156px usable, and a touch at x=150 gives (150-72)/156 =
            // 0.5.
            float pad = ProShotUtils.dpToPx(24, activity.appContext);
            float usableWidth = (activity.focusDialContainer.getWidth() - 2 * pad);
            float x = event.getX() - pad;
            float value = (Math.max(0, Math.min(x / usableWidth, 1)));
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!activity.manualFocusEnabled)
                        activity.enableManualFocus();
                    if (!AppSettings.prefs.getBoolean("USER_PREFS_MF_ASSIST_HINT_SHOWN")) {
                        activity.mfAssistArrowContainer.setVisibility(View.VISIBLE);
                        activity.startMfAssistArrowAnimation();
                    }
                    activity.dialOffset = value;
                    // The percentage is truncated, so 0.507 shows "50%".
                    activity.showOverlayText((int) (100 * activity.dialOffset) + "%");
                    activity.focusDialView.setValue(activity.dialOffset);
                    activity.focusDialView.invalidate();
                    activity.restartPreview(true);
                    break;
                case MotionEvent.ACTION_UP:
                    if (activity.isZoomedIn)
                        activity.zoomOutPreview();
                    activity.mfAssistArrow.clearAnimation();
                    activity.mfAssistArrowContainer.setVisibility(View.GONE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    activity.dialOffset = value;
                    activity.showOverlayText((int) (100 * activity.dialOffset) + "%");
                    activity.focusDialView.setValue(activity.dialOffset);
                    activity.focusDialView.invalidate();
                    // Dragging more than 20dp above the dial zooms in and marks the hint as shown;
                    // more than 10dp below its bottom zooms back out.
                    if (!activity.isZoomedIn && event.getY() < ProShotUtils.dpToPx(-20, activity.appContext)) {
                        activity.mfAssistArrow.clearAnimation();
                        activity.mfAssistArrowContainer.setVisibility(View.GONE);
                        activity.zoomInPreview();
                        AppSettings.prefs.putBoolean("USER_PREFS_MF_ASSIST_HINT_SHOWN", true);
                    } else if (activity.isZoomedIn && event.getY() > (activity.focusDialContainer.getHeight() + ProShotUtils.dpToPx(10, activity.appContext))) {
                        activity.zoomOutPreview();
                    }
                    activity.restartPreview(true);
                    break;
            }
            return true;
        }
        return false;
    }
}
