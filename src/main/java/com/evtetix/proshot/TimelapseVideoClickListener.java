/*
 * Selects video timelapse by storing 1 under the photo-or-video key, then has the activity refresh
 * its timelapse controls.
 */
package com.evtetix.proshot;

import android.view.View;

class TimelapseVideoClickListener implements View.OnClickListener {
    final MainActivity activity;

    TimelapseVideoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppSettings.prefs.putInt("USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO", 1);
        activity.updateTimelapseUi();
    }
}
