/*
 * Runs the delayed retry that RetryRefreshRunnable posts, calling updateMedia again on its
 * fragment.
 */
package com.evtetix.proshot;

class DelayedMediaRefreshRunnable implements Runnable {
    final RetryRefreshRunnable retryRunnable;

    DelayedMediaRefreshRunnable(RetryRefreshRunnable retry) {
        retryRunnable = retry;
    }

    public void run() {
        retryRunnable.fragment.updateMedia();
    }
}
