/*
 * Calls the activity's scheduleNextCapture; the session callback posts it to the UI thread.
 */
package com.evtetix.proshot;

class SessionStartRunnable implements Runnable {

    final CameraSessionCallback parent;

    SessionStartRunnable(CameraSessionCallback callback) {
        parent = callback;
    }

    public void run() {
        parent.activity.scheduleNextCapture();
    }
}
