/*
 * Click handler that closes the tutorial selector of the activity it was built with, and does
 * nothing else.
 */
package com.evtetix.proshot;

import android.view.View;

@SuppressWarnings("WeakerAccess")
class TutorialCloseClickListener implements View.OnClickListener {

    final TutorialSelectorActivity activity;

    TutorialCloseClickListener(TutorialSelectorActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.closeSelector();
    }
}
