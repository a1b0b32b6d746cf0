/*
 * Posted by SequenceAnimationListener partway through the pulse-out step; closes the right panel
 * with toggleRightPanel(false).
 */
package com.evtetix.proshot;

class HideRunnable implements Runnable {
    final SequenceAnimationListener parent;
    HideRunnable(SequenceAnimationListener parent){
        this.parent=parent;
    }
    @Override
    public void run() {
        parent.activity.toggleRightPanel(false);
    }
}
