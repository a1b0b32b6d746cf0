/*
 * Second step of the intro chain: when the overlay's color animation ends, the intro image fades
 * out over 1500 ms and a HideTutorialListener takes over. It reaches the activity through the
 * ColorFadeListener that created it.
 */
package com.evtetix.proshot;

import android.animation.Animator;
import android.view.animation.AlphaAnimation;

@SuppressWarnings("WeakerAccess")
class AlphaFadeListener implements Animator.AnimatorListener {

    final ColorFadeListener owner;

    AlphaFadeListener(ColorFadeListener colorFadeListener) {
        owner = colorFadeListener;
    }

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clears any view animation still set on the overlay before the image fade starts.
        owner.activity.introOverlay.clearAnimation();
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation2.setDuration(1500);
        alphaAnimation2.setAnimationListener(new HideTutorialListener(this));
        owner.activity.introImage.startAnimation(alphaAnimation2);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {}

    @Override
    public void onAnimationStart(Animator animation) {}
}
