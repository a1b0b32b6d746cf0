/*
 * Chooses between the intro and the selector: the first time, it records HAS_PLAYED_INTRO and
 * plays the intro; afterwards it hides the overlay and shows the selector directly.
 */
package com.evtetix.proshot;

import android.view.View;

@SuppressWarnings("WeakerAccess")
class IntroCheckRunnable implements Runnable {

    final TutorialSelectorActivity activity;

    IntroCheckRunnable(TutorialSelectorActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (!AppSettings.prefs.getBoolean("HAS_PLAYED_INTRO")) {
            // The flag is saved before playing, so an intro that is interrupted partway is not
            // shown again.
            AppSettings.prefs.putBoolean("HAS_PLAYED_INTRO", true);
            activity.playIntro();
        }
        else {
            activity.introOverlay.setVisibility(View.GONE);
            activity.selectorLayout.setVisibility(View.VISIBLE);
            activity.showSelector();
        }
    }
}
