/*
 * When the hide animation ends, removes modeUIContainer from layout with GONE and makes the three
 * settings containers INVISIBLE, so they keep their space. It also clears modeUIUnderline's
 * animation and collapses it to zero width.
 */
package com.evtetix.proshot;

import android.view.View;
import android.view.animation.Animation;

class HideControlsAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;
    HideControlsAnimationListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }
    @Override
    public void onAnimationEnd(Animation animation) {
        activity.modeUIContainer.setVisibility(View.GONE);
        activity.modeUISettingsContainer.setVisibility(View.INVISIBLE);
        activity.cameraModeSettingsContainer.setVisibility(View.INVISIBLE);
        activity.driveModeSettingsContainer.setVisibility(View.INVISIBLE);
        activity.modeUIUnderline.clearAnimation();
        activity.modeUIUnderline.getLayoutParams().width = 0;
    }
    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
