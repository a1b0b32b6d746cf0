/*
 * Camera2 capture callback that drives the main activity's focus, metering and still-capture
 * sequence from each result. Partial and completed results both pass through processCaptureState,
 * which switches on the activity's afState code and advances it (1 to 6, 2 to 5, 3 to 4, 4 to 5).
 * It calls captureImage or cancelAutoFocus on the activity once focus and exposure settle.
 * Completed results also refresh the activity's metered exposure and ISO, and on every tenth frame
 * while capturing they build a status text that is posted to the UI thread. Activity fields such
 * as afState and cameraBusy are read and written here directly.
 */
package com.evtetix.proshot;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.SystemClock;

class CaptureStateCallback extends CameraCaptureSession.CaptureCallback {

    final MainActivity activity;

    CaptureStateCallback(MainActivity activity) {
        this.activity = activity;
    }

/**
 * Reads afState and moves it forward when the result's AF and AE states allow. State 5 and any
 * unlisted value fall to default and change nothing.
 */
private void processCaptureState(CaptureResult result) {
    switch (activity.afState) {

        // States 0 and 6 share one branch. A result that finds the camera not busy and the UI
        // container fully transparent fades the UI back in. Every such result then marks the
        // camera busy and, when focus arcs exist, posts the current AF state so the arcs can be
        // animated.
        case 0:

        case 6:
        {
            if (!activity.cameraBusy && activity.uiAndViewfinderContainer.getAlpha() == 0) {
                activity.runOnUiThread(new FadeInRunnable(this));
            }

            activity.cameraBusy = true;

            if (result.get(CaptureResult.CONTROL_AF_STATE) != null) {

                Integer af_state = result.get(CaptureResult.CONTROL_AF_STATE);

                if (activity.focusArcsContainer != null) {
                    activity.runOnUiThread(new RotationAnimator(this, af_state));
                }
            }
        }

        break;
        case 1:
        {
            Thread.yield();
            // With autofocus on and an AF state reported, this branch always ends the case. It
            // moves to 6 only when focus is locked (focused or not) and AE is converged or
            // unreported. The AE-only check below therefore runs only when autofocus is off or no
            // AF state is present.
            if (activity.autoFocusEnabled
                    && result.get(CaptureResult.CONTROL_AF_STATE) != null) {
                if (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == result
                        .get(CaptureResult.CONTROL_AF_STATE)
                        || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == result
                        .get(CaptureResult.CONTROL_AF_STATE)) {
                    Integer aeState = result
                            .get(CaptureResult.CONTROL_AE_STATE);
                    if (aeState == null
                            || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                        activity.afState = 6;
                        // cancelAutoFocus is skipped in capture mode 3, and in mode 2 when the
                        // USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO preference is 1; every other case
                        // cancels.
                        if (activity.captureMode != 3
                                && (activity.captureMode != 2
                                || AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO") != 1)) {
                            activity.cancelAutoFocus();
                        }
                    }
                }
                break;
            }

            // Without usable AF data, the state moves to 6 as soon as AE converges.
            if (result.get(CaptureResult.CONTROL_AE_STATE) != null) {
                Integer aeState = result
                        .get(CaptureResult.CONTROL_AE_STATE);
                if (aeState == null
                        || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                    activity.afState = 6;
                    activity.cancelAutoFocus();
                }
            }
        }
        break;
        case 2:
        {
            Thread.yield();
            // Parsed as (type not 1 and not 2) or isManualExposure; either case captures at once.
            if (activity.getCameraSettings().first != 1
                    && activity.getCameraSettings().first != 2
                    || activity.isManualExposure()) {

                activity.afState = 5;
                activity.captureImage();
                break;
            }

            // Same pattern as state 1. With autofocus on, manual focus off and an AF state
            // reported, capture waits for an AF lock plus converged or absent AE, and the case
            // ends even while it is still waiting.
            if (activity.autoFocusEnabled && !activity.manualFocusEnabled
                    && result.get(CaptureResult.CONTROL_AF_STATE) != null) {
                if (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == result
                        .get(CaptureResult.CONTROL_AF_STATE)
                        || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == result
                        .get(CaptureResult.CONTROL_AF_STATE)) {
                    Integer aeState = result
                            .get(CaptureResult.CONTROL_AE_STATE);
                    if (aeState == null
                            || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                        activity.afState = 5;
                        activity.captureImage();
                    }
                }
                break;
            }

            // Fallback for when focus is not being tracked: capture as soon as AE converges.
            if (result.get(CaptureResult.CONTROL_AE_STATE) != null) {
                Integer aeState = result
                        .get(CaptureResult.CONTROL_AE_STATE);
                if (aeState == null
                        || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                    activity.afState = 5;
                    activity.captureImage();
                }
            }
        }
        break;
        case 3:
        {
            Integer aeState;
            aeState = result.get(CaptureResult.CONTROL_AE_STATE);
            // Moves to 4 once AE reports precapture, converged or flash required; a missing AE
            // state is also accepted.
            if (aeState == null
                    || aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE
                    || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED
                    || aeState == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED) {
                activity.afState = 4;
            }
        }
        break;
        case 4:
        {
            Integer aeState;
            aeState = result.get(CaptureResult.CONTROL_AE_STATE);
            // State 4 waits while AE is still in precapture. Any other AE state, or none, sets 5
            // and captures.
            if (aeState != null
                    && aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE)
            {
                break;
            }

            activity.afState = 5;
            activity.captureImage();
        }
        break;
        default:
            break;
    }
}

@Override
public void onCaptureCompleted(CameraCaptureSession session,
                               CaptureRequest request, TotalCaptureResult result) {

    processCaptureState(result);

    // Every completed frame stores exposure time in ns into meteredExposureTime and sensitivity
    // into meteredIso.
    if (result.get(CaptureResult.SENSOR_EXPOSURE_TIME) != null) {
        final long exposureTime = result
                .get(CaptureResult.SENSOR_EXPOSURE_TIME);
        activity.meteredExposureTime = exposureTime;
    }

    if (result.get(CaptureResult.SENSOR_SENSITIVITY) != null) {
        activity.meteredIso = result.get(CaptureResult.SENSOR_SENSITIVITY);
    }

    // The overlay text is rebuilt only while capturing, and only on frames whose number is a
    // multiple of ten, such as 0, 10 and 20.
    if (activity.isCapturing && result.getFrameNumber() % 10 == 0) {
        String str;

        String version = "";
        // If the package lookup fails, version stays empty and the text begins with a blank line.
        try {
            PackageInfo pInfo = activity.appContext.getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), 0);
            version = "ProShot v" + pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        Runtime rt = Runtime.getRuntime();
        // 1048576 bytes is one MiB, so this line shows used heap against the VM's maximum heap in
        // whole MiB.
        long usedMB = (rt.totalMemory() - rt.freeMemory()) / 1048576L;
        long maxHeapSizeMB = rt.maxMemory() / 1048576L;
        str = version + "\n" + usedMB + "MB / " + maxHeapSizeMB + "MB";

        if (result.get(CaptureResult.SENSOR_SENSITIVITY) != null) {
            activity.meteredIso = result.get(CaptureResult.SENSOR_SENSITIVITY);


            str += "\nISO: " + activity.meteredIso
                    + " ["
                    + String.valueOf(activity.cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE).getLower())
                    + ", "
                    + String.valueOf(activity.cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE).getUpper())
                    + "]";
        }

