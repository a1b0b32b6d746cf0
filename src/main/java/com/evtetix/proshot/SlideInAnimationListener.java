/*
 * Slide step of the tutorial cursor chain. When the previous animation ends, it pins the cursor at
 * startX and startY, plays a pulse and schedules ResumeVisibilityRunnable at half the pulse value.
 * It then slides the cursor left across rightBar plus contentFrame. SlideOutAnimationListener
 * handles that slide's end and reads duration, pause and delay back through its parent reference,
 * and ApplyLayoutRunnable passes them on to animateToCenter.
 */
package com.evtetix.proshot;

import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

class SlideInAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;
    final int startX;
    final int startY;
    final int delay;
    final int duration;
    final int pause;
    SlideInAnimationListener(MainActivity activity, int startX, int startY, int delay, int duration, int pause) {
        this.activity = activity;
        this.startX = startX;
        this.startY = startY;
        this.delay = delay;
        this.duration = duration;
        this.pause = pause;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }
    @Override
    public void onAnimationEnd(Animation animation) {
        activity.tutorialCursor.clearAnimation();
        // Absolute positions are used here, whereas SlideAnimationListener adds to the current
        // translation.
        activity.tutorialCursor.setTranslationX(startX);
        activity.tutorialCursor.setTranslationY(startY);
        int offsetMultInv = activity.playPulseOutAnimation();
        new Handler().postDelayed(new ResumeVisibilityRunnable(this), offsetMultInv / 2);

        // The negative sum of both widths moves the cursor left: rightBar 120 and contentFrame 300
        // give -420. A view not yet laid out has width 0.
        int slideInX = (activity.rightBar.getWidth() + activity.contentFrame.getWidth()) * -1;
        TranslateAnimation slideAnimation = new TranslateAnimation(0, slideInX, 0, 0);
        slideAnimation.setDuration(1500);
        slideAnimation.setStartOffset(delay + 500);
        slideAnimation.setInterpolator(new DecelerateInterpolator(1.0f));
        slideAnimation.setAnimationListener(new SlideOutAnimationListener(this, slideInX));
        activity.tutorialCursor.startAnimation(slideAnimation);
    }
    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
