/*
 * Lets the activity's showGuide call be posted or scheduled as a Runnable.
 */
package com.evtetix.proshot;

class ShowGuideRunnable implements Runnable {
    final MainActivity activity;

    ShowGuideRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showGuide();
    }
}
