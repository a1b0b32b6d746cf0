/*
 * Restarts the preview and retriggers autofocus; FocusTapRunnable schedules it 200 ms after
 * applying a tapped metering region.
 */
package com.evtetix.proshot;

class FocusResetRunnable implements Runnable {
    final FocusTapRunnable focusRunnable;

    FocusResetRunnable(FocusTapRunnable focusRunnable) {
        this.focusRunnable = focusRunnable;
    }

    @Override
    public void run() {
        focusRunnable.touchListener.activity.restartPreview(true);
        focusRunnable.touchListener.activity.triggerAutoFocus(false);
    }
}
