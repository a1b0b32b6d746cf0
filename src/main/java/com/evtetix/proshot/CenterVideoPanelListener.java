/*
 * When an animation ends, clears it from the video container and adds a CENTER_HORIZONTAL rule to
 * its layout params; the start and repeat callbacks do nothing.
 */
package com.evtetix.proshot;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

class CenterVideoPanelListener implements Animation.AnimationListener {

    final MainActivity activity;

    CenterVideoPanelListener(MainActivity t) {
        activity = t;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The animation is removed first so only the layout rule decides the final position.
        activity.videoContainer.clearAnimation();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.videoContainer.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Setting the params again makes the view apply the added rule.
        activity.videoContainer.setLayoutParams(params);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
