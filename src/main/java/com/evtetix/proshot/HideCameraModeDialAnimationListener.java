/*
 * When the animation ends, hides cameraModeDialContainer with GONE only if cameraModeDialOpen is
 * still false, so a dial reopened during the animation stays shown.
 */
package com.evtetix.proshot;

import android.view.View;
import android.view.animation.Animation;

class HideCameraModeDialAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;
    HideCameraModeDialAnimationListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }
    @Override
    public void onAnimationEnd(Animation animation) {
        if(!activity.cameraModeDialOpen) activity.cameraModeDialContainer.setVisibility(View.GONE);
    }
    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
