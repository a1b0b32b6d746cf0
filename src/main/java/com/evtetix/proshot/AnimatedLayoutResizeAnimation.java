/*
 * Animates a panel collapse by rewriting layout sizes on each frame instead of applying a drawing
 * transform, then requesting layout. The activity's orientationState and the sign of direction
 * together decide which axis the main views shrink on and which axis the cross views collapse on.
 * gridContainer's size is blended between the start and end panel sizes, with an extra 2 *
 * direction * scale on the chosen axis. LayoutResizeAnimationListener uses the same branch test
 * when it writes the final sizes.
 */
package com.evtetix.proshot;

import android.content.res.Configuration;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Shrinks two views along one axis and two cross views to zero, while resizing gridContainer.
 */
class AnimatedLayoutResizeAnimation extends Animation {
    final MainActivity activity;
    final int direction;
    final View firstView;
    /**
     * Starting size of the main views on whichever axis the branch picks; heightDelta is
     * subtracted from it over the run.
     */
    final int startHeight;
    final int heightDelta;
    final View secondView;
    final View firstCrossView;
    /**
     * Starting size of the cross views, which shrinks to 0 as interpolatedTime reaches 1.
     */
    final int startWidth;
    final View secondCrossView;
    final int startPanelHeight;
    final int endPanelHeight;
    /**
     * Multiplied by 2 * direction and added to or subtracted from gridContainer's end size on the
     * chosen axis.
     */
    final int scale;
    final int startPanelWidth;
    final int endPanelWidth;
    AnimatedLayoutResizeAnimation(MainActivity activity, int direction, View firstView, int startHeight, int heightDelta, View secondView, View firstCrossView, int startWidth, View secondCrossView, int startPanelHeight, int endPanelHeight, int scale, int startPanelWidth, int endPanelWidth) {
        this.activity = activity;
        this.direction = direction;
        this.firstView = firstView;
        this.startHeight = startHeight;
        this.heightDelta = heightDelta;
        this.secondView = secondView;
        this.firstCrossView = firstCrossView;
        this.startWidth = startWidth;
        this.secondCrossView = secondCrossView;
        this.startPanelHeight = startPanelHeight;
        this.endPanelHeight = endPanelHeight;
        this.scale = scale;
        this.startPanelWidth = startPanelWidth;
        this.endPanelWidth = endPanelWidth;
    }
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Portrait with a non-negative direction, or landscape with a negative one, resizes the
        // main views' heights and the cross views' widths; every other case, including any other
        // orientationState value, swaps the axes.
        if((activity.orientationState == Configuration.ORIENTATION_PORTRAIT && direction >= 0) || (activity.orientationState == Configuration.ORIENTATION_LANDSCAPE && direction < 0)) {
            // The product is truncated to int, so startHeight 100 and heightDelta 80 at
            // interpolatedTime 0.5 give 100 - 40 = 60, and at 1.0 give 20.
            firstView.getLayoutParams().height = startHeight - (int)(heightDelta * interpolatedTime);
            secondView.getLayoutParams().height = startHeight - (int)(heightDelta * interpolatedTime);
            // Goes linearly from startWidth down to 0.
            firstCrossView.getLayoutParams().width = startWidth - (int)(startWidth * interpolatedTime);
            secondCrossView.getLayoutParams().width = startWidth - (int)(startWidth * interpolatedTime);
            // Linear blend: startPanelHeight 400, endPanelHeight 300, direction 1 and scale 5 at
            // time 0.5 give 400 * 0.5 + 310 * 0.5 = 355.
            activity.gridContainer.getLayoutParams().height = (int)(startPanelHeight * (1 - interpolatedTime) + (endPanelHeight + 2 * direction * scale) * interpolatedTime);
            activity.gridContainer.getLayoutParams().width = (int)(startPanelWidth * (1 - interpolatedTime) + endPanelWidth * interpolatedTime);
        } else {
            firstView.getLayoutParams().width = startHeight - (int)(heightDelta * interpolatedTime);
            secondView.getLayoutParams().width = startHeight - (int)(heightDelta * interpolatedTime);
            firstCrossView.getLayoutParams().height = startWidth - (int)(startWidth * interpolatedTime);
            secondCrossView.getLayoutParams().height = startWidth - (int)(startWidth * interpolatedTime);
            activity.gridContainer.getLayoutParams().height = (int)(startPanelHeight * (1 - interpolatedTime) + endPanelHeight * interpolatedTime);
            // The adjustment is subtracted here, the opposite sign from the height branch:
            // endPanelWidth 500, direction 1 and scale 5 end at 490.
            activity.gridContainer.getLayoutParams().width = (int)(startPanelWidth * (1 - interpolatedTime) + (endPanelWidth - 2 * direction * scale) * interpolatedTime);
        }

        // Only these four views request layout; the gridContainer params written above get no
        // request of their own in this method.
        firstView.requestLayout();
        secondView.requestLayout();
        firstCrossView.requestLayout();
        secondCrossView.requestLayout();
    }
    /**
     * Returning true reports to the animation framework that this animation changes view bounds,
     * not only the drawing matrix.
     */
    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
