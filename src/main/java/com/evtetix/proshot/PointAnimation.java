/*
 * Frame-driven animation that moves a touch point 50dp upward. Each frame passes the fixed start
 * point and a point raised by 50dp times the interpolated time to the activity's isAllowed with
 * false. PointAnimationListener makes the closing call with true.
 */
package com.evtetix.proshot;

import android.graphics.Point;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class PointAnimation extends Animation {
    final SequenceAnimationListener outer;
    final Point point;
    PointAnimation(SequenceAnimationListener outer, Point point){
        this.outer=outer;
        this.point=point;
    }
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: if 50dp is 150px, at interpolated time 0.5 the offset is -75px, so the point
        // sits 75px above the start.
        int steps=(int) (ProShotUtils.dpToPx(-50, outer.activity.appContext)*interpolatedTime);
        Point nextPoint=new Point(point.x, point.y+steps);
        outer.activity.isAllowed(point, nextPoint, false);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
