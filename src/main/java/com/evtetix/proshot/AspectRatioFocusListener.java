/*
 * On focus gain, resets the saved aspect ratio choice to 0 and refreshes the preview layout; on
 * focus loss, hands off to the activity's custom ratio handling.
 */
package com.evtetix.proshot;

import android.view.View;

class AspectRatioFocusListener implements View.OnFocusChangeListener {
    final MainActivity activity;

    AspectRatioFocusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (b) {
            // Skipping the write when the value is already 0 avoids a needless relayout.
            if (AppSettings.prefs.getInt("SELECTED_ASPECT_RATIO") != 0) {
                AppSettings.prefs.putInt("SELECTED_ASPECT_RATIO", 0);
                activity.updatePreviewLayout(true);
            }
        } else {
            activity.applyCustomAspectRatio();
        }
    }
}
