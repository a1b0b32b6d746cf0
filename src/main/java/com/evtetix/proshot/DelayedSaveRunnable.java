/*
 * Runs after a held image's delayed completion: it drops pendingImageCount by one, then calls
 * scheduleFinish.
 */
package com.evtetix.proshot;

class DelayedSaveRunnable implements Runnable {

    final DelayedSaveCallback outer;

    DelayedSaveRunnable(DelayedSaveCallback pOuter) {
        outer = pOuter;
    }

    @Override
    public void run() {
        outer.outer.activity.pendingImageCount--;
        outer.outer.activity.scheduleFinish();
    }

}
