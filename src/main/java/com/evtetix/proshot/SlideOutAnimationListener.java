/*
 * Ends the cursor's slide by fixing translationX at the parent's startX plus offset and playing a
 * pulse. From the pulse value it schedules two tasks: ShowControlsRunnable at half and
 * ApplyLayoutRunnable at double. With 600, animateRightMenu runs at 300 ms and animateToCenter at
 * 1200 ms.
 */
package com.evtetix.proshot;

import android.os.Handler;
import android.view.animation.Animation;

class SlideOutAnimationListener implements Animation.AnimationListener {
    final SlideInAnimationListener parent;
    final int offset;
    SlideOutAnimationListener(SlideInAnimationListener parent, int offset) {
        this.parent = parent;
        this.offset = offset;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }
    @Override
    public void onAnimationEnd(Animation animation) {
        parent.activity.tutorialCursor.clearAnimation();
        parent.activity.tutorialCursor.setTranslationX(parent.startX + offset);
        // Writes translationY back with its own value, so Y is unchanged.
        parent.activity.tutorialCursor.setTranslationY(parent.activity.tutorialCursor.getTranslationY());
        int offsetMultInv = parent.activity.playPulseOutAnimation();
        new Handler().postDelayed(new ShowControlsRunnable(this), offsetMultInv / 2);
        new Handler().postDelayed(new ApplyLayoutRunnable(this), offsetMultInv * 2);
    }
    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
