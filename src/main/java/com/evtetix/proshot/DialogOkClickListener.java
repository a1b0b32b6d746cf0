/*
 * Dialog button handler that starts the purchase flow by calling launchPurchase, whatever dialog
 * or button fired it.
 */
package com.evtetix.proshot;

import android.content.DialogInterface;

class DialogOkClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    DialogOkClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.launchPurchase();
    }
}
