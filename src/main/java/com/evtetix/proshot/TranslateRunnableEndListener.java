/*
 * End listener for the focusDialContainer slide started by TranslateStartRunnable; it reaches the
 * activity through that parent.
 */
package com.evtetix.proshot;

import android.content.res.Configuration;
import android.view.animation.Animation;

class TranslateRunnableEndListener implements Animation.AnimationListener {
    final TranslateStartRunnable parent;
    TranslateRunnableEndListener(TranslateStartRunnable parent) {
        this.parent = parent;
    }
    @Override
    public void onAnimationStart(Animation animation) {
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing the animation and zeroing translation returns focusDialContainer to its resting place.
        parent.activity.focusDialContainer.clearAnimation();
        // Portrait zeroes Y, matching the vertical slide built in portrait; other orientations
        // zero X. orientationState is read at end time, so a change during the slide zeroes the
        // other axis.
        if(parent.activity.orientationState == Configuration.ORIENTATION_PORTRAIT) parent.activity.focusDialContainer.setTranslationY(0);
        else parent.activity.focusDialContainer.setTranslationX(0);
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
