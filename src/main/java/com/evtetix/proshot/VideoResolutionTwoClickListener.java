/*
 * Saves video resolution index 2 under the preference key for the current camera, then calls
 * updateQualityButtons.
 */
package com.evtetix.proshot;

import android.hardware.camera2.CameraCharacteristics;
import android.view.View;

class VideoResolutionTwoClickListener implements View.OnClickListener {
    final MainActivity activity;
    VideoResolutionTwoClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Any cameraFacing other than LENS_FACING_BACK, including LENS_FACING_EXTERNAL, goes to
        // the front-camera key.
        if(activity.cameraFacing == CameraCharacteristics.LENS_FACING_BACK) AppSettings.prefs.putInt("USER_PREFS_VIDEO_RESOLUTION_INDEX_BACK_CAMERA", 2);
        else AppSettings.prefs.putInt("USER_PREFS_VIDEO_RESOLUTION_INDEX_FRONT_CAMERA", 2);
        activity.updateQualityButtons();
    }
}
