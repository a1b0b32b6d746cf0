/*
 * Cycles USER_PREFS_JPEG_RAW_MODE through 0 (JPEG), 1 (JPEG + RAW) and 2 (RAW). Each click sets
 * the button label to match, then has the activity refresh its capture format text.
 */
package com.evtetix.proshot;

import android.view.View;

class JpegRawToggleClickListener implements View.OnClickListener {
    final MainActivity activity;

    JpegRawToggleClickListener(MainActivity act) {
        activity = act;
    }

    public void onClick(View v) {
        int val = AppSettings.prefs.getInt("USER_PREFS_JPEG_RAW_MODE") + 1;
        // Values above 2 wrap to 0, so RAW is followed by JPEG. Every branch below applies the
        // same background, and only the label differs.
        if(val> 2) val = 0;
        AppSettings.prefs.putInt("USER_PREFS_JPEG_RAW_MODE", val);

        switch(val) {
            case 0: {
                activity.jpegRAWButton.setText("JPEG");
                ProShotUtils.setSelectedBackground(v, 0, true);
                break;
            }
            case 1: {
                activity.jpegRAWButton.setText("JPEG + RAW");
                ProShotUtils.setSelectedBackground(v, 0, true);
                break;
            }
            case 2: {
                activity.jpegRAWButton.setText("RAW");
                ProShotUtils.setSelectedBackground(v, 0, true);
                break;
            }
        }

        activity.updateCaptureFormatText();
    }
}
