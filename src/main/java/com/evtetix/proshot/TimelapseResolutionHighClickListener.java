/*
 * Stores 1 under the timelapse video resolution key, then refreshes only the resolution buttons
 * through updateTimelapseResolutionButtons.
 */
package com.evtetix.proshot;

import android.view.View;

class TimelapseResolutionHighClickListener implements View.OnClickListener {
    final MainActivity activity;

    TimelapseResolutionHighClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppSettings.prefs.putInt("USER_PREFS_TIMELAPSE_VIDEO_RESOLUTION", 1);
        activity.updateTimelapseResolutionButtons();
    }
}
