/*
 * Resets exposure settings for the current camera mode. It spins the reset button, zeroes the
 * exposure compensation dial, and resets the activity's camera settings. It stores them in the
 * settings list for that mode and then re-applies the mode.
 */
package com.evtetix.proshot;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

class ResetExposureClickListener implements View.OnClickListener {
    final MainActivity activity;

    ResetExposureClickListener(MainActivity act) {
        activity = act;
    }

    public void onClick(View v) {
        // Spins resetCameraModeButton one full turn about its centre, at constant speed, over 500 ms.
        RotateAnimation rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(500);
        activity.resetCameraModeButton.startAnimation(rotate);

        // The dial is updated from the stored preference rather than the literal, so the view and
        // the saved value cannot disagree.
        AppSettings.prefs.putFloat("EC_DIAL_VALUE", 0.0f);
        activity.ecDial.setValue(AppSettings.prefs.getFloat("EC_DIAL_VALUE"));
        activity.ecDial.invalidate();

        IntQuad intQuad = activity.getCameraSettings();
        intQuad.reset();

        // Modes 0 to 2 share the normal list, while modes 3 and 4 have their own custom lists. Any
        // other mode value stores nothing.
        if(activity.cameraMode < 3) {
            AppSettings.prefs.putSettingsList("USER_PREFS_NORMAL_CAMERA_SETTINGS_LIST", intQuad);
        } else if(activity.cameraMode == 3) {
            AppSettings.prefs.putSettingsList("USER_PREFS_CUSTOM1_CAMERA_SETTINGS_LIST", intQuad);
        } else if(activity.cameraMode == 4) {
            AppSettings.prefs.putSettingsList("USER_PREFS_CUSTOM2_CAMERA_SETTINGS_LIST", intQuad);
        }

        // The unchanged mode is passed back after the reset list is stored, so the activity
        // re-runs its mode setup with the reset values.
        activity.setCameraMode(activity.cameraMode);
    }
}
