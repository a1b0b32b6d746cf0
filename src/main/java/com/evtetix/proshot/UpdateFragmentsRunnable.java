/*
 * Last step of the camera roll refresh chain: it reloads media in the adapter's live pages, then
 * turns back on the swipe that refreshFragments turned off.
 */
package com.evtetix.proshot;

class UpdateFragmentsRunnable implements Runnable {
    final RefreshScheduler scheduler;
    UpdateFragmentsRunnable(final RefreshScheduler scheduler){
        this.scheduler = scheduler;
    }

    public void run() {
        scheduler.adapter.updateFragments(200);
        MainActivity.setSwipeEnabled(true);
    }
}
