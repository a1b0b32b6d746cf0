/*
 * Thin wrapper over OverScroller for TouchImageView flings. fling starts the motion, stepScroll
 * advances it and reports whether it is still moving, getCurrentX and getCurrentY read the new
 * position, and forceStop ends it early.
 */
package com.evtetix.proshot;

import android.content.Context;
import android.widget.OverScroller;

class ScrollerWrapper {

    final TouchImageView view;
    OverScroller scroller;

    public ScrollerWrapper(final TouchImageView owner, final Context context) {
        this.view = owner;
        scroller = new OverScroller(context);
    }

    public void fling(int startX, int startY, int velocityX, int velocityY,
                      int minX, int maxX, int minY, int maxY) {
        // The min and max arguments bound the resting position on each axis; a fling that starts
        // outside them is brought back inside.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    public void forceStop(boolean forceFinish){
        scroller.forceFinished(forceFinish);
    }

    public boolean isFinished(){
        return scroller.isFinished();
    }

    public boolean stepScroll(){
        // Must be called once per frame before reading the position; it returns false once the
        // fling has finished, and the current values then hold the final position.
        return scroller.computeScrollOffset();
    }

    public int getCurrentX() {
        return scroller.getCurrX();
    }

    public int getCurrentY() {
        return scroller.getCurrY();
    }
}
