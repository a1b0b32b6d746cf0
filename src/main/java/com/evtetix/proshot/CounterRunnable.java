/*
 * Delayed step of the tutorial sequence: sets the progress text to 3/4 and starts the activity's
 * pulse-hold animation.
 */
package com.evtetix.proshot;

class CounterRunnable implements Runnable {
    final SequenceAnimationListener parent;
    CounterRunnable(SequenceAnimationListener parent){
        this.parent=parent;
    }
    @Override
    public void run() {
        parent.activity.tutorialProgressText.setText("3/4");
        parent.activity.playPulseHoldAnimation();
    }
}
