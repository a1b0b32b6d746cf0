/*
 * Delayed task from SlideOutAnimationListener that calls animateToCenter with the duration, pause
 * and delay stored on its SlideInAnimationListener.
 */
package com.evtetix.proshot;

class ApplyLayoutRunnable implements Runnable {
    final SlideOutAnimationListener parent;
    ApplyLayoutRunnable(SlideOutAnimationListener parent) {
        this.parent = parent;
    }
    @Override
    public void run() {
        parent.parent.activity.animateToCenter(parent.parent.duration, parent.parent.pause, parent.parent.delay);
    }
}
