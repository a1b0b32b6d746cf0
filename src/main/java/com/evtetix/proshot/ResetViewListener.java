/*
 * Ends a tutorial cursor animation: clears it, puts the cursor's translation back to zero and,
 * 500ms later, posts ResetViewRunnable to hide the tutorial overlay.
 */
package com.evtetix.proshot;

import android.os.Handler;
import android.view.animation.Animation;

class ResetViewListener implements Animation.AnimationListener {
    final MainActivity activity;
    ResetViewListener(MainActivity activity){
        this.activity=activity;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.tutorialCursor.clearAnimation();

        // The reset is needed because each chained step adds its offsets to the cursor's
        // translation when it ends.
        activity.tutorialCursor.setTranslationX(0);
        activity.tutorialCursor.setTranslationY(0);

        new Handler().postDelayed(new ResetViewRunnable(this), 500);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
