/*
 * Third step of the intro chain: after the intro image fades out, it hides the overlay and, 250 ms
 * later, runs ShowButtonsRunnable to reveal the selector. The Handler is created on the thread
 * running this callback, so the delayed runnable runs on that thread's looper.
 */
package com.evtetix.proshot;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

@SuppressWarnings("WeakerAccess")
class HideTutorialListener implements Animation.AnimationListener {

    final AlphaFadeListener owner;

    HideTutorialListener(AlphaFadeListener alphaFadeListener) {
        owner = alphaFadeListener;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        owner.owner.activity.introImage.clearAnimation();
        owner.owner.activity.introOverlay.setVisibility(View.GONE);
        Handler h = new Handler();
        h.postDelayed(new ShowButtonsRunnable(this), 250);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
    @Override
    public void onAnimationStart(Animation animation) {
    }
}
