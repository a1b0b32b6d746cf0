/*
 * Makes the activity's intro image visible and fades it in from fully transparent to opaque over
 * 1500 ms.
 */
package com.evtetix.proshot;

import android.view.View;
import android.view.animation.AlphaAnimation;

@SuppressWarnings("WeakerAccess")
class IntroImageFadeInRunnable implements Runnable {

    final TutorialSelectorActivity activity;

    IntroImageFadeInRunnable(TutorialSelectorActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.introImage.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(1500);
        activity.introImage.startAnimation(alphaAnimation);
    }
}
