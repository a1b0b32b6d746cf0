/*
 * Stores 0 under the timelapse video resolution key, then has the activity refresh all its
 * timelapse controls through updateTimelapseUi.
 */
package com.evtetix.proshot;

import android.view.View;

class TimelapseResolutionClickListener implements View.OnClickListener {
    final MainActivity activity;

    TimelapseResolutionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppSettings.prefs.putInt("USER_PREFS_TIMELAPSE_VIDEO_RESOLUTION", 0);
        activity.updateTimelapseUi();
    }
}
