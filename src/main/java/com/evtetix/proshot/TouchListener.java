/*
 * Central touch handler for a TouchImageView: each event goes first to the scale and gesture
 * detectors, then, while no pinch or zoom animation is active, drives single-finger dragging by
 * translating the view's matrix. The matrix is applied on every event, the user touch listener and
 * the matrix-changed listener are then notified, and the event is always reported as handled.
 */
package com.evtetix.proshot;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

@SuppressWarnings("WeakerAccess")
class TouchListener implements View.OnTouchListener {

    private PointF lastTouch;
    final TouchImageView view;

    TouchListener(TouchImageView view) {
        this.view = view;
        lastTouch = new PointF();
    }

    public boolean onTouch(View v, MotionEvent event) {
        view.scaleDetector.onTouchEvent(event);
        view.gestureDetector.onTouchEvent(event);
        PointF curTouch = new PointF(event.getX(), event.getY());

        // ZOOM and ANIMATE_ZOOM skip the drag logic, so a pinch or a zoom animation keeps sole
        // control of the matrix.
        if (view.state == ZoomState.NONE || view.state == ZoomState.DRAG || view.state == ZoomState.FLING) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouch.set(curTouch);
                    // A touch down stops a running fling so that the finger takes over.
                    if (view.fling != null) {
                        view.fling.cancel();
                    }
                    view.setState(ZoomState.DRAG);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (view.state == ZoomState.DRAG) {
                        // Deltas are taken from the previous event, not the down point, so each
                        // move adds only its own step; the view then adjusts them against the view
                        // and image sizes.
                        float deltaX = curTouch.x - lastTouch.x;
                        float deltaY = curTouch.y - lastTouch.y;
                        float fixTransX = view.getFixDragTranslation(deltaX, view.viewWidth, view.getImageWidth());
                        float fixTransY = view.getFixDragTranslation(deltaY, view.viewHeight, view.getImageHeight());
                        view.matrix.postTranslate(fixTransX, fixTransY);
                        view.fixTranslation();
                        lastTouch.set(curTouch.x, curTouch.y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // Lifting any pointer ends the drag.
                case MotionEvent.ACTION_POINTER_UP:
                    view.setState(ZoomState.NONE);
                    break;
            }
        }
        view.setImageMatrix(view.matrix);
        // User-defined OnTouchListener
        if (view.userTouchListener != null) {
            view.userTouchListener.onTouch(v, event);
        }
        if (view.matrixChangedListener != null) {
            view.matrixChangedListener.onMatrixChanged();
        }
        // Indicate event was handled
        return true;
    }
}
