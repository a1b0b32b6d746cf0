package com.evtetix.proshot;

/**
 * The deferred step posted by DelayedRefreshClickListener; it resets the focus reticles through
 * the listener's activity reference.
 */
class DelayedRefreshRunnable implements Runnable {
    final DelayedRefreshClickListener parent;

    DelayedRefreshRunnable(DelayedRefreshClickListener par) {
        parent = par;
    }

    @Override
    public void run() {
        parent.activity.resetFocusReticles(true, true);
    }
}
