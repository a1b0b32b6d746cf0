package com.evtetix.proshot;

import android.view.View;
import android.view.animation.Animation;

class HideDriveModeDialAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;
    HideDriveModeDialAnimationListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }
    @Override
    public void onAnimationEnd(Animation animation) {
        // Checked when the animation ends; if driveModeDialOpen became true meanwhile, the container
        // is left as is.
        if(!activity.driveModeDialOpen) activity.driveModeDialContainer.setVisibility(View.GONE);
    }
    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
