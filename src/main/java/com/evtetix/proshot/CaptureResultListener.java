/*
 * Capture callback that keeps the latest completed frame result on the activity and calls
 * cancelAutoFocus after each completed capture sequence; failures and aborts only defer to the
 * base class.
 */
package com.evtetix.proshot;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

class CaptureResultListener extends CameraCaptureSession.CaptureCallback {

    final MainActivity activity;

    CaptureResultListener(MainActivity t) {
        activity = t;
    }

    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest req, TotalCaptureResult result) {
        // Overwritten on every completed frame, so lastFrameData holds only the newest result,
        // written on the callback's thread.
        activity.lastFrameData = result;
    }

    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest req, CaptureFailure fail) {
        super.onCaptureFailed(session, req, fail);
    }

    public void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
        super.onCaptureSequenceAborted(session, sequenceId);
    }

    public void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId, long frameNumber) {
        super.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
        // Runs after the base handling, once per finished sequence.
        activity.cancelAutoFocus();
    }
}
