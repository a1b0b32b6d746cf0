/*
 * When the aspectRatioUnderline animation ends, clears it and sets translationX to the stored
 * translation. The view then keeps that offset as a real property.
 */
package com.evtetix.proshot;

import android.view.animation.Animation;

class ResetTranslationAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;
    final int translation;
    ResetTranslationAnimationListener(MainActivity activity, int translation) {
        this.activity = activity;
        this.translation = translation;
    }
    @Override
    public void onAnimationStart(Animation animation) {
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        activity.aspectRatioUnderline.clearAnimation();
        activity.aspectRatioUnderline.setTranslationX(translation);
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
