/*
 * Stores aspect ratio choice 0 under SELECTED_ASPECT_RATIO on each click, then has the activity
 * rebuild its preview layout.
 */
package com.evtetix.proshot;

import android.view.View;

class AspectRatioZeroClickListener implements View.OnClickListener {
    final MainActivity activity;

    AspectRatioZeroClickListener(MainActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        AppSettings.prefs.putInt("SELECTED_ASPECT_RATIO", 0);
        activity.updatePreviewLayout(true);
    }
}
