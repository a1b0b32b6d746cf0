/*
 * Runs one step of the tutorialCursor demo when the previous animation ends. It fixes the cursor's
 * offset in its translation properties and plays a pulse. It schedules ToggleVisibilityRunnable at
 * half the returned pulse value, then starts a 1500 ms horizontal slide whose end ShakeEndListener
 * handles.
 */
package com.evtetix.proshot;

import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

class SlideAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;
    final int startX;
    final int startY;
    final int distance;
    final int delay;
    SlideAnimationListener(MainActivity activity, int startX, int startY, int distance, int delay) {
        this.activity = activity;
        this.startX = startX;
        this.startY = startY;
        this.distance = distance;
        this.delay = delay;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }
    @Override
    public void onAnimationEnd(Animation animation) {
        activity.tutorialCursor.clearAnimation();
        // Adds startX to the existing translation, so once the animation is cleared the cursor
        // moves by that amount as a property.
        activity.tutorialCursor.setTranslationX(startX + (int)activity.tutorialCursor.getTranslationX());
        activity.tutorialCursor.setTranslationY(startY + (int)activity.tutorialCursor.getTranslationY());
        // The returned value is used as a delay in ms; half of it delays the panel toggle, so 600
        // gives 300.
        int offsetMultInv = activity.playPulseOutAnimation();
        // new Handler() binds to the looper of the thread running this callback.
        new Handler().postDelayed(new ToggleVisibilityRunnable(this), offsetMultInv / 2);

        // Slides left by distance minus the cursor width; distance 500 and width 40 give -460.
        int slideX = distance * -1 + activity.tutorialCursor.getWidth();
        TranslateAnimation slideAnimation = new TranslateAnimation(0, slideX, 0, 0);
        slideAnimation.setDuration(1500);
        slideAnimation.setStartOffset(delay + 500);
        slideAnimation.setInterpolator(new DecelerateInterpolator(1.0f));
        slideAnimation.setAnimationListener(new ShakeEndListener(this, slideX));
        activity.tutorialCursor.startAnimation(slideAnimation);
    }
    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
