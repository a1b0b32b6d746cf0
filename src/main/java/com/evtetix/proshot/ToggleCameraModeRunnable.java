package com.evtetix.proshot;

import android.hardware.camera2.CameraCharacteristics;

/**
 * The delayed part of a camera switch, run while SwitchCameraOrFocusModeClickListener has the
 * viewfinder covered. It flips cameraFacing, closes the current camera, and resets zoom to 1.0. It
 * then opens the camera again at the texture view's current size.
 */
class ToggleCameraModeRunnable implements Runnable {
    final SwitchCameraOrFocusModeClickListener parent;

    ToggleCameraModeRunnable(SwitchCameraOrFocusModeClickListener par) {
        parent = par;
    }

    @Override
    public void run() {
        // Flips cameraFacing between back and front. Only the switch to back reloads cameraMode from
        // CurrentCameraMode.
        if (parent.activity.cameraFacing == CameraCharacteristics.LENS_FACING_BACK) {
            parent.activity.cameraFacing = CameraCharacteristics.LENS_FACING_FRONT;
        } else {
            parent.activity.cameraFacing = CameraCharacteristics.LENS_FACING_BACK;
            parent.activity.cameraMode = AppSettings.prefs.getInt("CurrentCameraMode");
        }

        // The camera is closed before zoom is reset and the camera is reopened, so openCamera2
        // starts from a closed camera and zoom factor 1.0.
        parent.activity.closeCamera();
        parent.activity.zoomFactor = 1.0f;
        parent.activity.openCamera2(parent.activity.textureView.getWidth(), parent.activity.textureView.getHeight());
    }
}
