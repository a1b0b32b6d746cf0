package com.evtetix.proshot;

class ProgressHideCheck implements Runnable {

    final MainActivity activity;

    ProgressHideCheck(MainActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void run() {
        // Hides progress only when pendingImageCount is exactly 0. Otherwise it does nothing, and a later
        // check must run.
        if (activity.pendingImageCount == 0) {
            activity.runOnUiThread(new ProgressHider(this));
        }
    }

}
