/*
 * Advances USER_PREFS_LEVEL through 0, 1 and 2, wrapping back to 0 on each click, then asks the
 * activity to refresh its level display.
 */
package com.evtetix.proshot;

import android.view.View;

class LevelToggleClickListener implements View.OnClickListener {
    final MainActivity activity;

    LevelToggleClickListener(MainActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        int val = AppSettings.prefs.getInt("USER_PREFS_LEVEL") + 1;
        if(val> 2) val = 0;

        AppSettings.prefs.putInt("USER_PREFS_LEVEL", val);
        activity.updateLevelUi();
    }
}
