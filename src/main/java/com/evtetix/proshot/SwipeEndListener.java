/*
 * Ends the swipe: clears the cursor animation, resets its X translation to 0, plays the flash and
 * posts ResumeRunnable after twice the value playFlashAnimation returns.
 */
package com.evtetix.proshot;

import android.os.Handler;
import android.view.animation.Animation;

class SwipeEndListener implements Animation.AnimationListener {
    final SwipeAnimationListener parent;

    SwipeEndListener(SwipeAnimationListener parent){
        this.parent=parent;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        parent.activity.tutorialCursor.clearAnimation();

        parent.activity.tutorialCursor.setTranslationX(0);


        int width=parent.activity.playFlashAnimation();
        new Handler().postDelayed(new ResumeRunnable(this), width*2);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
