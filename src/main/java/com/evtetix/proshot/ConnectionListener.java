/*
 * Session listener that sets the main activity's cameraReady flag and timestamp panel from a
 * session result. A fatal error, or a result whose device ID differs from
 * ProShotUtils.getDeviceId, shows the panel and clears readiness. A matching ID whose key equals
 * activity.fileNumberPadding hides the panel and sets readiness, and any other matching result
 * leaves both unchanged.
 */
package com.evtetix.proshot;

import android.view.View;

import com.evtetix.proshot.billing.CameraFailure;
import com.evtetix.proshot.session.CameraResult;
import com.evtetix.proshot.session.SessionListener;

class ConnectionListener implements SessionListener {

    final MainActivity activity;

    ConnectionListener (MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSession(CameraFailure error, CameraResult result) {

        if(error.isFatal() == true){
            activity.cameraReady = false;
            activity.timestampPanel.setVisibility(View.VISIBLE);

        } else {

            String ourDeviceId = ProShotUtils.getDeviceId();

            String deviceId = result.getDeviceId();

            if(!ourDeviceId.equals(deviceId)){
                activity.cameraReady = false;
                activity.timestampPanel.setVisibility(View.VISIBLE);

            } else if (result.getKey().equals(activity.fileNumberPadding)){
                activity.timestampPanel.setVisibility(View.GONE);
                activity.cameraReady = true;
            }
        }
    }
}
