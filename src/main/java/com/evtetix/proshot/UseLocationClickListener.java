/*
 * Flips the stored use-location flag, then calls the activity's toggleLocationUpdates after the
 * new value is saved.
 */
package com.evtetix.proshot;

import android.view.View;

class UseLocationClickListener implements View.OnClickListener {
    final MainActivity activity;

    UseLocationClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AppSettings.prefs.getBoolean("USER_PREFS_USE_LOCATION")) {
            AppSettings.prefs.putBoolean("USER_PREFS_USE_LOCATION", false);
        } else {
            AppSettings.prefs.putBoolean("USER_PREFS_USE_LOCATION", true);
        }
        activity.toggleLocationUpdates();
    }
}
