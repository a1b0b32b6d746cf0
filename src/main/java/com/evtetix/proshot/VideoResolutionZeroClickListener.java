/*
 * Stores video resolution index 0 for the camera picked by cameraFacing, then calls
 * updateQualityButtons; the other resolution and quality listeners differ only in key and stored
 * index.
 */
package com.evtetix.proshot;

import android.hardware.camera2.CameraCharacteristics;
import android.view.View;

class VideoResolutionZeroClickListener implements View.OnClickListener {
    final MainActivity activity;
    VideoResolutionZeroClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // The back camera writes the back-camera index; every other value writes the
        // front-camera one.
        if(activity.cameraFacing == CameraCharacteristics.LENS_FACING_BACK) AppSettings.prefs.putInt("USER_PREFS_VIDEO_RESOLUTION_INDEX_BACK_CAMERA", 0);
        else AppSettings.prefs.putInt("USER_PREFS_VIDEO_RESOLUTION_INDEX_FRONT_CAMERA", 0);
        // Runs whichever key was written.
        activity.updateQualityButtons();
    }
}
