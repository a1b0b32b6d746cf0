/*
 * Closes the tutorial: clears introPending and hides the tutorial cursor and its background with
 * View.GONE, which also removes them from layout.
 */
package com.evtetix.proshot;

import android.view.View;

class ResetViewRunnable implements Runnable {
    final ResetViewListener parent;
    ResetViewRunnable(ResetViewListener parent){

        this.parent=parent;
    }
    @Override
    public void run() {
        parent.activity.introPending=false;
        parent.activity.tutorialCursor.setVisibility(View.GONE);
        parent.activity.tutorialBackground.setVisibility(View.GONE);
    }
}
