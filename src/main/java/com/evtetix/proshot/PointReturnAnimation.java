/*
 * Reverse of PointAnimation. Each frame moves the point down from start, which is 50dp above the
 * original point, by 50dp times the interpolated time. It reports each position to isAllowed with
 * false, so at time 1 the point is back at the original position.
 */
package com.evtetix.proshot;

import android.graphics.Point;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class PointReturnAnimation extends Animation {
    final PointAnimationListener outer;
    final Point start;
    PointReturnAnimation(PointAnimationListener outer, Point start){
        this.outer=outer;
        this.start=start;
    }
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int steps=(int) (ProShotUtils.dpToPx(50, outer.outer.activity.appContext)*interpolatedTime);

        outer.outer.activity.isAllowed(start, new Point(start.x, steps+start.y), false);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
