/*
 * The negative button handler for the store error dialog; its onClick is empty, so the dialog's
 * default dismissal is the only effect.
 */
package com.evtetix.proshot;

import android.content.DialogInterface;

class ErrorDialogNegativeListener implements DialogInterface.OnClickListener {
    final ErrorDialogRunnable parent;

    ErrorDialogNegativeListener(ErrorDialogRunnable par) {
        parent = par;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
