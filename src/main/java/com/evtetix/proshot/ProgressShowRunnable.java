/*
 * Counterpart to ProgressHider: it makes the saving indicator indeterminate and visible, which
 * ProgressHider reverses once pendingImageCount reaches 0.
 */
package com.evtetix.proshot;

import android.view.View;

class ProgressShowRunnable implements Runnable {

    final MainActivity activity;

    ProgressShowRunnable(MainActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void run() {
        activity.savingImagesProgressIndicator.setIndeterminate(true);
        activity.savingImagesProgressIndicator.setVisibility(View.VISIBLE);
    }

}
