/*
 * Finishes the point's return: clears the animation from viewPager and makes the closing isAllowed
 * call with true.
 */
package com.evtetix.proshot;

import android.graphics.Point;
import android.view.animation.Animation;

class PointReturnListener implements Animation.AnimationListener{
    final PointAnimationListener outer;
    final Point start;
    PointReturnListener(PointAnimationListener outer, Point start){
        this.outer=outer;
        this.start=start;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        outer.outer.activity.viewPager.clearAnimation();
        // outer.point is the point captured before the upward move, so the last report ends where
        // the sequence began.
        outer.outer.activity.isAllowed(start, outer.point, true);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
