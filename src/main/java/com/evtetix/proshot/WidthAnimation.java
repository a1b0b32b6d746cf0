/*
 * Animation that changes a view's layout width on each frame and requests a new layout so that
 * surrounding views reflow; willChangeBounds reports true to match.
 */
package com.evtetix.proshot;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class WidthAnimation extends Animation {

    private int targetWidth;
    private View view;
    private int startWidth;

    public WidthAnimation(View view, int targetWidth) {
        this.view = view;
        this.targetWidth = targetWidth;
        this.startWidth = view.getWidth();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Width is targetWidth scaled by progress, starting from 0; for example, a target of 300
        // at interpolated time 0.5 sets 150.
        int newWidth = (int) (targetWidth * interpolatedTime);
        view.getLayoutParams().width = newWidth;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
