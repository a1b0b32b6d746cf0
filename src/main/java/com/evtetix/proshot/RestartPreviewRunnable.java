/*
 * Delayed step posted by FadeInRunnable that asks the main activity to fade out its fade layer.
 */
package com.evtetix.proshot;

class RestartPreviewRunnable implements Runnable {

    final FadeInRunnable parent;

    RestartPreviewRunnable(FadeInRunnable fadeInRunnable) {
        this.parent = fadeInRunnable;
    }

    @Override
    public void run() {
        parent.callback.activity.fadeOutFadeLayer();
    }

}
