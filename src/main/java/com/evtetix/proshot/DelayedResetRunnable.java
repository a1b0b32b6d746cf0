/*
 * Posted by SlideEndListener after the flash; calls simulateTap with the delay held by the
 * SequenceAnimationListener that began the sequence.
 */
package com.evtetix.proshot;

class DelayedResetRunnable implements Runnable {
    final SlideEndListener parent;
    DelayedResetRunnable(SlideEndListener parent){
        this.parent=parent;
    }
    @Override
    public void run() {
        parent.outer.outer.activity.simulateTap(parent.outer.outer.delay);

    }
}
