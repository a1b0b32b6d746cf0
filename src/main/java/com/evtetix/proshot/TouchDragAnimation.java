/*
 * Simulates a rightward drag on viewPager. Each frame sends an ACTION_MOVE event at startY and at
 * startX plus 120dp times the interpolated time.
 */
package com.evtetix.proshot;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class TouchDragAnimation extends Animation {
    /**
     * Down time of the gesture being continued; each move event carries it as its downTime.
     */
    final long startTime;
    final float startX;
    final float startY;
    final MainActivity activity;

    TouchDragAnimation(MainActivity activity, long startTime, float startX, float startY){

        this.activity=activity;
        this.startTime=startTime;
        this.startX=startX;
        this.startY=startY;
    }

    protected void applyTransformation(float interpolatedTime, Transformation t) {
        long time=SystemClock.uptimeMillis()+10;
        // Example: startX 300 and 120dp = 360px put the move at x = 300, 480 and 660 at times 0,
        // 0.5 and 1.
        MotionEvent motionEvent=MotionEvent.obtain(startTime, time, MotionEvent.ACTION_MOVE,startX+ ProShotUtils.dpToPx(120,activity.appContext)*interpolatedTime,startY,  0);
        activity.viewPager.dispatchTouchEvent(motionEvent);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
