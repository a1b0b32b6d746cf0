/*
 * Turns pinch gestures into zoom on a TouchImageView: the begin callback enters ZOOM state, each
 * scale step scales the image around the pinch focus and notifies the matrix listener, and the end
 * callback returns to NONE and animates back into the minZoom to maxZoom range if the pinch
 * overshot it.
 */
package com.evtetix.proshot;

import android.view.ScaleGestureDetector;

@SuppressWarnings("WeakerAccess")
class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final TouchImageView view;

    ScaleListener(TouchImageView view) {
        this.view = view;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        view.scaleImage(detector.getScaleFactor(),
                detector.getFocusX(),
                detector.getFocusY(),
                true);
        if (view.matrixChangedListener != null) {
            view.matrixChangedListener.onMatrixChanged();
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        view.setState(ZoomState.ZOOM);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        super.onScaleEnd(detector);
        view.setState(ZoomState.NONE);
        boolean didRunAnimation = false;
        float targetZoom = view.currentZoom;
        // E.g. with maxZoom 3, a pinch ending at 3.4 animates back to 3 around the view center; a
        // zoom already inside the range starts no animation.
        if (view.currentZoom > view.maxZoom) {
            targetZoom = view.maxZoom;
            didRunAnimation = true;
        }
        else if (view.currentZoom < view.minZoom) {
            targetZoom = view.minZoom;
            didRunAnimation = true;
        }

        if (didRunAnimation) {
            ZoomAnimator zoomAnimator = new ZoomAnimator(view, targetZoom, view.viewWidth / 2, view.viewHeight / 2, true);
            view.compatPostOnAnimation(zoomAnimator);
        }
    }
}
