/*
 * Handles taps on the play button. A tap during playback hides the controller if it is showing;
 * otherwise it pauses and shows the controller for 2000 ms. A tap while stopped starts playback
 * and shows the controller.
 */
package com.evtetix.proshot;

import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * The first tap creates and attaches the page's MediaController; later taps reuse it.
 */
class VideoTapListener implements View.OnClickListener {
    final CameraRollPageFragment fragment;

    VideoTapListener(CameraRollPageFragment pageFragment) {
        fragment = pageFragment;
    }

    public void onClick(View view) {
        fragment.rootView.findViewById(R.id.videoView).setBackground(null);
        if (fragment.mc == null) {
            fragment.mc = new MediaController(fragment.getActivity());
            fragment.mc.setAnchorView(fragment.videoView);
            fragment.videoView.setMediaController(fragment.mc);
        }

        // Looks up R.id.videoView again, the same view that onCreateView bound to
        // fragment.videoView, and casts it to VideoView for the playback calls.
        if (((VideoView) fragment.rootView.findViewById(R.id.videoView)).isPlaying()) {
            if (fragment.mc.isShowing()) {
                fragment.mc.hide();
            } else {
                ((VideoView) fragment.rootView.findViewById(R.id.videoView)).pause();
                fragment.mc.show(2000);
            }
        } else {
            ((VideoView) fragment.rootView.findViewById(R.id.videoView)).start();
            fragment.mc.show(2000);
        }
    }
}
