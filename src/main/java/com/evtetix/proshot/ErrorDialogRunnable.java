package com.evtetix.proshot;

/**
 * Shows the store error dialog. The yes button starts the purchase flow, and the no button takes
 * no action.
 */
class ErrorDialogRunnable implements Runnable {
    final ProductQueryListener parent;

    ErrorDialogRunnable(ProductQueryListener par) {
        parent = par;
    }

    @Override
    public void run() {
        new android.support.v7.app.q(parent.activity)
                .a("Uh oh")
                .b("Error contacting Google Play Store")
                .a(android.R.string.yes, new ErrorDialogPositiveListener(this))
                .b(android.R.string.no, new ErrorDialogNegativeListener(this))
                .a(R.drawable.proshot_icon_wvga)
                .c();
    }
}
