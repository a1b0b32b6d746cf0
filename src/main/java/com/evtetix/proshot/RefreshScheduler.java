/*
 * Runnable that, when run, posts UpdateFragmentsRunnable 200 ms later on a Handler bound to the
 * running thread's looper.
 */
package com.evtetix.proshot;

import android.os.Handler;

class RefreshScheduler implements Runnable {
    final CameraRollPagerAdapter adapter;
    RefreshScheduler(final CameraRollPagerAdapter adapter){
        this.adapter = adapter;
    }

    public void run() {
        // new Handler() uses the calling thread's looper, so this must run on a looper thread;
        // refreshFragments ensures that by using runOnUiThread.
        new Handler().postDelayed(new UpdateFragmentsRunnable(this), 200);
    }
}
