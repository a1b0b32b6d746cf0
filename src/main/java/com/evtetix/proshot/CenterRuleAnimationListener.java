/*
 * When an animation on videoContainer ends, clears it and adds a CENTER_HORIZONTAL rule to its
 * RelativeLayout params, so the view is centered by layout rather than by the finished animation.
 */
package com.evtetix.proshot;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

class CenterRuleAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;
    CenterRuleAnimationListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAnimationStart(Animation animation) {
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        activity.videoContainer.clearAnimation();
        // The cast throws ClassCastException unless videoContainer's params are RelativeLayout
        // params.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.videoContainer.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // setLayoutParams requests a layout pass, so the new rule takes effect.
        activity.videoContainer.setLayoutParams(params);
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
