/*
 * Rebuilds the activity's camera controls from the current camera's CameraCharacteristics. The
 * controls it covers are the preview transform, the focus indicators and dial, exposure
 * compensation and bracket steps, the JPEG/RAW button, and the flash, ISO, white balance and
 * shutter option lists. Each block writes a capability flag onto the shared activity
 * (autoFocusEnabled, hasManualFocus, exposureCompensationEnabled, flashEnabled, hasManualIso,
 * hasManualShutter) and then fills the matching list, dial or labels. After the profile, quality
 * and visibility refreshes, it hands off to PreviewSwitcher, which reads those flags.
 */
package com.evtetix.proshot;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.view.View;

import java.util.ArrayList;

/**
 * Keeps no state of its own: every read and write goes through outer.activity, so a run reflects
 * whatever cameraCharacteristics the activity holds at that moment.
 */
class CameraSettingsUpdater implements Runnable {

    final CameraStateCallback outer;

    CameraSettingsUpdater(CameraStateCallback pOuter) {
        outer = pOuter;
    }

    @Override
    public void run() {
        // Without a texture view the transform update is skipped and the preview keeps its
        // previous transform.
        if (outer.activity.textureView != null) {
            int width = outer.activity.textureView.getWidth();
            int height = outer.activity.textureView.getHeight();
            outer.activity.updatePreviewTransform(width, height, false);
        }

        // More than one advertised AF mode counts as autofocus support. A camera listing a single
        // mode hides the focus arcs and clears the C-AF label.
        if (outer.activity.cameraCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES).length > 1) {
            outer.activity.autoFocusEnabled = true;
            outer.activity.focusArcsContainer.setVisibility(View.VISIBLE);
            outer.activity.cameraButtonFocusTypeText.setVisibility(View.VISIBLE);
            outer.activity.cameraButtonFocusTypeText.setText("C-AF");
            outer.activity.resetFocusReticles(false, false);
        } else {
            outer.activity.autoFocusEnabled = false;
            outer.activity.focusArcsContainer.setVisibility(View.INVISIBLE);
            outer.activity.cameraButtonFocusTypeText.setVisibility(View.GONE);
            outer.activity.cameraButtonFocusTypeText.setText("");
        }
        Integer level = outer.activity.cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);

        // A null or 0.0 minimum focus distance marks a fixed-focus lens. hasManualFocus and the focus
        // dial follow that, and the dial alpha below is set either way.
        if (outer.activity.cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE) == null ||
                outer.activity.cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE) == 0.0f) {
            outer.activity.hasManualFocus = false;
            outer.activity.focusDialContainer.setVisibility(View.GONE);
        }
        else {
            outer.activity.hasManualFocus = true;
            outer.activity.focusDialContainer.setVisibility(View.VISIBLE);
        }
        outer.activity.focusDialContainer.setAlpha(0.1f);
        // For each camera the dial angle is reset to -1 and the dial redrawn, whether or not
        // manual focus is available.
        outer.activity.focusDialView.setAngle(-1);
        outer.activity.focusDialView.invalidate();

        // Compensation is offered only when the range spans more than one step, so a [0,0] range
        // hides the dial.
        if (outer.activity.cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE).getLower() < outer.activity.cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE).getUpper()) {

            outer.activity.exposureCompensationEnabled = true;
            outer.activity.exposureCompensationDialContainer.setVisibility(View.VISIBLE);
            // Each label is a range end times the step size, made absolute and truncated to whole
            // EV. With step 1/3 and range [-8,8], 8 × 0.333 = 2.67 gives "-2" and "+2".
            outer.activity.ecDialLowText.setText("-" + (int)Math.abs((float)outer.activity.cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE).getLower() * outer.activity.cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP).floatValue()));
            outer.activity.ecDialHighText.setText("+" + (int)Math.abs((float)outer.activity.cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE).getUpper() * outer.activity.cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP).floatValue()));
            // Cleared first so switching cameras does not append the new steps to the old camera's
            // list.
            outer.activity.bracketValues.clear();
            // Set up bracket values
            for(double sev = outer.activity.cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP).doubleValue(); sev <= outer.activity.cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP).doubleValue() * outer.activity.cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE).getUpper().doubleValue(); sev+= outer.activity.cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP).doubleValue()) {
                // Only positive offsets are generated, from one step up to step × upper, added as
                // doubles. With step 1/3 and upper 6 this gives about 0.33, 0.67, 1.0 … 2.0 EV.
                outer.activity.bracketValues.add(sev);
            }
            // Max is the last index, so each seek bar position maps one to one onto bracketValues.
            // With six values the bar runs 0 to 5.
            outer.activity.bracketingSeekBar.setMax(outer.activity.bracketValues.size() - 1);
            // The saved index is restored against the new max, and ProgressBar clamps it into
            // 0..max.
            outer.activity.bracketingSeekBar.setProgress(AppSettings.prefs.getInt("USER_PREFS_BRACKET_INDEX"));
        } else {
            outer.activity.exposureCompensationEnabled = false;
            outer.activity.exposureCompensationDialContainer.setVisibility(View.INVISIBLE);
        }

        // RAW Mode button
        boolean rawAvailable = false;
        int[] capabilities = outer.activity.cameraCharacteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        // Scans the whole capability array, and any RAW entry sets the flag.
        for(int i = 0; i < capabilities.length; i++) {
            if(capabilities[i] == CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_RAW) {
                rawAvailable = true;
            }
        }
        // The button shows only for RAW-capable cameras that are not front facing. A back camera
        // with RAW shows it, while a front one hides it even with RAW.
        if(rawAvailable && outer.activity.cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) != CameraMetadata.LENS_FACING_FRONT) {
            outer.activity.jpegRAWButton.setVisibility(View.VISIBLE);
        } else {
            outer.activity.jpegRAWButton.setVisibility(View.GONE);
        }
        // Stored mode 0 is JPEG, 1 is JPEG + RAW and 2 is RAW. Any other value sets the background
        // but leaves the button's previous text.
        if(AppSettings.prefs.getInt("USER_PREFS_JPEG_RAW_MODE") == 0)  {

            ProShotUtils.setSelectedBackground(outer.activity.jpegRAWButton, 0, false);
            outer.activity.jpegRAWButton.setText("JPEG");
        }
        else {
            ProShotUtils.setSelectedBackground(outer.activity.jpegRAWButton, 0, false);

            if(AppSettings.prefs.getInt("USER_PREFS_JPEG_RAW_MODE") == 1) outer.activity.jpegRAWButton.setText("JPEG + RAW");
            else if(AppSettings.prefs.getInt("USER_PREFS_JPEG_RAW_MODE") == 2) outer.activity.jpegRAWButton.setText("RAW");
        }
        outer.activity.updateCaptureFormatText();

        // The saved EC value is restored and redrawn even when compensation is disabled and its
        // container is hidden.
        outer.activity.ecDial.setValue(AppSettings.prefs.getFloat("EC_DIAL_VALUE"));
        outer.activity.ecDial.invalidate();


        // With a flash unit the list is rebuilt in the order off, on, auto, light. Without one
        // only flashEnabled is cleared, and the earlier adapter stays on the list view.
        if(outer.activity.cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
            outer.activity.flashEnabled = true;
            String[] flashStrings = {outer.activity.getString(R.string.off), outer.activity.getString(R.string.on), outer.activity.getString(R.string.auto), outer.activity.getString(R.string.light)};
            ArrayList<String> flashList = new ArrayList<String>();
            for (int i = 0; i < flashStrings.length; i++) {
                flashList.add(flashStrings[i]);
            }
            OptionsAdapter flashAdapter = new OptionsAdapter(outer.activity.appContext, R.layout.rightbarexpandedlist_item, flashList);
            outer.activity.flashListView.setAdapter(flashAdapter);
        }
        else {
            outer.activity.flashEnabled = false;
        }

        // A null sensitivity range means no manual ISO. hasManualIso is then false and
        // isoOptions is left as it was.
        if(outer.activity.cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE) != null) {
            outer.activity.hasManualIso = true;
            int minIso = outer.activity.cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE).getLower();
            int maxIso = outer.activity.cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE).getUpper();
            boolean hasMax = false;
            // The list always starts with Auto mapped to 0. Each preset ISO inside [min,max]
            // follows in table order.
            outer.activity.isoOptions.clear();
            outer.activity.isoOptions.add(new KeyValue("Auto", 0));
            for(int i = 0; i < ProShotUtils.isoValues.length; i++) {
                if(minIso <= ProShotUtils.isoValues[i] && maxIso >= ProShotUtils.isoValues[i])
                    outer.activity.isoOptions.add(new KeyValue(ProShotUtils.isoValues[i] + "", ProShotUtils.isoValues[i]));
                // Only an exact match between the sensor maximum and a preset marks the top as
                // covered.
                if(maxIso == ProShotUtils.isoValues[i]) hasMax = true;
            }
            // An uncovered maximum is appended last so the top ISO stays selectable. A 100..2500
            // range adds a trailing 2500 entry unless 2500 is a preset.
            if(!hasMax) {
                outer.activity.isoOptions.add(new KeyValue(maxIso + "", maxIso));
            }
            // Only labels reach the adapter, so row positions line up with isoOptions indices.
            ArrayList<String> keys = new ArrayList<String>();
            for(int x = 0; x < outer.activity.isoOptions.size(); x++) {
                keys.add(outer.activity.isoOptions.get(x).key);
            }
            OptionsAdapter isoAdapter = new OptionsAdapter(outer.activity.appContext, R.layout.rightbarexpandedlist_item, keys);
            outer.activity.isoListView.setAdapter(isoAdapter);

        }
        else {
            outer.activity.hasManualIso = false;
        }

        // Rebuilt from the camera's AWB modes in the order the camera lists them.
        outer.activity.whiteBalanceOptions.clear();
        int[] modes = outer.activity.cameraCharacteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
        for(int i = 0; i < modes.length; i++) {
            // Modes with no label here, such as off, twilight or warm fluorescent, keep the empty
            // string and are skipped below.
            String whiteBalanceValue = "";
            switch(modes[i]) {
                case CameraCharacteristics.CONTROL_AWB_MODE_AUTO: whiteBalanceValue = "Auto"; break;
                case CameraCharacteristics.CONTROL_AWB_MODE_INCANDESCENT: whiteBalanceValue = "Incandesc..."; break;
                case CameraCharacteristics.CONTROL_AWB_MODE_FLUORESCENT: whiteBalanceValue = "Fluorescent"; break;
                case CameraCharacteristics.CONTROL_AWB_MODE_DAYLIGHT: whiteBalanceValue = "Daylight"; break;
                case CameraCharacteristics.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT: whiteBalanceValue = "Cloudy"; break;
                case CameraCharacteristics.CONTROL_AWB_MODE_SHADE: whiteBalanceValue = "Shade"; break;
            }
            if(!whiteBalanceValue.equals("")) outer.activity.whiteBalanceOptions.add(new KeyValue(whiteBalanceValue, modes[i]));
        }
        ArrayList<String> whiteBalanceKeys = new ArrayList<String>();
        for(int i = 0; i < outer.activity.whiteBalanceOptions.size(); i++) {
            // Labels go in isoOptions-style order, so a row position indexes whiteBalanceOptions
            // directly.
            whiteBalanceKeys.add(outer.activity.whiteBalanceOptions.get(i).key);
        }
        OptionsAdapter whiteBalanceAdapter = new OptionsAdapter(outer.activity.appContext, R.layout.rightbarexpandedlist_item, whiteBalanceKeys);
        outer.activity.wbListView.setAdapter(whiteBalanceAdapter);
        // A null exposure time range means no manual shutter. hasManualShutter tracks this, and
        // PreviewSwitcher reads it.
        if(outer.activity.cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE) != null) {
            outer.activity.hasManualShutter = true;

            // Exposure times are in nanoseconds, while the preset table is in seconds and is
            // scaled by 1e9 for each comparison.
            long minShutter = outer.activity.cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE).getLower();
            long maxShutter = outer.activity.cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE).getUpper();
            boolean hasMax = false;
            outer.activity.shutterOptions.clear();
            for(int i = 0; i < ProShotUtils.shutterSpeeds.length; i++) {
                // A preset is kept only when its scaled value lies inside [minShutter,
                // maxShutter]. The stored value is truncated to a whole long.
                if(minShutter <= ProShotUtils.shutterSpeeds[i].floatValue() * 1000000000.0 && maxShutter >= ProShotUtils.shutterSpeeds[i].floatValue() * 1000000000.0)
                    outer.activity.shutterOptions.add(new KeyValue(ProShotUtils.shutterSpeeds[i].toString(), (long)(ProShotUtils.shutterSpeeds[i].floatValue() * 1000000000.0)));
                // The float-scaled preset must equal the nanosecond maximum exactly to suppress
                // the extra entry.
                if(maxShutter == ProShotUtils.shutterSpeeds[i].floatValue() * 1000000000.0) hasMax = true;
            }
            if(!hasMax) {
                // The uncovered maximum is floored to tenths of a second. A 2.57 s maximum gives
                // 25.7, floored to 25, so the entry is "2.5s" with 2,500,000,000 ns.
                double wholeSeconds = Math.floor((float)maxShutter / 1000000000.0 * 10.0) / 10.0;
                // It is inserted at index 0, at the head of the list, unlike the ISO maximum,
                // which goes last.
                outer.activity.shutterOptions.add(0, new KeyValue(String.format("%.1fs", wholeSeconds), (long)(wholeSeconds * 1000000000.0)));
            }

            ArrayList<String> keys = new ArrayList<String>();
            for(int x = 0; x < outer.activity.shutterOptions.size(); x++) {
                keys.add(outer.activity.shutterOptions.get(x).key);
            }
            // Row positions match shutterOptions indices, including the inserted head entry.
            OptionsAdapter shutterAdapter = new OptionsAdapter(outer.activity.appContext, R.layout.rightbarexpandedlist_item, keys);
            outer.activity.shutterListView.setAdapter(shutterAdapter);
        }
        else {
            outer.activity.hasManualShutter = false;
        }

        outer.activity.updateCamcorderProfiles();
        outer.activity.updateQualityButtons();
        outer.activity.updateCameraOptionVisibility();
        // Queued last so the dial choice sees hasManualIso and hasManualShutter as set above.
        outer.activity.runOnUiThread(new PreviewSwitcher(this));
    }

}
