/*
 * Dialog that shows errorMessage, or a generic restart message when it is null, and finishes the
 * host activity when OK is pressed.
 */
package com.evtetix.proshot;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class CameraErrorDialog extends DialogFragment {

    /**
     * Must be set before the dialog is created for it to replace the default text.
     */
    public String errorMessage = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        return new AlertDialog.Builder(activity).setMessage(
                errorMessage == null ? "Uh oh, camera error. Please restart your device." : errorMessage)
                .setPositiveButton(android.R.string.ok, new FinishOnClickListener(CameraErrorDialog.this, activity)).create();
    }
}
