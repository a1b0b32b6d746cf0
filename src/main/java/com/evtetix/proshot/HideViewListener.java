/*
 * When an animation ends, clears the animations on both focus arcs and makes their container
 * invisible; the start and repeat callbacks are empty.
 */
package com.evtetix.proshot;

import android.view.View;
import android.view.animation.Animation;

class HideViewListener implements Animation.AnimationListener {

    final MainActivity activity;

    HideViewListener(MainActivity t) {
        activity = t;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.focusArcsOuter.clearAnimation();
        activity.focusArcsInner.clearAnimation();
        // INVISIBLE keeps the container's layout space, unlike GONE.
        activity.focusArcsContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
