/*
 * Click handler that flags a pending reset on MainActivity and then closes the tutorial selector.
 */
package com.evtetix.proshot;

import android.view.View;

@SuppressWarnings("WeakerAccess")
class TutorialStartClickListener implements View.OnClickListener {

    final TutorialSelectorActivity activity;

    TutorialStartClickListener(TutorialSelectorActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The reset is flagged before closing, so it is already set when the selector goes away.
        MainActivity.setPendingReset();
        activity.closeSelector();
    }
}
