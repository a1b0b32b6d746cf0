/*
 * Drives the held-shutter sequence. A press swaps in the pressed drawable. When cameraReady is
 * true and captureMode is 0, the press also schedules ShutterFlashStartRunnable 300 ms later.
 * Releasing before then cancels it. Releasing after it ran (captureStage 1) moves to stage 4,
 * hands every buffered capture result to the image handler, stops the preview, and schedules
 * ShutterFlashResetRunnable.
 */
package com.evtetix.proshot;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class ShutterButtonTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    ShutterButtonTouchListener(MainActivity act) {
        activity = act;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                activity.cameraButton.setBackground(activity.getDrawable(R.drawable.camera_button_pressed));
                if (activity.cameraReady && activity.captureMode == 0) {
                    // A new Handler is stored on each qualifying press, so the release can cancel
                    // exactly this press's pending start.
                    activity.mainHandler = new Handler();
                    activity.mainHandler.postDelayed(new ShutterFlashStartRunnable(this), 300);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (activity.captureMode == 3) {
                    activity.cameraButton.setBackground(activity.getDrawable(R.drawable.camera_button_video));
                } else {
                    activity.cameraButton.setBackground(activity.getDrawable(R.drawable.camera_button));
                }
                // This removes everything pending on mainHandler, so a release within 300 ms means
                // the start runnable never runs.
                if (activity.mainHandler != null)
                    activity.mainHandler.removeCallbacksAndMessages(null);
                if (activity.captureStage == 1) {
                    activity.captureStage = 4;
                    // Each buffered ImageSaver is posted to imageHandler before the list is
                    // cleared, so each result is handed off once.
                    for (ImageSaver r : activity.captureResults)
                        activity.imageHandler.post(r);
                    activity.captureResults.clear();

                    //Reset after 500ms, or after twice the selected duration in modes 2 and above if that is longer
                    int milliResetTime = 500;
                    if(activity.cameraMode >= 2) {
                        // The selected shutter option's value is divided by 1,000,000. For
                        // example, a value of 1,000,000,000 gives 1000, so the reset waits
                        // max(500, 2000) = 2000 ms.
                        long exposureMs = (Long) activity.shutterOptions.get(activity.getCameraSettings().third).value / 1000000;
                        milliResetTime = (int) Math.max(milliResetTime, 2 * exposureMs);
                    }
                    activity.stopPreview();
                    new Handler().postDelayed(new ShutterFlashResetRunnable(this), milliResetTime);
                }
                break;
            }
        }
        // Returning false leaves the event unconsumed, so the view's own handling, including any
        // click listener, still runs.
        return false;
    }
}
