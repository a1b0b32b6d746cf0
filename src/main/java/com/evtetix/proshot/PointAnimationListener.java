/*
 * When the upward point animation ends, reports the final raised position to isAllowed with true.
 * It then starts a 1500ms PointReturnAnimation from that raised point, with PointReturnListener
 * finishing the return.
 */
package com.evtetix.proshot;

import android.graphics.Point;
import android.view.animation.Animation;

class PointAnimationListener implements Animation.AnimationListener{
    final SequenceAnimationListener outer;
    final Point point;
    PointAnimationListener(SequenceAnimationListener outer, Point point){
        this.outer=outer;
        this.point=point;

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // start is where the upward move ended, 50dp above the original point; the return
        // animation begins there.
        Point start=new Point(point.x, point.y + (int) ProShotUtils.dpToPx(-50, outer.activity.appContext));
        // The finished upward animation is cleared from viewPager before the return animation is
        // started on the same view.
        outer.activity.viewPager.clearAnimation();
        // This call passes true, whereas each per-frame call from the animations passes false.
        outer.activity.isAllowed(point, new Point(point.x, point.y + (int) ProShotUtils.dpToPx(-50, outer.activity.appContext)), true);

        Animation pointAnimation = new PointReturnAnimation(this, start);
        pointAnimation.setDuration(1500);
        pointAnimation.setAnimationListener(new PointReturnListener(this, start));
        outer.activity.viewPager.startAnimation(pointAnimation);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
