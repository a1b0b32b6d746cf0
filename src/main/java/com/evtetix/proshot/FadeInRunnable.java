/*
 * Restores the UI container's full opacity, then runs RestartPreviewRunnable 200 ms later, which
 * fades out the activity's fade layer.
 */
package com.evtetix.proshot;

import android.os.Handler;

class FadeInRunnable implements Runnable {

    FadeInRunnable(CaptureStateCallback captureStateCallback) {
        this.callback = captureStateCallback;
    }

    final CaptureStateCallback callback;

    @Override
    public void run() {
        callback.activity.uiAndViewfinderContainer.setAlpha(1);
        // new Handler() binds to the calling thread's looper, so this must run on a looper thread;
        // runOnUiThread provides one.
        new Handler().postDelayed(new RestartPreviewRunnable(this), 200);
    }
}
