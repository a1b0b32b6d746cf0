/*
 * Posted by ShakeEndListener; starts the activity's preview slide, passing the delay held by the
 * SlideAnimationListener behind the shake.
 */
package com.evtetix.proshot;

class HandlerResetRunnable implements Runnable {
    final ShakeEndListener parent;
    HandlerResetRunnable(ShakeEndListener parent){
        this.parent=parent;
    }
    @Override
    public void run() {
        parent.outer.activity.animatePreviewSlide(parent.outer.delay);
    }
}
