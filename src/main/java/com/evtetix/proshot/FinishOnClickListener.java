/*
 * Dialog click listener that finishes the given activity on any button press, whichever button was
 * clicked.
 */
package com.evtetix.proshot;

import android.app.Activity;
import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

    final Activity activity;
    final CameraErrorDialog dialog;

    FinishOnClickListener(CameraErrorDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}
