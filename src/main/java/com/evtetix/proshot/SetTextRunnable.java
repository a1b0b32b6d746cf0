/*
 * Puts the stored string on the activity's debug text view, reached through the capture state
 * callback.
 */
package com.evtetix.proshot;

class SetTextRunnable implements Runnable {

    final String text;

    final CaptureStateCallback host;

    SetTextRunnable(CaptureStateCallback callback, String s) {
        host = callback;
        text = s;
    }

    public void run() {
        host.activity.debugText.setText(text);
    }
}
