/*
 * Drives the tutorial stage that follows the cursor's first move. It fixes the cursor at its new
 * offset, plays the pulse-out, and schedules the panel hide and the 3/4 counter. It then starts a
 * 1500ms, 50dp upward slide of the cursor while a PointAnimation with the same start offset moves
 * the touch point on viewPager, so both move together. SlideUpEndListener and
 * PointAnimationListener continue the chain, and later steps read activity and delay from this
 * object.
 */
package com.evtetix.proshot;

import android.graphics.Point;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

class SequenceAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;
    final int offsetX;
    final int offsetY;
    final int delay;
    SequenceAnimationListener(MainActivity activity, int offsetX, int offsetY, int delay){
        this.activity = activity;
        this.offsetX=offsetX;
        this.offsetY=offsetY;
        this.delay=delay;

    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The finished animation is cleared and its offsets are added to the view translation, so
        // the cursor stays where the animation left it.
        activity.tutorialCursor.clearAnimation();
        activity.tutorialCursor.setTranslationX((int) activity.tutorialCursor.getTranslationX()+offsetX);
        activity.tutorialCursor.setTranslationY((int) activity.tutorialCursor.getTranslationY()+offsetY);
        // playPulseOutAnimation's returned value sets the timing: the panel hides after half of it
        // and the counter runs after twice it. For example, with 400 the hide runs at 200ms and
        // the counter at 800ms.
        int width=activity.playPulseOutAnimation();
        new Handler().postDelayed(new HideRunnable(this), (int) (width/2));
        new Handler().postDelayed(new CounterRunnable(this), width*2);

        int val=(int) ProShotUtils.dpToPx(50,activity.appContext) * -1;

        TranslateAnimation translateAnimation=new TranslateAnimation(0,0,0,val);
        translateAnimation.setDuration(1500);
        // The slide waits for twice that value plus delay, so with 400 and a delay of 1000 it
        // starts 1800ms after this call.
        translateAnimation.setStartOffset(width*2+delay);
        translateAnimation.setInterpolator(new DecelerateInterpolator(1));
        translateAnimation.setAnimationListener(new SlideUpEndListener(this, val));
        activity.tutorialCursor.startAnimation(translateAnimation);


        //move the touch point up together with the panel
        int[] location = new int[2];
        activity.tutorialCursor.getLocationOnScreen(location);
        // The cursor's on-screen position is read now, before the slide moves it, and becomes the
        // touch point that PointAnimation raises.
        Point startPoint=new Point(location[0], location[1]);

        Animation pointAnimation=new PointAnimation(this, startPoint);
        pointAnimation.setDuration(1500);
        pointAnimation.setStartOffset(translateAnimation.getStartOffset());

        pointAnimation.setAnimationListener(new PointAnimationListener(this,startPoint));
        activity.viewPager.startAnimation(pointAnimation);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
