package com.evtetix.proshot;

import android.view.View;

import com.evtetix.proshot.billing.CameraFailure;
import com.evtetix.proshot.billing.PurchaseResult;
import com.evtetix.proshot.billing.ResultCallback;

/**
 * Applies the result of an ownership check. cameraReady becomes true only when the query succeeds
 * and isPurchased(fileNumberPadding) returns true. timestampPanel is hidden in exactly that case
 * and shown in every other case, including failure. ShutterButtonTouchListener reads cameraReady
 * to decide whether a press can start its flash sequence.
 */
class ProStateListener implements ResultCallback {
    final MainActivity activity;

    ProStateListener(MainActivity act) {
        activity = act;
    }

    @Override
    public void onResult(CameraFailure error, PurchaseResult result) {
        if (error.isFailed()) {
            activity.timestampPanel.setVisibility(View.VISIBLE);
            activity.cameraReady = false;
        } else {
            activity.cameraReady = result.isPurchased(activity.fileNumberPadding);
            if (activity.cameraReady) {
                activity.timestampPanel.setVisibility(View.GONE);
            } else {
                activity.timestampPanel.setVisibility(View.VISIBLE);
            }
        }
    }
}
