/*
 * Stores aspect ratio choice 1 under SELECTED_ASPECT_RATIO on each click, then has the activity
 * rebuild its preview layout.
 */
package com.evtetix.proshot;

import android.view.View;

class AspectRatioOneClickListener implements View.OnClickListener {
    final MainActivity activity;

    AspectRatioOneClickListener(MainActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        AppSettings.prefs.putInt("SELECTED_ASPECT_RATIO", 1);
        activity.updatePreviewLayout(true);
    }
}
