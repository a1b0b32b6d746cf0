/*
 * Saves video quality index 2 under the back-camera or front-camera preference key, chosen by
 * cameraFacing, then calls updateQualityButtons.
 */
package com.evtetix.proshot;

import android.hardware.camera2.CameraCharacteristics;
import android.view.View;

class VideoQualityTwoClickListener implements View.OnClickListener {
    final MainActivity activity;
    VideoQualityTwoClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Quality index 2 goes to the key for the current camera.
        if(activity.cameraFacing == CameraCharacteristics.LENS_FACING_BACK) AppSettings.prefs.putInt("USER_PREFS_VIDEO_QUALITY_INDEX_BACK_CAMERA", 2);
        else AppSettings.prefs.putInt("USER_PREFS_VIDEO_QUALITY_INDEX_FRONT_CAMERA", 2);
        // Called after the write in either branch.
        activity.updateQualityButtons();
    }
}
