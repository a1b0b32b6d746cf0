package com.evtetix.proshot;

import android.view.View;

/**
 * Undoes ProgressShowRunnable. GONE also releases the bar's layout space.
 */
class ProgressHider implements Runnable {

    final ProgressHideCheck outer;

    ProgressHider(ProgressHideCheck pOuter) {
        outer = pOuter;
    }

    @Override
    public void run() {
        outer.activity.progressBar.setIndeterminate(false);
        outer.activity.progressBar.setVisibility(View.GONE);
    }

}
