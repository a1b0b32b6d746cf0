/*
 * Resets the autofocus trigger to idle, records afState as 2 for a focus lock or 1 otherwise, and
 * reinstalls the repeating request with the activity's capture callback and background handler.
 */
package com.evtetix.proshot;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;

class RepeatingRequestRunnable implements Runnable {

    final boolean isFocusLock;

    final MainActivity activity;

    RepeatingRequestRunnable(MainActivity t, boolean focusLock) {
        activity = t;
        isFocusLock = focusLock;
    }

    public void run() {
        try {
            // The trigger goes back to idle before the builder is reused, since a repeating
            // request carrying an active trigger would fire it on every frame.
            activity.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            if (isFocusLock) {
                activity.afState = 2;
            } else {
                activity.afState = 1;
            }
            activity.captureSession.setRepeatingRequest(activity.requestBuilder.build(), activity.captureCallback, activity.backgroundHandler);

        } catch (CameraAccessException ex) {
            // Access failures are only logged, and afState has already been changed by then.
            ex.printStackTrace();
        }
    }
}
