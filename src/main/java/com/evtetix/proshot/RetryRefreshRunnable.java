/*
 * Schedules a second try at loading media: run on the UI thread, it posts
 * DelayedMediaRefreshRunnable to run 300 ms later.
 */
package com.evtetix.proshot;

import android.os.Handler;

class RetryRefreshRunnable implements Runnable {
    final CameraRollPageFragment fragment;

    RetryRefreshRunnable(CameraRollPageFragment pageFragment) {
        fragment = pageFragment;
    }

    public void run() {
        (new Handler()).postDelayed(new DelayedMediaRefreshRunnable(this), 300L);
    }

}
