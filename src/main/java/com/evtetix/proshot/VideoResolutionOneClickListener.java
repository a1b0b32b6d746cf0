package com.evtetix.proshot;

import android.view.View;

class VideoResolutionOneClickListener implements View.OnClickListener {
    final MainActivity activity;
    VideoResolutionOneClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Index 1 is saved per camera: cameraFacing 1 selects the back-camera key, anything else
        // the front.
        if(activity.cameraFacing == 1) AppSettings.prefs.putInt("USER_PREFS_VIDEO_RESOLUTION_INDEX_BACK_CAMERA", 1);
        else AppSettings.prefs.putInt("USER_PREFS_VIDEO_RESOLUTION_INDEX_FRONT_CAMERA", 1);
        activity.updateQualityButtons();
    }
}
