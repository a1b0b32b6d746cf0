/*
 * Dialog click handler whose onClick is empty, so any handling the dialog does itself is the only
 * effect of the click.
 */
package com.evtetix.proshot;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    NoOpDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) { }
}
