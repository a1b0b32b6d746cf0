/*
 * Capture session state callback: once configured, it stores the session on the activity and
 * starts the preview. When recordOnStart is set, it also restarts the preview. It then acts on
 * captureStage. Stage 1 posts scheduleNextCapture to the UI thread. Stage 3 shows the video panel,
 * starts the recording timer and the media recorder, and one second later re-enables the camera
 * and switch buttons.
 */
package com.evtetix.proshot;

import android.hardware.camera2.CameraCaptureSession;
import android.os.Handler;

class CameraSessionCallback extends CameraCaptureSession.StateCallback {

    /**
     * When true, onConfigured also calls restartPreview(true) after startPreview.
     */
    final boolean recordOnStart;

    final MainActivity activity;

    CameraSessionCallback(MainActivity t, boolean shouldRecord) {
        activity = t;
        recordOnStart = shouldRecord;
    }

    /**
     * Nothing is done on configuration failure.
     */
    public void onConfigureFailed(CameraCaptureSession session) {
    }

    public void onConfigured(CameraCaptureSession session) {
        //The camera is already closed
        if (null == activity.cameraDevice) {
        } else {
            activity.captureSession = session;
            activity.startPreview();

            if (recordOnStart) {
                activity.restartPreview(true);
            }

            if (activity.captureStage == 1) {
                activity.runOnUiThread(new SessionStartRunnable(this));
            } else {
                //Otherwise, start the video recording
                if (activity.captureStage == 3) {
                    try {
                        activity.showVideoModePanel();
                        activity.startRecordingTimer();
                        activity.isRecording = true;
                        activity.mediaRecorder.start();
                        // The no-argument Handler uses the calling thread's looper, and
                        // EnableButtonsRunnable runs there after 1000 ms.
                        Handler handler = new Handler();
                        handler.postDelayed(new EnableButtonsRunnable(this), 1000);
                    } catch (IllegalStateException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }
}
