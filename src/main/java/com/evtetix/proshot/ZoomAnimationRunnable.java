/*
 * Animates the texture view's zoom toward the settings scale times the target over 500 ms with
 * deceleration, and attaches a listener that writes the end scale into the view's properties.
 */
package com.evtetix.proshot;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

class ZoomAnimationRunnable implements Runnable {

    final float scale;

    final MainActivity activity;

    ZoomAnimationRunnable(MainActivity mainActivity, float targetScale) {
        activity = mainActivity;
        scale = targetScale;
    }

    public void run() {
        activity.textureView.clearAnimation();
        // ScaleAnimation multiplies the view's current scale, so the end factor is divided by it;
        // a current 1.5 and a target product of 3.0 give an animated factor of 2.0.
        float adjustCount = activity.textureView.getScaleX();
        ScaleAnimation scaleUpAnimation = new ScaleAnimation(1.0f, AppSettings.getInstance().scale * scale / adjustCount,
                1.0f, AppSettings.getInstance().scale * scale / adjustCount, activity.textureView.getWidth() / 2, activity.textureView.getHeight() / 2);
        scaleUpAnimation.setDuration(500);
        // fillAfter keeps the end scale on screen until the listener applies it as a property.
        scaleUpAnimation.setFillAfter(true);
        scaleUpAnimation.setInterpolator(new DecelerateInterpolator(2));
        scaleUpAnimation.setAnimationListener(new ZoomAnimationListener(this));
        activity.textureView.setAnimation(scaleUpAnimation);
    }
}
