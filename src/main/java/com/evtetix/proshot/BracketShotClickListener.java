/*
 * Switches to bracket shot mode by storing 1 under the normal-or-bracket key, then has the
 * activity refresh its bracket controls.
 */
package com.evtetix.proshot;

import android.view.View;

class BracketShotClickListener implements View.OnClickListener {
    final MainActivity activity;

    BracketShotClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppSettings.prefs.putInt("USER_PREFS_NORMAL_OR_BRACKET_SHOT", 1);
        activity.updateBracketModeUi();
    }
}
