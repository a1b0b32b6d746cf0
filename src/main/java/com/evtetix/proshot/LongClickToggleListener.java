/*
 * A long click flips the activity's isCapturing flag and shows the debug text while it is true,
 * hiding it otherwise; returning true consumes the long click.
 */
package com.evtetix.proshot;

import android.view.View;

class LongClickToggleListener implements View.OnLongClickListener {
    final MainActivity activity;

    LongClickToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.isCapturing = !activity.isCapturing;
        if (activity.isCapturing) {
            activity.debugText.setVisibility(View.VISIBLE);
        } else {
            activity.debugText.setVisibility(View.GONE);
        }
        return true;
    }
}
