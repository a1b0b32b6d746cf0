package com.evtetix.proshot;

import android.content.DialogInterface;

/**
 * The positive button handler for the store error dialog; it reaches the activity through
 * ErrorDialogRunnable and ProductQueryListener and calls launchPurchase.
 */
class ErrorDialogPositiveListener implements DialogInterface.OnClickListener {
    final ErrorDialogRunnable parent;

    ErrorDialogPositiveListener(ErrorDialogRunnable par) {
        parent = par;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.parent.activity.launchPurchase();
    }
}
