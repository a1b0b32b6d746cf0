/*
 * Flips the stored max-brightness preference, then calls the activity's setBrightnessMax with
 * false after the new value is saved.
 */
package com.evtetix.proshot;

import android.view.View;

class MaxBrightnessClickListener implements View.OnClickListener {
    final MainActivity activity;

    MaxBrightnessClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AppSettings.prefs.getBoolean("USER_PREFS_MAX_BRIGHTNESS")) {
            AppSettings.prefs.putBoolean("USER_PREFS_MAX_BRIGHTNESS", false);
        } else {
            AppSettings.prefs.putBoolean("USER_PREFS_MAX_BRIGHTNESS", true);
        }
        activity.setBrightnessMax(false);
    }
}
