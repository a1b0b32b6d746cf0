/*
 * Animates a zoom over time: construction sets ANIMATE_ZOOM and fixes the start and end zoom, the
 * focused bitmap point and the view center as the target. Each run() computes eased progress from
 * elapsed wall-clock time, rescales the matrix around that point, slides it toward the center,
 * corrects the translation, applies the matrix and reposts itself until progress reaches 1, when
 * the state returns to NONE.
 */
package com.evtetix.proshot;

import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Runnable that animates a zoom toward a target level over 300 ms, while moving the focused
 * bitmap point toward the center of the view.
 */
@SuppressWarnings("WeakerAccess")
class ZoomAnimator implements Runnable {

    final TouchImageView view;
    private final AccelerateDecelerateInterpolator interpolator;
    private final PointF startPoint;
    private final PointF endPoint;
    private final PointF touchPoint;
    private final long startTime;
    private final float startScale;
    private final float endScale;
    private final boolean fromScale;

    ZoomAnimator(TouchImageView view,
                 float endZoom,
                 float focusX,
                 float focusY,
                 final boolean fromScale) {
        this.view = view;
        interpolator = new AccelerateDecelerateInterpolator();
        view.setState(ZoomState.ANIMATE_ZOOM);
        startTime = System.currentTimeMillis();
        startScale = view.currentZoom;
        endScale = endZoom;
        this.fromScale = fromScale;
        PointF destinationPoint = view.bitmapPointToViewPoint(focusX, focusY, false);
        touchPoint = new PointF(destinationPoint.x, destinationPoint.y);
        startPoint = view.bitmapToTouchPoint(touchPoint.x, touchPoint.y);
        endPoint = new PointF(view.viewWidth / 2, view.viewHeight / 2);
    }

    private float getInterpolatedProgress() {
        final float elapsed = System.currentTimeMillis() - startTime;
        // Progress is clamped at 1, so a late frame ends exactly at the target; e.g. 150 ms
        // elapsed gives t 0.5, which the accelerate-decelerate curve maps to 0.5.
        float t = Math.min(1f, elapsed / 300f);
        return interpolator.getInterpolation(t);
    }

    private void translateToward(float t) {
        // Interpolate the position of the focused point toward the end point.
        float interpolatedX = startPoint.x + t * (endPoint.x - startPoint.x);
        // The focused point moves linearly from its start screen position to the view center; the
        // matrix is then shifted by the gap between that position and where the bitmap point lies
        // after scaling.
        float interpolatedY = startPoint.y + t * (endPoint.y - startPoint.y);
        // Move the bitmap point (touchPoint) to the interpolated position (interpolatedX,interpolatedY)
        PointF currentPointT = view.bitmapToTouchPoint(touchPoint.x, touchPoint.y);
        view.matrix.postTranslate(interpolatedX - currentPointT.x,
                interpolatedY - currentPointT.y);
    }

    private double scaleAt(float t) {
        // Returns the ratio of the zoom wanted at t to the current zoom, so applying it as a
        // relative scale lands on the target; e.g. start 1, end 3 and t 0.5 want 2, and with
        // currentZoom 1.5 the ratio is about 1.33.
        double scale = startScale + t * (endScale - startScale);
        return scale / view.currentZoom;
    }

    @Override
    public void run() {
        final float progress = getInterpolatedProgress();
        final double deltaScale = scaleAt(progress);
        view.scaleImage(deltaScale, touchPoint.x, touchPoint.y, fromScale);
        translateToward(progress);
        view.fixScaleTranslation();
        view.setImageMatrix(view.matrix);
        if (view.matrixChangedListener != null) {
            view.matrixChangedListener.onMatrixChanged();
        }
        // The frame at progress 1 is applied before stopping, so the final zoom is reached.
        if (progress < 1f) {
            view.compatPostOnAnimation(this);
        } else {
            view.setState(ZoomState.NONE);
        }

    }

}
