/*
 * At the end of a zoom animation, clears it from the texture view and sets the view's scale to the
 * settings scale times the runnable's target, so the zoom stays after the animation is removed.
 */
package com.evtetix.proshot;

import android.view.animation.Animation;

class ZoomAnimationListener implements Animation.AnimationListener {

    final ZoomAnimationRunnable parent;

    ZoomAnimationListener(ZoomAnimationRunnable callback) {
        parent = callback;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        parent.activity.textureView.clearAnimation();
        // This equals the effective end scale the runnable animated toward, so removing the
        // animation causes no jump.
        parent.activity.textureView.setScaleX(AppSettings.getInstance().scale * parent.scale);
        parent.activity.textureView.setScaleY(AppSettings.getInstance().scale * parent.scale);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
