package com.evtetix.proshot;

/**
 * Generic listener used to provide a callback when TouchImageView's internal matrix gets changed.
 *
 */

@SuppressWarnings("WeakerAccess")
public interface MatrixChangedListener {

    /**
     * Called after each matrix change from touches, pinches, fling frames and zoom animation
     * frames.
     */
    void onMatrixChanged();
}
