package com.evtetix.proshot;

import android.content.res.Configuration;
import android.view.animation.Animation;

class TranslateEndAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;
    final int translation;
    TranslateEndAnimationListener(MainActivity activity, int translation) {
        this.activity = activity;
        this.translation = translation;
    }
    @Override
    public void onAnimationStart(Animation animation) {
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing first, then setting translation, keeps focusDialContainer at the end offset after the
        // animation is gone.
        activity.focusDialContainer.clearAnimation();
        // Portrait moves along Y; others along X.
        if(activity.orientationState == Configuration.ORIENTATION_PORTRAIT) activity.focusDialContainer.setTranslationY(translation);
        else activity.focusDialContainer.setTranslationX(translation);
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
