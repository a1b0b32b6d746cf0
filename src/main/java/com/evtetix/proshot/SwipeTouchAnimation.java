/*
 * Simulates a leftward drag on viewPager. Each frame builds an ACTION_MOVE event with the parent's
 * downTime at the pane's vertical centre and sends it through dispatchTouchEvent.
 */
package com.evtetix.proshot;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class SwipeTouchAnimation extends Animation {
    final SwipeAnimationListener parent;
    SwipeTouchAnimation(SwipeAnimationListener parent){
        this.parent=parent;
    }
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        long time=SystemClock.uptimeMillis()+10;
        //drag from 120dp right of the center back to the center
        float x=(parent.width/2)+ ProShotUtils.dpToPx(120,parent.activity.appContext) - ProShotUtils.dpToPx(120,parent.activity.appContext)*interpolatedTime;
        float y=parent.height/2;  //vertical center of the pane

        // Example: width 1080 and 120dp = 360px give x = 900 at time 0, 720 at 0.5 and 540, the
        // centre, at 1.
        MotionEvent motionEvent=MotionEvent.obtain(parent.downTime, time, MotionEvent.ACTION_MOVE, x, y,  0);
        parent.activity.viewPager.dispatchTouchEvent(motionEvent);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
