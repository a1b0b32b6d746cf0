/*
 * Builds a slide of focusDialContainer by translation pixels along the axis set by
 * orientationState and attaches it to the view. When the slide ends, TranslateRunnableEndListener
 * clears it and resets the translation on the same axis test.
 */
package com.evtetix.proshot;

import android.content.res.Configuration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

class TranslateStartRunnable implements Runnable {
    final MainActivity activity;
    final int translation;
    TranslateStartRunnable(MainActivity activity, int translation) {
        this.activity = activity;
        this.translation = translation;
    }
    @Override
    public void run() {
        TranslateAnimation animation;
        // Portrait slides vertically from 0 to translation; otherwise horizontally.
        if(activity.orientationState == Configuration.ORIENTATION_PORTRAIT) animation = new TranslateAnimation(0, 0, 0, translation);
        else animation = new TranslateAnimation(0, translation, 0, 0);
        // 300 ms with DecelerateInterpolator factor 2, which slows more sharply toward the end
        // than factor 1.
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator(2));
        // When the slide ends, this listener resets focusDialContainer's translation to 0, not to
        // translation.
        animation.setAnimationListener(new TranslateRunnableEndListener(this));
        // Attached with setAnimation rather than startAnimation, which would also invalidate the
        // view.
        activity.focusDialContainer.setAnimation(animation);
    }
}
