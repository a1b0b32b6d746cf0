/*
 * Saves the timelapse interval index and shows the intervalSecondsValues entry at that index in
 * the largest whole unit: hours from 3600 seconds, minutes from 60, otherwise seconds.
 */
package com.evtetix.proshot;

import android.widget.SeekBar;

class TimelapseIntervalSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;

    TimelapseIntervalSeekBarListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        AppSettings.prefs.putInt("USER_PREFS_TIMELAPSE_INTERVAL_INDEX", progress);
        int displayVal = activity.intervalSecondsValues[progress];
        String unit = " " + activity.getString(R.string.seconds_short);
        // Integer division truncates: 90 seconds shows as 1 with the minutes label, 5400 seconds
        // as 1 with the hours label.
        if (activity.intervalSecondsValues[progress] >= 60 * 60) {
            displayVal /= 60 * 60;
            unit = " " + activity.getString(R.string.hours_abbrev);
        } else if (activity.intervalSecondsValues[progress] >= 60) {
            displayVal /= 60;
            unit = " " + activity.getString(R.string.minutes_short);
        }
        activity.timelapseIntervalText.setText(displayVal + unit);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
