/*
 * Selects photo timelapse by storing 0 under the photo-or-video key, then has the activity refresh
 * its timelapse controls.
 */
package com.evtetix.proshot;

import android.view.View;

class TimelapsePhotoClickListener implements View.OnClickListener {
    final MainActivity activity;

    TimelapsePhotoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppSettings.prefs.putInt("USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO", 0);
        activity.updateTimelapseUi();
    }
}
