package com.evtetix.proshot;

import android.hardware.camera2.CameraCharacteristics;
import android.view.View;

class VideoQualityOneClickListener implements View.OnClickListener {
    final MainActivity activity;
    VideoQualityOneClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Same split as the resolution listeners: the back camera stores under the back-camera key,
        // otherwise front.
        if(activity.cameraFacing == CameraCharacteristics.LENS_FACING_BACK) AppSettings.prefs.putInt("USER_PREFS_VIDEO_QUALITY_INDEX_BACK_CAMERA", 1);
        else AppSettings.prefs.putInt("USER_PREFS_VIDEO_QUALITY_INDEX_FRONT_CAMERA", 1);
        activity.updateQualityButtons();
    }
}
