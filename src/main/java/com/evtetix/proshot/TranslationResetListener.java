/*
 * At animation end, clears the focus arcs container's animation and sets its translation to the
 * stored x and y, so the position stays as view properties once the animation is removed.
 */
package com.evtetix.proshot;

import android.view.animation.Animation;

class TranslationResetListener implements Animation.AnimationListener {

    /**
     * Target x and y offsets in pixels, applied when the animation ends.
     */
    final int translationX;

    final int translationY;

    final MainActivity activity;

    TranslationResetListener(MainActivity mainActivity, int t, int y) {
        activity = mainActivity;
        translationX = t;
        translationY = y;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.focusArcsContainer.clearAnimation();
        activity.focusArcsContainer.setTranslationX(translationX);
        activity.focusArcsContainer.setTranslationY(translationY);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
