/*
 * Stores aspect ratio choice 2 under SELECTED_ASPECT_RATIO on each click, then has the activity
 * rebuild its preview layout.
 */
package com.evtetix.proshot;

import android.view.View;

class AspectRatioTwoClickListener implements View.OnClickListener {
    final MainActivity activity;

    AspectRatioTwoClickListener(MainActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        AppSettings.prefs.putInt("SELECTED_ASPECT_RATIO", 2);
        activity.updatePreviewLayout(true);
    }
}
