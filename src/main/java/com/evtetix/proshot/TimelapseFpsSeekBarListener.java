/*
 * Saves the fps seek bar index and shows the fpsValues entry at that index followed by " fps".
 */
package com.evtetix.proshot;

import android.widget.SeekBar;

class TimelapseFpsSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;

    TimelapseFpsSeekBarListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        AppSettings.prefs.putInt("USER_PREFS_TIMELAPSE_VIDEO_FPS_INDEX", progress);
        // progress indexes fpsValues directly, so the array needs an entry for every seek bar
        // position.
        activity.timelapseVideoFPSText.setText(activity.fpsValues[progress] + " fps");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
