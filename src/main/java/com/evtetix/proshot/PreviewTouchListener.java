/*
 * Handles touches on the camera preview. Down records the press point and time; on release it
 * first closes any open dial or menu, and otherwise a quick, still tap clears the metering region
 * and posts FocusTapRunnable to focus there. Touches the overlay UI container takes are never seen
 * further.
 */
package com.evtetix.proshot;

import android.graphics.Point;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import java.util.Date;

class PreviewTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    PreviewTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The overlay UI gets the event first; if it consumes it, the preview does nothing more.
        if (activity.uiAndViewfinderContainer.dispatchTouchEvent(event)) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // screenSize holds the press point here, compared on release to measure movement.
                activity.screenSize = new Point((int) event.getRawX(), (int) event.getRawY());
                activity.focusPoint = null;
                activity.captureStartDate = new Date();
                break;
            case MotionEvent.ACTION_UP:
                // Only one panel closes per release, in this order, and the release is consumed so
                // it does not also focus.
                if (activity.cameraModeDialOpen) {
                    activity.toggleLeftPanel(false);
                    return true;
                }
                if (activity.driveModeDialOpen) {
                    activity.toggleRightPanel(false);
                    return true;
                }
                if (activity.rightMenuOpen) {
                    activity.animateRightMenu(false);
                    return true;
                }
                if (activity.autoFocusEnabled) {
                    Point point = new Point((int) event.getRawX(), (int) event.getRawY());
                    if (activity.captureStartDate != null) {
                        // a short tap that barely moved sets a new focus point
                        if ((new Date().getTime() - activity.captureStartDate.getTime()) < 250 && MainActivity.viewPager.isIdle()) {
                            if (activity.captureSession != null && (Math.abs(activity.screenSize.x - point.x) < ProShotUtils.dpToPx(6, activity.appContext)) && (Math.abs(activity.screenSize.y - point.y) < ProShotUtils.dpToPx(6, activity.appContext))) {
                                if (!activity.cameraModeDialOpen && !activity.driveModeDialOpen && !activity.rightMenuOpen) {
                                    if (activity.manualFocusEnabled) {
                                        activity.showFocusDial(true);
                                    }
                                    activity.focusArcsContainer.setClickable(true);
                                    activity.meteringRegion = null;
                                    activity.restartPreview(true);
                                    // The region was just cleared; the runnable sets the new one
                                    // 35 ms later.
                                    new Handler().postDelayed(new FocusTapRunnable(this, event), 35);
                                    activity.focusPoint = point;
                                }
                            }
                        }
                    }
                }
                // focusPoint is set only when a focus tap was queued, and then the release is
                // consumed.
                activity.screenSize = null;

                if (activity.focusPoint != null) {
                    activity.focusPoint = null;
                    return true;
                }
                break;
        }

        return false;
    }
}
