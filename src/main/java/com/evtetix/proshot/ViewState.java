package com.evtetix.proshot;

import android.widget.ImageView;

/**
 * Helper class to store the view's zoom level, focus information and scale type.
 *
 */
@SuppressWarnings("WeakerAccess")
class ViewState {

    final TouchImageView view;

    // View's zoom level.
    public float zoom;
    // View's horizontal focus
    public float focusX;
    // View's vertical focus
    public float focusY;
    // View's ScaleType
    public ImageView.ScaleType scaleType;

    /**
     * Values are stored as passed, with no range check. The fields are public and may be changed
     * afterwards.
     */
    public ViewState(TouchImageView view,
                     float zoom,
                     float focusX,
                     float focusY,
                     ImageView.ScaleType scaleType) {
        this.view = view;
        this.zoom = zoom;
        this.focusX = focusX;
        this.focusY = focusY;
        this.scaleType = scaleType;
    }
}
