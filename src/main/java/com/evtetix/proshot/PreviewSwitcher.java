/*
 * Runs on the UI thread after CameraSettingsUpdater and picks the mode dial ring. It uses the
 * legacy ticks when the camera has neither manual ISO nor manual shutter, and the non-legacy ticks
 * otherwise. It then shows the ring, updates the layout, and reapplies the current camera and
 * capture modes.
 */
package com.evtetix.proshot;

import android.view.View;

class PreviewSwitcher implements Runnable {

    final CameraSettingsUpdater outer;

    PreviewSwitcher(CameraSettingsUpdater pOuter) {
        outer = pOuter;
    }

    @Override
    public void run() {
        if (!outer.outer.activity.hasManualIso && !outer.outer.activity.hasManualShutter) {
            outer.outer.activity.leftKnobRing = outer.outer.activity.cameraModeDialTicksLegacy;
        } else {
            outer.outer.activity.leftKnobRing = outer.outer.activity.cameraModeDialTicksNonLegacy;
        }
        outer.outer.activity.leftKnobRing.setVisibility(View.VISIBLE);
        outer.outer.activity.updateLayoutForOrientation();
        outer.outer.activity.setCameraMode(outer.outer.activity.cameraMode);
        outer.outer.activity.setMode(outer.outer.activity.captureMode);
    }

}
