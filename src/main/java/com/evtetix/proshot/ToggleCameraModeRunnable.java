package com.evtetix.proshot;

class ToggleCameraModeRunnable implements Runnable {
    final OverlayToggleClickListener parent;

    ToggleCameraModeRunnable(OverlayToggleClickListener par) {
        parent = par;
    }

    @Override
    public void run() {
        // Flips cameraFacing between 0 and 1. Only the switch to 1 reloads cameraMode from
        // CurrentCameraMode.
        if (parent.activity.cameraFacing == 1) {
            parent.activity.cameraFacing = 0;
        } else {
            parent.activity.cameraFacing = 1;
            parent.activity.cameraMode = AppSettings.prefs.getInt("CurrentCameraMode");
        }

        // The camera is closed before reopening, and zoom returns to 1.0 for the new camera.
        parent.activity.closeCamera();
        parent.activity.zoomFactor = 1.0f;
        parent.activity.openCamera2(parent.activity.textureView.getWidth(), parent.activity.textureView.getHeight());
    }
}
