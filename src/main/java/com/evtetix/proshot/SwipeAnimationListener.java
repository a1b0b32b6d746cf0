/*
 * Second stage of the swipe tutorial. When the cursor's first move ends, it commits deltaX to the
 * cursor's X translation and starts a 1500ms animation that moves the cursor back by deltaX. At
 * the same start offset, SwipeTouchAnimation sends matching ACTION_MOVE events to viewPager.
 * width, height and downTime are read by SwipeTouchAnimation to build those events, and
 * SwipeEndListener runs when the touch animation ends.
 */
package com.evtetix.proshot;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class SwipeAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;
    final int deltaX;
    final  int delay;
    final  int width;
    final  int height;
    /**
     * downTime is the gesture's down time; every generated move event carries it.
     */
    final  long downTime;

    SwipeAnimationListener(MainActivity activity, int deltaX, int delay, int width, int height, long downTime){
        this.activity=activity;
        this.deltaX=deltaX;
        this.delay=delay;
        this.width=width;
        this.height=height;
        this.downTime=downTime;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.tutorialCursor.clearAnimation();
        activity.tutorialCursor.setTranslationX(activity.tutorialCursor.getTranslationX()+deltaX);

        // Moving by -deltaX from the committed position brings the cursor back to where the first
        // move started. No listener is attached here, so the chain continues from the touch
        // animation's end.
        TranslateAnimation translateAnimation=new TranslateAnimation(0,-1*deltaX,0,0);
        translateAnimation.setDuration(1500);
        translateAnimation.setStartOffset(delay);
        activity.tutorialCursor.startAnimation(translateAnimation);

        Animation touchAnimation=new SwipeTouchAnimation(this);
        touchAnimation.setDuration(1500);
        touchAnimation.setStartOffset(translateAnimation.getStartOffset());

        touchAnimation.setAnimationListener(new SwipeEndListener(this));
        activity.viewPager.startAnimation(touchAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
