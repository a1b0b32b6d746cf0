package com.evtetix.proshot;

import android.os.Handler;
import android.view.View;

/**
 * Runs 300 ms into a held shutter press. It marks captureStage 1, which makes the release path
 * flush captured results. It covers the viewfinder with the fully opaque fade layer and
 * reconfigures camera outputs with the last flag true. It then posts ShutterFlashEndRunnable 10 ms
 * later to uncover the viewfinder and restart the preview.
 */
class ShutterFlashStartRunnable implements Runnable {
    final ShutterButtonTouchListener parent;

    ShutterFlashStartRunnable(ShutterButtonTouchListener par) {
        parent = par;
    }

    @Override
    public void run() {
        parent.activity.captureStage = 1;
        parent.activity.viewfinderFadeLayer.setVisibility(View.VISIBLE);
        parent.activity.viewfinderFadeLayer.setAlpha(1.0f);
        parent.activity.configureCameraOutputs(parent.activity.textureView.getWidth(), parent.activity.textureView.getHeight(), parent.activity.cameraCharacteristics, true);
        new Handler().postDelayed(new ShutterFlashEndRunnable(this), 10);
    }
}
