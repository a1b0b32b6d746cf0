/*
 * Final step of the slide sequence. After the cursor's 50dp downward slide it commits deltaY to
 * the cursor's Y translation and plays the flash animation. After twice the value
 * playFlashAnimation returns, it posts DelayedResetRunnable to simulate a tap.
 */
package com.evtetix.proshot;

import android.os.Handler;
import android.view.animation.Animation;

class SlideEndListener implements Animation.AnimationListener {
    final SlideUpEndListener outer;
    final int deltaY;

    SlideEndListener(SlideUpEndListener outer, int deltaY){
        this.outer=outer;
        this.deltaY=deltaY;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        outer.outer.activity.tutorialCursor.clearAnimation();
        // X keeps its current value; only Y changes, by the +50dp that SlideUpEndListener passed
        // in.
        outer.outer.activity.tutorialCursor.setTranslationX(outer.outer.activity.tutorialCursor.getTranslationX());
        outer.outer.activity.tutorialCursor.setTranslationY(outer.outer.activity.tutorialCursor.getTranslationY()+deltaY);

        int width=outer.outer.activity.playFlashAnimation();
        new Handler().postDelayed(new DelayedResetRunnable(this), width*2);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
