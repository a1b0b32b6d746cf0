package com.evtetix.proshot;

import android.view.View;

/**
 * Makes the grid container visible. GridToggleClickListener posts it, so it runs only after that
 * onClick, including its updatePreviewLayout call, has returned.
 */
class GridShowRunnable implements Runnable {
    final GridToggleClickListener parent;

    GridShowRunnable(GridToggleClickListener par) {
        parent = par;
    }

    @Override
    public void run() {
        parent.activity.gridContainer.setVisibility(View.VISIBLE);
    }
}
