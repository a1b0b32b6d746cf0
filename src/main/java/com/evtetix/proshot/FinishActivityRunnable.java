/*
 * Finishes the activity reached through the owning FinishAnimationListener; it is posted to the UI
 * thread when a finish animation ends.
 */
package com.evtetix.proshot;

@SuppressWarnings("WeakerAccess")
class FinishActivityRunnable implements Runnable {

    final FinishAnimationListener owner;

    FinishActivityRunnable(FinishAnimationListener finishAnimationListener) {
        owner = finishAnimationListener;
    }

    @Override
    public void run() {
        owner.activity.finish();
    }
}
