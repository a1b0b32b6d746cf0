/*
 * Pins the focus arcs container at its target position once its slide animation ends, reaching the
 * activity through the focus runnable's touch listener.
 */
package com.evtetix.proshot;

import android.view.animation.Animation;

class FocusRingAnimationListener implements Animation.AnimationListener {
    final FocusTapRunnable focusRunnable;
    final int targetX;
    final int targetY;

    FocusRingAnimationListener(FocusTapRunnable focusRunnable, int targetX, int targetY) {
        this.focusRunnable = focusRunnable;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing the finished animation and writing targetX/targetY as the view's translation
        // keeps the arcs where the slide stopped instead of jumping back.
        focusRunnable.touchListener.activity.focusArcsContainer.clearAnimation();
        focusRunnable.touchListener.activity.focusArcsContainer.setTranslationX(targetX);
        focusRunnable.touchListener.activity.focusArcsContainer.setTranslationY(targetY);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
