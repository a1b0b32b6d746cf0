/*
 * Last step of the intro chain: makes the selector layout visible and shows the selector, reaching
 * the activity through the owner links back to ColorFadeListener.
 */
package com.evtetix.proshot;

import android.view.View;

@SuppressWarnings("WeakerAccess")
class ShowButtonsRunnable implements Runnable {

    final HideTutorialListener owner;

    ShowButtonsRunnable(HideTutorialListener hideTutorialListener) {
        owner = hideTutorialListener;
    }

    public void run() {
        owner.owner.owner.activity.selectorLayout.setVisibility(View.VISIBLE);
        owner.owner.owner.activity.showSelector();
    }
}
