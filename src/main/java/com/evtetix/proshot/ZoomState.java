/*
 * Gesture states of a TouchImageView; the touch, gesture, scale, fling and zoom-animation handlers
 * switch between them.
 */
package com.evtetix.proshot;

@SuppressWarnings("WeakerAccess")
enum ZoomState {
    NONE,
    DRAG,
    ZOOM,
    FLING,
    ANIMATE_ZOOM
}
