/*
 * Handles the delete dialog's negative button by doing nothing, so the dialog just closes.
 */
package com.evtetix.proshot;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    DeleteCancelListener(DeleteClickListener clickListener) {
        deleteListener = clickListener;
    }

    final DeleteClickListener deleteListener;

    public void onClick(DialogInterface dialog, int whichButton) {//ignore
    }
}
