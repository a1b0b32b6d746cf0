/*
 * Cycles the stored sound setting through 0, 1 and 2, wrapping from 2 back to 0, then has the
 * activity refresh its sound icon.
 */
package com.evtetix.proshot;

import android.view.View;

class SoundModeClickListener implements View.OnClickListener {
    final MainActivity activity;

    SoundModeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int current = AppSettings.prefs.getInt("USER_PREFS_APP_SOUNDS_VIBRATE_SILENT");
        current++;
        // Anything above 2 after the increment wraps to 0.
        if (current > 2) {
            current = 0;
        }

        AppSettings.prefs.putInt("USER_PREFS_APP_SOUNDS_VIBRATE_SILENT", current);
        activity.updateSoundIcon();
    }
}
