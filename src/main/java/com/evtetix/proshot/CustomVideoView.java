package com.evtetix.proshot;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The camera roll's video. Starting playback tells the listener's primary action, pausing its
 * secondary one, whether the tap or the media controller started or paused it.
 */
public class CustomVideoView extends VideoView {
    CameraActionListener listener;

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlaybackListener(CameraActionListener l) {
        listener = l;
    }

    @Override
    public void start() {
        super.start();
        if (listener != null) {
            listener.onPrimaryAction();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null) {
            listener.onSecondaryAction();
        }
    }
}
