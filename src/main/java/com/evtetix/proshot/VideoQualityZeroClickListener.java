package com.evtetix.proshot;

import android.view.View;

class VideoQualityZeroClickListener implements View.OnClickListener {
    final MainActivity activity;
    VideoQualityZeroClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Quality index 0 is kept separately per camera; cameraFacing 1 writes the back-camera
        // key.
        if(activity.cameraFacing == 1) AppSettings.prefs.putInt("USER_PREFS_VIDEO_QUALITY_INDEX_BACK_CAMERA", 0);
        else AppSettings.prefs.putInt("USER_PREFS_VIDEO_QUALITY_INDEX_FRONT_CAMERA", 0);
        activity.updateQualityButtons();
    }
}
