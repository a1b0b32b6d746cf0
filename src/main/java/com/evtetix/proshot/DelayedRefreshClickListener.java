/*
 * A click cancels autofocus at once. About 100 ms later, a Handler on the calling thread runs
 * DelayedRefreshRunnable to reset the focus reticles.
 */
package com.evtetix.proshot;

import android.os.Handler;
import android.view.View;

class DelayedRefreshClickListener implements View.OnClickListener {
    final MainActivity activity;

    DelayedRefreshClickListener(MainActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.cancelAutoFocus();

        //After some time, update the label
        new Handler().postDelayed(new DelayedRefreshRunnable(this), 100);
    }
}
