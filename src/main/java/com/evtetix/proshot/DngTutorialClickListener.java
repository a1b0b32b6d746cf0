package com.evtetix.proshot;

import android.view.View;

/**
 * A tap on the DNG hint hides it and stores that it was shown.
 */
class DngTutorialClickListener implements View.OnClickListener {
    final CameraRollPageFragment fragment;

    DngTutorialClickListener(CameraRollPageFragment pageFragment) {
        fragment = pageFragment;
    }

    public void onClick(View view) {
        fragment.dngTutorialContainer.setVisibility(View.GONE);
        AppSettings.prefs.putBoolean("SHOWN_USER_DNG_TUTORIAL", true);
    }
}
