/*
 * Delayed task from SlideAnimationListener that calls toggleLeftPanel(false) on the activity
 * reached through its parent.
 */
package com.evtetix.proshot;

class ToggleVisibilityRunnable implements Runnable {
    final SlideAnimationListener parent;
    ToggleVisibilityRunnable(SlideAnimationListener parent) {
        this.parent = parent;
    }
    @Override
    public void run() {
        parent.activity.toggleLeftPanel(false);
    }
}
