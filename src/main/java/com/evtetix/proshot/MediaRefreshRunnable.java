package com.evtetix.proshot;

/**
 * Lets onCreateView post the first media load with a short delay.
 */
class MediaRefreshRunnable implements Runnable {
    final CameraRollPageFragment fragment;

    MediaRefreshRunnable(CameraRollPageFragment pageFragment) {
        fragment = pageFragment;
    }

    public void run() {
        fragment.updateMedia();
    }

}
