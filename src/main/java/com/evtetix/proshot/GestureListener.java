/*
 * Turns detected gestures into actions on a TouchImageView: double taps toggle between min and max
 * zoom through a posted ZoomAnimator, single taps and long presses become clicks, and flings
 * replace any running FlingRunnable. Where a user double-tap listener is set, it is called first
 * for the tap callbacks.
 */
package com.evtetix.proshot;

import android.view.GestureDetector;
import android.view.MotionEvent;

@SuppressWarnings("WeakerAccess")
class GestureListener extends GestureDetector.SimpleOnGestureListener {

    final TouchImageView view;

    GestureListener(TouchImageView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        boolean consumed = false;
        if (view.doubleTapListener != null) {
            consumed = view.doubleTapListener.onDoubleTap(event);
        }
        // The zoom toggle runs only when idle, so a double tap during a drag, pinch, fling or zoom
        // animation does not start another. At minZoom it goes to maxZoom; any other zoom,
        // including one between the two, goes back to minZoom.
        if (view.state == ZoomState.NONE) {
            float targetZoom = (view.currentZoom == view.minZoom) ? view.maxZoom : view.minZoom;
            ZoomAnimator zoomAnimator = new ZoomAnimator(
                    view,
                    targetZoom,
                    event.getX(),
                    event.getY(),
                    false);
            view.compatPostOnAnimation(zoomAnimator);
            consumed = true;
        }
        return consumed;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        boolean consumed = false;
        if (view.doubleTapListener != null) {
            consumed = view.doubleTapListener.onDoubleTapEvent(e);
        }
        return consumed;
    }

    // Call user defined listener, or performs click.
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        boolean consumed = false;
        if (view.doubleTapListener != null) {
            consumed = view.doubleTapListener.onSingleTapConfirmed(e);
        }
        else consumed = view.performClick();
        return consumed;
    }

    // Performs a long click.
    @Override
    public void onLongPress(MotionEvent e) {
        view.performLongClick();
    }

    // Starts a fling animation, then returns the default result
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The previous fling is cancelled first so the old runnable stops stepping before the new
        // one starts.
        if (view.fling != null) {
            view.fling.cancel();
        }
        view.fling = new FlingRunnable(view, (int) velocityX, (int) velocityY);
        view.compatPostOnAnimation(view.fling);
        // The default implementation returns false, so the fling is reported as not consumed even
        // though an animation was started.
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
