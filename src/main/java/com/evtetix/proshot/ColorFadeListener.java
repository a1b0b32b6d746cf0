/*
 * First link of the intro animation chain: when the animator it listens to ends, it tweens the
 * activity's overlay background from white to black over 2000 ms after a 2000 ms delay, then hands
 * off to an AlphaFadeListener. The other callbacks do nothing.
 */
package com.evtetix.proshot;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.graphics.Color;

@SuppressWarnings("WeakerAccess")
class ColorFadeListener implements Animator.AnimatorListener {

    final TutorialSelectorActivity activity;

    ColorFadeListener(TutorialSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.introOverlay.clearAnimation();
        // The property is set by name through the view's background color setter, and
        // ArgbEvaluator blends the colors channel by channel rather than as plain ints.
        ObjectAnimator colorAnim = ObjectAnimator.ofObject(activity.introOverlay, "backgroundColor",
                new ArgbEvaluator(),
                Color.WHITE,
                Color.BLACK).setDuration(2000);
        colorAnim.setStartDelay(2000);
        colorAnim.addListener(new AlphaFadeListener(this));
        colorAnim.start();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
