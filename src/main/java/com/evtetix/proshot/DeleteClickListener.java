package com.evtetix.proshot;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    DeleteClickListener(CameraRollPageFragment pageFragment) {
        fragment = pageFragment;
    }

    final CameraRollPageFragment fragment;

    /**
     * Asks for confirmation with the delete string plus "?". Yes goes to DeleteConfirmListener,
     * and no goes to DeleteCancelListener.
     */
    public void onClick(View view) {
        android.support.v7.app.q alert = new android.support.v7.app.q(fragment.c());
        alert.a(fragment.a(R.string.delete) + "?").a(android.R.string.yes, new DeleteConfirmListener(this))
                .b(android.R.string.no, new DeleteCancelListener(this)).c();
    }

}
