/*
 * Maps a horizontal touch on the exposure compensation slide area to a stored dial value in the
 * range -1 to 1. The value snaps to the device's whole compensation steps. After storing it, the
 * listener restarts the preview and shows the resulting compensation as overlay text.
 */
package com.evtetix.proshot;

import android.hardware.camera2.CameraCharacteristics;
import android.view.MotionEvent;
import android.view.View;

class ExposureDialListener implements View.OnTouchListener {
    final MainActivity activity;

    ExposureDialListener(MainActivity act) {
        activity = act;
    }

    @Override
    public boolean onTouch(View v, MotionEvent evt) {
        // Does nothing while the exposure is manual or before camera characteristics are known,
        // but the event is still consumed.
        if(activity.isManualExposure() || activity.cameraCharacteristics == null) return true;
        // exposureRange is the number of compensation steps from lower to upper bound. For
        // example, a range of -6..6 gives 12.
        int exposureRange = Math.abs(activity.cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE).getUpper() -
                activity.cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE).getLower());

        // The touch x becomes a fraction of the slide area's width, clamped to 0..1 so drags past
        // either end stick at the limits.
        float newValue = Math.max(0.0f, Math.min(1.0f, evt.getX()/activity.ecSlideArea.getWidth()));
        // This snaps the fraction to the nearest of exposureRange equal steps. With range 12 and
        // fraction 0.37, 0.37*12 = 4.44 rounds to 4, giving 4/12 = 0.333.
        newValue = 1.0f / exposureRange * Math.round(newValue * exposureRange);
        // This rescales 0..1 to -1..1, so 0.333 becomes -0.333 and the midpoint 0.5 becomes 0.
        newValue = newValue * 2 - 1;

        float mappedValue = newValue;
        boolean update = false;
        // Only press and move update the value. Release and other actions leave the dial as it is.
        switch(evt.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                update = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                update = true;
                break;
            }
        }
        if(update) {
            // The dial value is saved before restartPreview, so the restart and
            // getExposureCompensation run after the new value is stored.
            AppSettings.prefs.putFloat("EC_DIAL_VALUE", mappedValue);

            activity.restartPreview(true);
            int compValue = activity.getExposureCompensation();

            String prefix = compValue > 0 ? "+" : "";
            // The text is the step size times compValue, with one decimal and a plus sign for
            // positive values. For example, a step of 1/6 with compValue 2 shows +0.3.
            activity.showOverlayText(prefix + String.format("%.1f", activity.cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP).floatValue() * compValue));

            activity.ecDial.setValue(mappedValue);
            activity.ecDial.invalidate();
        }

        return true;
    }
}
