/*
 * Pins the level gauge container at its target position once its slide animation ends, reaching
 * the activity through the focus runnable's touch listener.
 */
package com.evtetix.proshot;

import android.view.animation.Animation;

class FocusBoxAnimationListener implements Animation.AnimationListener {
    final FocusTapRunnable focusRunnable;
    final int targetX;
    final int targetY;

    FocusBoxAnimationListener(FocusTapRunnable focusRunnable, int targetX, int targetY) {
        this.focusRunnable = focusRunnable;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A translate animation only moves the drawing while it runs; clearing it and writing
        // targetX/targetY keeps the container there instead of snapping back.
        focusRunnable.touchListener.activity.levelGaugeContainer.clearAnimation();
        focusRunnable.touchListener.activity.levelGaugeContainer.setTranslationX(targetX);
        focusRunnable.touchListener.activity.levelGaugeContainer.setTranslationY(targetY);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
