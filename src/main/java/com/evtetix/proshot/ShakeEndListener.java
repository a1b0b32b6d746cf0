/*
 * Ends the cursor's shake animation. It places the cursor at the SlideAnimationListener's startX
 * plus offset, centred by half the cursor width, and plays the pulse-out. It then schedules the
 * right panel to close after half the returned pulse value and the preview slide after twice that
 * value.
 */
package com.evtetix.proshot;

import android.os.Handler;
import android.view.animation.Animation;

class ShakeEndListener implements Animation.AnimationListener {
    final SlideAnimationListener outer;
    final int offset;
    ShakeEndListener(SlideAnimationListener outer, int offset){
        this.outer=outer;
        this.offset=offset;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        outer.activity.tutorialCursor.clearAnimation();
        // Example: startX 500, offset 100 and a 60px wide cursor give a translation of 500 + 100 -
        // 30 = 570.
        outer.activity.tutorialCursor.setTranslationX(outer.startX + offset - outer.activity.tutorialCursor.getWidth()/2);
        // Y is set to its current value, so the vertical translation is unchanged.
        outer.activity.tutorialCursor.setTranslationY(outer.activity.tutorialCursor.getTranslationY());

        final int width=outer.activity.playPulseOutAnimation();
        new Handler().postDelayed(new HandlerStopRunnable(this), width / 2);
        new Handler().postDelayed(new HandlerResetRunnable(this), width*2);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
