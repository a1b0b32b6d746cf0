/*
 * At the end of an animation, clears it from the level gauge container and sets the container's
 * translation to the stored values. The final position is therefore held by view properties rather
 * than by the finished animation.
 */
package com.evtetix.proshot;

import android.view.animation.Animation;

class SecondTranslationResetListener implements Animation.AnimationListener {

    /**
     * Target x and y offsets in pixels, applied when the animation ends.
     */
    final int translationX;

    final int translationY;

    final MainActivity activity;

    SecondTranslationResetListener(MainActivity mainActivity, int t, int y) {
        activity = mainActivity;
        translationX = t;
        translationY = y;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.levelGaugeContainer.clearAnimation();
        activity.levelGaugeContainer.setTranslationX(translationX);
        activity.levelGaugeContainer.setTranslationY(translationY);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
