/*
 * When an animation ends, clears it from the timelapse container and adds a CENTER_HORIZONTAL rule
 * to its layout params; the start and repeat callbacks do nothing.
 */
package com.evtetix.proshot;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

class CenterTimelapsePanelListener implements Animation.AnimationListener {

    final MainActivity activity;

    CenterTimelapsePanelListener(MainActivity t) {
        activity = t;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The animation is removed first so only the layout rule decides the final position.
        activity.timelapseContainer.clearAnimation();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.timelapseContainer.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Setting the params again makes the view apply the added rule.
        activity.timelapseContainer.setLayoutParams(params);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
