/*
 * When the viewfinderFadeLayer animation ends, clears it and sets alpha to currentOverlayAlpha.
 * The layer is set GONE only when that value is exactly 0.0f; any other value leaves it visible.
 */
package com.evtetix.proshot;

import android.view.View;
import android.view.animation.Animation;

class FadeOutAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;
    FadeOutAnimationListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAnimationStart(Animation animation) {
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        activity.viewfinderFadeLayer.clearAnimation();
        activity.viewfinderFadeLayer.setAlpha(activity.currentOverlayAlpha);
        if(activity.currentOverlayAlpha == 0.0f) activity.viewfinderFadeLayer.setVisibility(View.GONE);
        // Both containers are then switched to hardware layers, which gives them off-screen cached
        // rendering.
        activity.exposureCompensationDialContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        activity.aspectRatioContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
