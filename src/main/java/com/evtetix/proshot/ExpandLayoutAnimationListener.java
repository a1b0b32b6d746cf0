/*
 * Completes a contentFrame animation by writing its end state into layout properties. If
 * rightMenuOpen is false at end time, the frame and menuUnderline are hidden. Otherwise scaling is
 * reset to 1, and the frame is re-anchored to the vertical center and right edge of its
 * RelativeLayout parent, with offset as its right margin. The flag is read when the animation
 * ends, not when it began.
 */
package com.evtetix.proshot;

import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

class ExpandLayoutAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;
    final float offset;
    ExpandLayoutAnimationListener(MainActivity activity, float offset) {
        this.activity = activity;
        this.offset = offset;
    }
    @Override
    public void onAnimationStart(Animation animation) {
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        activity.contentFrame.clearAnimation();
        // Without rightMenuOpen, hide the frame and collapse the underline; otherwise keep it shown
        // and re-anchor it.
        if(!activity.rightMenuOpen) {
            activity.menuUnderline.clearAnimation();
            // After clearAnimation, a width of 0 collapses the underline; no requestLayout call
            // follows in this method.
            activity.menuUnderline.getLayoutParams().width = 0;
            activity.contentFrame.setVisibility(View.INVISIBLE);
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);
            int screenWidth = screenSize.x;
            int screenHeight = screenSize.y;
            // Scale goes back to 1 so the frame shows at its real size under the new params.
            activity.contentFrame.setScaleX(1);
            activity.contentFrame.setScaleY(1);

            // Copying the current params keeps width and height; only the margins are replaced,
            // and offset is truncated to int, so 24.7 becomes 24.
            ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(activity.contentFrame.getLayoutParams());
            margins.setMargins(0, 0, (int) offset, 0);
            // Params built from MarginLayoutParams carry no RelativeLayout rules, so both addRule
            // calls below run.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(margins);

            int rules[] = params.getRules();
            boolean setCenter = false;
            boolean setRight = false;
            // Each entry of the rules array is compared against the verb constants.
            for(int rule : rules) if(rule == RelativeLayout.CENTER_VERTICAL) setCenter = true;
            for(int rule : rules) if(rule == RelativeLayout.ALIGN_PARENT_RIGHT) setRight = true;
            if(!setCenter) params.addRule(RelativeLayout.CENTER_VERTICAL);
            if(!setRight) params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Replacing the params requests layout, so the new margin and rules apply together.
            activity.contentFrame.setLayoutParams(params);
        }
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
