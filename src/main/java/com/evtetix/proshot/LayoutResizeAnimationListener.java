/*
 * Ends the resize driven by AnimatedLayoutResizeAnimation by clearing the animations on the four
 * views and writing final sizes directly. The same orientationState and direction test picks the
 * axes. The main views get the absolute value of direction as their size, and the cross views drop
 * to 1. gridContainer gets panelHeight or panelWidth, adjusted by 2 * direction * scale on the
 * chosen axis. orientationState is read at end time, so if it changed during the run, the final
 * sizes land on the other axis.
 */
package com.evtetix.proshot;

import android.content.res.Configuration;
import android.view.View;
import android.view.animation.Animation;

class LayoutResizeAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;
    final View firstView;
    final View secondView;
    final View firstCrossView;
    final View secondCrossView;
    /**
     * The sign of direction picks the branch, and its absolute value becomes the final size of the
     * main views.
     */
    final int direction;
    final int panelHeight;
    final int scale;
    final int panelWidth;
    LayoutResizeAnimationListener(MainActivity activity, View firstView, View secondView, View firstCrossView, View secondCrossView, int direction, int panelHeight, int scale, int panelWidth) {
        this.activity = activity;
        this.firstView = firstView;
        this.secondView = secondView;
        this.firstCrossView = firstCrossView;
        this.secondCrossView = secondCrossView;
        this.direction = direction;
        this.panelHeight = panelHeight;
        this.scale = scale;
        this.panelWidth = panelWidth;
    }
    @Override
    public void onAnimationStart(Animation animation) {
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        firstView.clearAnimation();
        secondView.clearAnimation();
        firstCrossView.clearAnimation();
        secondCrossView.clearAnimation();
        if ((activity.orientationState == Configuration.ORIENTATION_PORTRAIT && direction >= 0) || (activity.orientationState == Configuration.ORIENTATION_LANDSCAPE && direction < 0)) {
            // Example: direction -3 in landscape takes this branch and sets the height to 3.
            firstView.getLayoutParams().height = Math.abs(direction);
            secondView.getLayoutParams().height = Math.abs(direction);
            // The cross views end at 1, while the animation itself reaches 0.
            firstCrossView.getLayoutParams().width = 1;
            secondCrossView.getLayoutParams().width = 1;
            // panelHeight 300, direction 1 and scale 5 give 310.
            activity.gridContainer.getLayoutParams().height = panelHeight + 2 * direction * scale;
            activity.gridContainer.getLayoutParams().width = panelWidth;
        } else {
            firstView.getLayoutParams().width = Math.abs(direction);
            secondView.getLayoutParams().width = Math.abs(direction);
            firstCrossView.getLayoutParams().height = 1;
            secondCrossView.getLayoutParams().height = 1;
            activity.gridContainer.getLayoutParams().height = panelHeight;
            // Here the adjustment is subtracted: in portrait, direction -1 with panelWidth 500 and
            // scale 5 gives 500 + 10 = 510.
            activity.gridContainer.getLayoutParams().width = panelWidth - 2 * direction * scale;
        }
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
