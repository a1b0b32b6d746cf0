/*
 * Opens a yes/no dialog when the delete button is tapped, titled with the delete string plus a
 * question mark. Yes goes to DeleteConfirmListener and no to DeleteCancelListener, and both are
 * given this listener.
 */
package com.evtetix.proshot;

import android.support.v7.app.AlertDialog;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    DeleteClickListener(CameraRollPageFragment pageFragment) {
        fragment = pageFragment;
    }

    final CameraRollPageFragment fragment;

    public void onClick(View view) {
        AlertDialog.Builder alert = new AlertDialog.Builder(fragment.getActivity());
        alert.setTitle(fragment.getString(R.string.delete) + "?").setPositiveButton(android.R.string.yes, new DeleteConfirmListener(this))
                .setNegativeButton(android.R.string.no, new DeleteCancelListener(this)).show();
    }

}
