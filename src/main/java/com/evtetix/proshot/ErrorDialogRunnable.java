package com.evtetix.proshot;

import android.support.v7.app.AlertDialog;

/**
 * Shows an alert saying the store could not be contacted, with yes and no buttons handled by
 * ErrorDialogPositiveListener and ErrorDialogNegativeListener. ProductQueryListener posts it with
 * runOnUiThread, because the dialog must be built and shown on the activity's UI thread.
 */
class ErrorDialogRunnable implements Runnable {
    final ProductQueryListener parent;

    ErrorDialogRunnable(ProductQueryListener par) {
        parent = par;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(parent.activity)
                .setTitle("Uh oh")
                .setMessage("Error contacting Google Play Store")
                .setPositiveButton(android.R.string.yes, new ErrorDialogPositiveListener(this))
                .setNegativeButton(android.R.string.no, new ErrorDialogNegativeListener(this))
                .setIcon(R.drawable.proshot_icon_wvga)
                .show();
    }
}
