/*
 * After the cursor's upward slide, commits deltaY (the negative 50dp from
 * SequenceAnimationListener) to its Y translation. It then starts a 1500ms, 50dp downward slide
 * delayed by the sequence's delay, and SlideEndListener handles the end of that slide.
 */
package com.evtetix.proshot;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

class SlideUpEndListener implements Animation.AnimationListener {
    final SequenceAnimationListener outer;
    final int deltaY;

    SlideUpEndListener(SequenceAnimationListener outer, int deltaY){
        this.outer=outer;
        this.deltaY=deltaY;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        outer.activity.tutorialCursor.clearAnimation();
        outer.activity.tutorialCursor.setTranslationX(outer.activity.tutorialCursor.getTranslationX());
        outer.activity.tutorialCursor.setTranslationY(outer.activity.tutorialCursor.getTranslationY()+deltaY);
        // The downward distance is the upward one with its sign flipped. Once SlideEndListener
        // adds it, the cursor's Y translation is back where it was before the upward slide.
        int val=(int)  ProShotUtils.dpToPx(50,outer.activity.appContext);
        TranslateAnimation translateAnimation=new TranslateAnimation(0,0,0,val);
        translateAnimation.setDuration(1500);
        translateAnimation.setStartOffset(outer.delay);
        // Factor 1 gives the same fast-start, slow-finish curve as the upward slide.
        translateAnimation.setInterpolator(new DecelerateInterpolator(1));
        translateAnimation.setAnimationListener(new SlideEndListener(this, val));
        outer.activity.tutorialCursor.startAnimation(translateAnimation);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