        if (result.get(CaptureResult.SENSOR_EXPOSURE_TIME) != null) {
            activity.meteredExposureTime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);

            // Exposure is in nanoseconds and dividing by 1e9 gives seconds; for example,
            // 250,000,000 ns becomes 0.25, which toFraction shows as 1/4. The range bounds print
            // as plain decimal seconds.
            str += "\nSHR: " + ProShotUtils.toFraction(activity.meteredExposureTime / 1e9)
                    + "s ["
                    + activity.cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE).getLower() / 1e9
                    + ", "
                    + activity.cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE).getUpper() / 1e9
                    + "]";
        }

        final String finalStr = str;
        activity.runOnUiThread(new SetTextRunnable(this, finalStr));
    }
    // Refreshed on every completed frame.
    activity.lastTapTime = SystemClock.elapsedRealtime();
}

@Override
public void onCaptureFailed(CameraCaptureSession session,
                            CaptureRequest request, CaptureFailure failure) {
    // Only capture mode 0 reacts to a failed capture, by stopping the preview and refreshing the
    // UI.
    if (activity.captureMode == 0) {
        activity.stopPreview();
        activity.updateUi();
    }
}

@Override
public void onCaptureProgressed(CameraCaptureSession session,
                                CaptureRequest request, CaptureResult partialResult) {

    // Partial results drive the same state machine, so a transition can happen before the frame
    // completes. The completed result is then processed again against the new state.
    processCaptureState(partialResult);
}
}
