/*
 * Marks the timelapse as running, then sets the focus arcs for the given mode. Modes 0, 2 and 4
 * stop both arcs, leaving the outer one idle and the inner one hidden. Other modes spin the two
 * arcs in opposite directions with endless 4.5 s turns. Each branch checks the current state
 * first, so repeated calls with the same mode neither restart nor reclear anything.
 */
package com.evtetix.proshot;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

class RotationAnimator implements Runnable {

    /**
     * Compared with int literals below, which unboxes it.
     */
    final Integer mode;

    final CaptureStateCallback host;

    RotationAnimator(CaptureStateCallback callback, Integer comparison) {
        host = callback;
        mode = comparison;
    }

    public void run() {
        host.activity.isTimelapseRunning = true;

        //Modes 0, 2 and 4 show the arcs still; any other mode spins them
        if (2 == mode || 4 == mode || mode == 0) {
            // The isIdle guard makes the reset run only once per switch to a still mode.
            if (!host.activity.focusArcsOuter.isIdle()) {
                host.activity.focusArcsOuter.clearAnimation();
                host.activity.focusArcsInner.clearAnimation();
                host.activity.focusArcsOuter.setIdle(true);
                host.activity.focusArcsOuter.invalidate();
                host.activity.focusArcsInner.setVisibility(View.INVISIBLE);
            }
        } else {
            // Spinning starts only when no animation is attached, so an arc already turning keeps
            // its phase.
            if (host.activity.focusArcsOuter.getAnimation() == null) {
                host.activity.focusArcsOuter.setIdle(false);
                host.activity.focusArcsOuter.invalidate();
                host.activity.focusArcsInner.setVisibility(View.VISIBLE);
                // Pivot at the view's own center, 0 to 360 degrees over 4500 ms at linear speed,
                // so each repeat joins the next without easing.
                RotateAnimation rotateAnim = new RotateAnimation(0.0f, 360.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnim.setInterpolator(new LinearInterpolator());
                rotateAnim.setRepeatCount(Animation.INFINITE);
                rotateAnim.setDuration(4500);
                host.activity.focusArcsOuter.startAnimation(rotateAnim);

                // The inner arc turns the opposite way, 360 to 0, at the same speed.
                RotateAnimation rotateAnim2 = new RotateAnimation(360.0f, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnim2.setInterpolator(new LinearInterpolator());
                rotateAnim2.setRepeatCount(Animation.INFINITE);
                rotateAnim2.setDuration(4500);
                host.activity.focusArcsInner.startAnimation(rotateAnim2);
            }
        }
    }
}
