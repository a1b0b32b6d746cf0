/*
 * Completion callback for images held in captureResults: it posts DelayedSaveRunnable 50 ms later
 * on a Handler bound to the calling thread.
 */
package com.evtetix.proshot;

import android.os.Handler;

class DelayedSaveCallback implements CompletionCallback {

    final ImageAvailableHandler outer;

    DelayedSaveCallback(ImageAvailableHandler pOuter) {
        outer = pOuter;
    }

    @Override
    public void onComplete() {
        (new Handler()).postDelayed(new DelayedSaveRunnable(this), 50);
    }

}
