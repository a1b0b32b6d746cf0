/*
 * Stores aspect ratio choice 3 under SELECTED_ASPECT_RATIO on each click, then has the activity
 * rebuild its preview layout.
 */
package com.evtetix.proshot;

import android.view.View;

class AspectRatioThreeClickListener implements View.OnClickListener {
    final MainActivity activity;

    AspectRatioThreeClickListener(MainActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        AppSettings.prefs.putInt("SELECTED_ASPECT_RATIO", 3);
        activity.updatePreviewLayout(true);
    }
}
