/*
 * Posted by ShakeEndListener half of playPulseOutAnimation's returned value after the shake ends;
 * closes the right panel via toggleRightPanel(false).
 */
package com.evtetix.proshot;

class HandlerStopRunnable implements Runnable {
    final ShakeEndListener parent;
    HandlerStopRunnable(ShakeEndListener parent) {
        this.parent =parent;
    }

    @Override
    public void run() {
        parent.outer.activity.toggleRightPanel(false);
    }
}
