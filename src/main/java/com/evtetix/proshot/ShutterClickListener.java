package com.evtetix.proshot;

import android.view.View;

/**
 * On click, runs the activity's capture action unless captureStage is 1, the stage
 * ShutterFlashStartRunnable sets during a held press.
 */
class ShutterClickListener implements View.OnClickListener {
    final MainActivity activity;

    ShutterClickListener(MainActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        if(activity.captureStage != 1) {
            activity.performCaptureAction();
        }
    }
}
