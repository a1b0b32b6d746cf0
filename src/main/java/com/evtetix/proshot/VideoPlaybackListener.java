/*
 * Mirrors video playback in the overlay: the primary action hides the exif, date, buttons and play
 * button, and the secondary action shows them again.
 */
package com.evtetix.proshot;

import android.view.View;

class VideoPlaybackListener implements CameraActionListener {
    final CameraRollPageFragment fragment;

    VideoPlaybackListener(CameraRollPageFragment pageFragment) {
        fragment = pageFragment;
    }

    public void onPrimaryAction() {
        fragment.setExifVisible(false);
        fragment.videoPlayButton.setVisibility(View.INVISIBLE);
    }

    public void onSecondaryAction() {
        fragment.setExifVisible(true);
        fragment.videoPlayButton.setVisibility(View.VISIBLE);
    }
}
