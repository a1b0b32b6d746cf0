/*
 * When an exit view animation ends, schedules the activity's finish on the UI thread through
 * FinishActivityRunnable, so the screen closes only after the animation has played out.
 */
package com.evtetix.proshot;

import android.view.animation.Animation;

@SuppressWarnings("WeakerAccess")
class FinishAnimationListener implements Animation.AnimationListener {

    final TutorialSelectorActivity activity;

    FinishAnimationListener(TutorialSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        activity.runOnUiThread(new FinishActivityRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
