/*
 * After the animation ends, pins viewfinderFadeLayer's alpha at 0 and sets it GONE, so it neither
 * draws nor takes layout space or touches.
 */
package com.evtetix.proshot;

import android.view.View;
import android.view.animation.Animation;

class HideFadeLayerAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;
    HideFadeLayerAnimationListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAnimationStart(Animation animation) {
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        activity.viewfinderFadeLayer.setAlpha(0.0f);
        activity.viewfinderFadeLayer.setVisibility(View.GONE);
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
