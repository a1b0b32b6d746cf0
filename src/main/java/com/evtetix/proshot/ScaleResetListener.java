/*
 * When an animation ends, restores both focus arcs to scale 1.0 on each axis through their view
 * properties; the start and repeat callbacks are empty.
 */
package com.evtetix.proshot;

import android.view.animation.Animation;

class ScaleResetListener implements Animation.AnimationListener {

    final MainActivity activity;

    ScaleResetListener(MainActivity t) {
        activity = t;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.focusArcsOuter.setScaleX(1.0f);
        activity.focusArcsOuter.setScaleY(1.0f);
        activity.focusArcsInner.setScaleX(1.0f);
        activity.focusArcsInner.setScaleY(1.0f);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
