package com.evtetix.proshot;

/**
 * Reruns the load, and each further null cursor schedules another retry.
 */
class DelayedRefreshRunnable2 implements Runnable {
    final RetryRefreshRunnable retryRunnable;

    DelayedRefreshRunnable2(RetryRefreshRunnable retry) {
        retryRunnable = retry;
    }

    public void run() {
        retryRunnable.fragment.updateMedia2();
    }
}
