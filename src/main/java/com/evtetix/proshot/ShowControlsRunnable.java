/*
 * Delayed task from SlideOutAnimationListener that calls animateRightMenu(false) on the tutorial
 * chain's activity.
 */
package com.evtetix.proshot;

class ShowControlsRunnable implements Runnable {
    final SlideOutAnimationListener parent;
    ShowControlsRunnable(SlideOutAnimationListener parent) {
        this.parent = parent;
    }
    @Override
    public void run() {
        parent.parent.activity.animateRightMenu(false);
    }
}
