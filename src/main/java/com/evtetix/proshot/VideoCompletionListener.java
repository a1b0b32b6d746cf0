/*
 * When a video ends, restores the stopped-state screen: the overlay and play button reappear, and
 * the controller is dropped so the next tap builds a new one.
 */
package com.evtetix.proshot;

import android.media.MediaPlayer;
import android.view.View;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final CameraRollPageFragment fragment;

    VideoCompletionListener(CameraRollPageFragment pageFragment) {
        fragment = pageFragment;
    }

    public void onCompletion(MediaPlayer player) {
        fragment.setExifVisible(true);
        fragment.videoPlayButton.setVisibility(View.VISIBLE);
        fragment.mc = null;
        fragment.videoView.setMediaController(fragment.mc);//remove media controller, we're done
    }
}
