/*
 * Toggles the composition grid between off (0) and on (1) in USER_PREFS_GRID. It updates the
 * button's selected background and either hides the grid at once or prepares it and reveals it on
 * the next pass of the message loop.
 */
package com.evtetix.proshot;

import android.os.Handler;
import android.view.View;

class GridToggleClickListener implements View.OnClickListener {
    final MainActivity activity;

    GridToggleClickListener(MainActivity act) {
        activity = act;
    }

    public void onClick(View v) {
        int val = AppSettings.prefs.getInt("USER_PREFS_GRID") + 1;
        // The value wraps after 1, so a stored 1 becomes 2 and then returns to 0.
        if(val> 1) val = 0;

        AppSettings.prefs.putInt("USER_PREFS_GRID", val);
        if(val == 0) {
            ProShotUtils.setSelectedBackground(v, 0, false);
            activity.gridContainer.setVisibility(View.INVISIBLE);
        } else {
            ProShotUtils.setSelectedBackground(v, 1, true);
            // The grid is collapsed to 1 by 1 px and 20% opacity before updatePreviewLayout runs.
            // GridShowRunnable makes it visible only afterwards.
            activity.gridContainer.getLayoutParams().height = 1;
            activity.gridContainer.getLayoutParams().width = 1;
            activity.gridContainer.setAlpha(0.2f);
            new Handler().post(new GridShowRunnable(this));
            activity.updatePreviewLayout(false);
        }
    }
}
