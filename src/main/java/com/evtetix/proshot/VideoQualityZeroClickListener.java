package com.evtetix.proshot;

import android.hardware.camera2.CameraCharacteristics;
import android.view.View;

class VideoQualityZeroClickListener implements View.OnClickListener {
    final MainActivity activity;
    VideoQualityZeroClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Quality index 0 is kept separately per camera; the back camera writes the back-camera
        // key.
        if(activity.cameraFacing == CameraCharacteristics.LENS_FACING_BACK) AppSettings.prefs.putInt("USER_PREFS_VIDEO_QUALITY_INDEX_BACK_CAMERA", 0);
        else AppSettings.prefs.putInt("USER_PREFS_VIDEO_QUALITY_INDEX_FRONT_CAMERA", 0);
        activity.updateQualityButtons();
    }
}
