/*
 * Closes the camera and resets zoom to 1. It then reopens the camera at the texture view's size,
 * or, if the surface is not ready, installs the activity's surface listener so opening can happen
 * later.
 */
package com.evtetix.proshot;

class CameraViewResetRunnable implements Runnable {

    final MainActivity activity;

    CameraViewResetRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public void run() {
        activity.closeCamera();
        activity.zoomFactor = 1.0f;
        //Reopen right away if the surface is ready, otherwise wait for it
        if (activity.textureView.isAvailable()) {
            activity.openCamera2(activity.textureView.getWidth(), activity.textureView.getHeight());
        } else {
            // A listener already set is kept, not replaced.
            if (activity.textureView.getSurfaceTextureListener() == null) {
                activity.textureView.setSurfaceTextureListener(activity.surfaceListener);
            }
        }
    }
}
