package com.evtetix.proshot;

import android.hardware.camera2.CameraCharacteristics;
import android.view.View;

class VideoResolutionOneClickListener implements View.OnClickListener {
    final MainActivity activity;
    VideoResolutionOneClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Index 1 is saved per camera: the back camera selects the back-camera key, anything else
        // the front.
        if(activity.cameraFacing == CameraCharacteristics.LENS_FACING_BACK) AppSettings.prefs.putInt("USER_PREFS_VIDEO_RESOLUTION_INDEX_BACK_CAMERA", 1);
        else AppSettings.prefs.putInt("USER_PREFS_VIDEO_RESOLUTION_INDEX_FRONT_CAMERA", 1);
        activity.updateQualityButtons();
    }
}
