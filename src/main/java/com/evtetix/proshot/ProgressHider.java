/*
 * Posted by ProgressHideCheck when pendingImageCount is 0: it stops the saving indicator's
 * indeterminate animation and removes it from layout.
 */
package com.evtetix.proshot;

import android.view.View;

class ProgressHider implements Runnable {

    final ProgressHideCheck outer;

    ProgressHider(ProgressHideCheck pOuter) {
        outer = pOuter;
    }

    @Override
    public void run() {
        outer.activity.savingImagesProgressIndicator.setIndeterminate(false);
        outer.activity.savingImagesProgressIndicator.setVisibility(View.GONE);
    }

}
