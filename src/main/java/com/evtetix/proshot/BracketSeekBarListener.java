/*
 * Saves the bracket seek bar position and labels it with a ± value from the activity's bracket
 * list, or a "---" placeholder while normal shot mode (stored as 0) is active.
 */
package com.evtetix.proshot;

import android.widget.SeekBar;

class BracketSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;

    BracketSeekBarListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user drags are saved, so setting progress from code refreshes the label without
            // overwriting the stored index.
            AppSettings.prefs.putInt("USER_PREFS_BRACKET_INDEX", progress);
        }
        if (AppSettings.prefs.getInt("USER_PREFS_NORMAL_OR_BRACKET_SHOT") == 0) {
            activity.bracketText.setText("\u00B1" + "---");
        } else {
            // progress indexes bracketValues directly, so the list needs an entry for every seek
            // bar position; "%.1f" turns 0.7 into "±0.7".
            activity.bracketText.setText("\u00B1" + String.format("%.1f", activity.bracketValues.get(progress)));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
