/*
 * Receives camera2 device state changes for MainActivity. On open it stores the device, resets the
 * error count held in cameraState, starts the preview session, reads the active sensor array size
 * and posts a settings update to the UI thread. On error or disconnect it closes the device and
 * clears the activity's reference to it.
 */
package com.evtetix.proshot;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;

class CameraStateCallback extends CameraDevice.StateCallback {
    final MainActivity activity;
    CameraStateCallback(MainActivity activity){
        this.activity=activity;
    }

    @Override
    public void onOpened(CameraDevice cameraDevice) {
        // This method is called when the camera is opened.  We start camera preview here.
        activity.cameraLock.release();
        activity.cameraDevice = cameraDevice;
        // cameraState counts errors since the last successful open; each open resets it to 0.
        activity.cameraState =0;
        activity.createPreviewSession(false);

        activity.sensorArraySize =activity.cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        activity.runOnUiThread(new CameraSettingsUpdater(this));
    }

    @Override
    public void onError(CameraDevice cameraDevice, int error) {
        // The failed device is closed and dropped, as on a disconnect.
        cameraDevice.close();
        activity.cameraDevice = null;
        activity.cameraState++;
        // Below 15 the lock is released and the UI refreshed. When cameraState reaches 15 the
        // error dialog is shown instead, and the lock is not released on that path.
        if (activity.cameraState <15) {
            activity.cameraLock.release();
            activity.updateUi();
        } else {
            new CameraErrorDialog().show(activity.getFragmentManager(), "dialog");
        }
    }
    @Override
    public void onDisconnected(CameraDevice cameraDevice) {
        activity.cameraLock.release();
        cameraDevice.close();
        activity.cameraDevice = null;
    }
}
