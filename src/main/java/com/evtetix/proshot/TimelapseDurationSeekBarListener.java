/*
 * Saves the timelapse duration index and labels it from durationMinutesValues in minutes or whole
 * hours, with the last index shown as no limit.
 */
package com.evtetix.proshot;

import android.widget.SeekBar;

class TimelapseDurationSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;

    TimelapseDurationSeekBarListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        AppSettings.prefs.putInt("USER_PREFS_TIMELAPSE_DURATION_INDEX", progress);
        // The index is read back from prefs; every index below the last maps to a duration, the
        // last to no limit.
        if (AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_DURATION_INDEX") < activity.durationMinutesValues.length - 1) {
            int displayVal = activity.durationMinutesValues[AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_DURATION_INDEX")];
            String unit = " " + activity.getString(R.string.minutes_short);
            // Sixty minutes or more shows in hours by integer division, so 90 shows as 1 with the
            // hours label and 120 as 2.
            if (displayVal >= 60) {
                displayVal /= 60;
                unit = " " + activity.getString(R.string.hours_abbrev);
            }
            activity.timelapseDurationText.setText(displayVal + unit);
        } else {
            activity.timelapseDurationText.setText(activity.getString(R.string.no_limit));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
