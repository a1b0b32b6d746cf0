/*
 * Re-enables the activity's camera button and its switch-camera or focus-mode button, reached
 * through the owning session callback.
 */
package com.evtetix.proshot;

class EnableButtonsRunnable implements Runnable {

    final CameraSessionCallback parent;

    EnableButtonsRunnable(CameraSessionCallback callback) {
        parent = callback;
    }

    public void run() {
        parent.activity.cameraButton.setEnabled(true);
        parent.activity.switchCameraOrFocusModeButton.setEnabled(true);
    }
}
