package com.evtetix.proshot;

import android.view.View;

/**
 * The second step of the flash sequence, posted 10 ms after ShutterFlashStartRunnable; it hides
 * viewfinderFadeLayer and creates a new preview session.
 */
class ShutterFlashEndRunnable implements Runnable {
    final ShutterFlashStartRunnable parent;

    ShutterFlashEndRunnable(ShutterFlashStartRunnable par) {
        parent = par;
    }

    @Override
    public void run() {
        parent.parent.activity.viewfinderFadeLayer.setVisibility(View.GONE);
        parent.parent.activity.createPreviewSession(true);
    }
}
