package com.evtetix.proshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * The camera roll's photo: fitted to the view, zoomed by pinch or double tap between minZoom and
 * maxZoom, panned by drag and fling. Its helpers (TouchListener, ScaleListener, GestureListener,
 * FlingRunnable, ZoomAnimator) change the matrix through the members below.
 */
public class TouchImageView extends ImageView {
    Context context;
    Matrix matrix;
    float[] matrixValues;
    ZoomState state;
    float currentZoom;
    float minZoom;
    float maxZoom;
    int viewWidth;
    int viewHeight;
    FlingRunnable fling;
    ScaleGestureDetector scaleDetector;
    GestureDetector gestureDetector;
    GestureDetector.OnDoubleTapListener doubleTapListener;
    View.OnTouchListener userTouchListener;
    MatrixChangedListener matrixChangedListener;
    ChangeListener changeListener;

    public TouchImageView(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;
        super.setClickable(true);
        scaleDetector = new ScaleGestureDetector(c, new ScaleListener(this));
        gestureDetector = new GestureDetector(c, new GestureListener(this));
        matrix = new Matrix();
        matrixValues = new float[9];
        currentZoom = 1;
        minZoom = 1;
        maxZoom = 3;
        setScaleType(ScaleType.MATRIX);
        setState(ZoomState.NONE);
        super.setOnTouchListener(new TouchListener(this));
    }

    /** The listener hears true when the photo is zoomed in and false when it is back to fit. */
    public void setChangeListener(ChangeListener listener) {
        changeListener = listener;
    }

    void setState(ZoomState newState) {
        state = newState;
    }

    /**
     * The first bitmap is fitted to the view. A later one, the same photo at another resolution,
     * takes the place of the one before, so the zoom and what shows stay as they are.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        Drawable old = getDrawable();
        super.setImageBitmap(bm);
        if (old != null && old.getIntrinsicWidth() > 0 && bm != null && bm.getWidth() > 0) {
            float scale = (float) old.getIntrinsicWidth() / bm.getWidth();
            matrix.preScale(scale, scale);
            setImageMatrix(matrix);
        } else {
            fitImageToView();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A new size fits the image again; a relayout at the same size keeps the zoom.
        if (viewWidth != getMeasuredWidth() || viewHeight != getMeasuredHeight()) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            fitImageToView();
        }
    }

    // Scales the drawable to fit the view and centres it, at zoom 1.
    private void fitImageToView() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        float scale = Math.min((float) viewWidth / d.getIntrinsicWidth(), (float) viewHeight / d.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - scale * d.getIntrinsicWidth()) / 2, (viewHeight - scale * d.getIntrinsicHeight()) / 2);
        boolean wasZoomed = currentZoom > minZoom;
        currentZoom = 1;
        setImageMatrix(matrix);
        if (wasZoomed && changeListener != null) {
            changeListener.onChanged(false);
        }
    }

    float getImageWidth() {
        Drawable d = getDrawable();
        matrix.getValues(matrixValues);
        return d == null ? 0 : d.getIntrinsicWidth() * matrixValues[Matrix.MSCALE_X];
    }

    float getImageHeight() {
        Drawable d = getDrawable();
        matrix.getValues(matrixValues);
        return d == null ? 0 : d.getIntrinsicHeight() * matrixValues[Matrix.MSCALE_Y];
    }

    /**
     * Multiplies the zoom by deltaScale around (focusX, focusY). While a pinch runs (stretch), the
     * zoom may overshoot the bounds by a quarter; ScaleListener animates it back.
     */
    void scaleImage(double deltaScale, float focusX, float focusY, boolean stretch) {
        float lower = stretch ? minZoom * 0.75f : minZoom;
        float upper = stretch ? maxZoom * 1.25f : maxZoom;
        boolean wasZoomed = currentZoom > minZoom;
        float target = (float) Math.max(lower, Math.min(upper, currentZoom * deltaScale));
        float factor = target / currentZoom;
        currentZoom = target;
        matrix.postScale(factor, factor, focusX, focusY);
        fixScaleTranslation();
        boolean zoomed = currentZoom > minZoom;
        if (zoomed != wasZoomed && changeListener != null) {
            changeListener.onChanged(zoomed);
        }
    }

    // Keeps the image edges from coming inside the view while it is larger than the view.
    void fixTranslation() {
        matrix.getValues(matrixValues);
        float fixX = getFixTranslation(matrixValues[Matrix.MTRANS_X], viewWidth, getImageWidth());
        float fixY = getFixTranslation(matrixValues[Matrix.MTRANS_Y], viewHeight, getImageHeight());
        if (fixX != 0 || fixY != 0) {
            matrix.postTranslate(fixX, fixY);
        }
    }

    private float getFixTranslation(float trans, float viewSize, float contentSize) {
        float min = Math.min(0, viewSize - contentSize);
        float max = Math.max(0, viewSize - contentSize);
        return trans < min ? min - trans : (trans > max ? max - trans : 0);
    }

    // As fixTranslation, and centres each side that is smaller than the view.
    void fixScaleTranslation() {
        fixTranslation();
        matrix.getValues(matrixValues);
        if (getImageWidth() < viewWidth) {
            matrixValues[Matrix.MTRANS_X] = (viewWidth - getImageWidth()) / 2;
        }
        if (getImageHeight() < viewHeight) {
            matrixValues[Matrix.MTRANS_Y] = (viewHeight - getImageHeight()) / 2;
        }
        matrix.setValues(matrixValues);
    }

    float getFixDragTranslation(float delta, float viewSize, float contentSize) {
        return contentSize <= viewSize ? 0 : delta;
    }

    /** Converts a point on the view to the bitmap's own coordinates, clamped to it when clip. */
    PointF bitmapPointToViewPoint(float x, float y, boolean clip) {
        Drawable d = getDrawable();
        matrix.getValues(matrixValues);
        float w = d == null ? 0 : d.getIntrinsicWidth();
        float h = d == null ? 0 : d.getIntrinsicHeight();
        float bx = getImageWidth() == 0 ? 0 : (x - matrixValues[Matrix.MTRANS_X]) * w / getImageWidth();
        float by = getImageHeight() == 0 ? 0 : (y - matrixValues[Matrix.MTRANS_Y]) * h / getImageHeight();
        if (clip) {
            bx = Math.min(Math.max(bx, 0), w);
            by = Math.min(Math.max(by, 0), h);
        }
        return new PointF(bx, by);
    }

    /** Converts a point of the bitmap to where it shows on the view. */
    PointF bitmapToTouchPoint(float bx, float by) {
        Drawable d = getDrawable();
        matrix.getValues(matrixValues);
        float w = d == null || d.getIntrinsicWidth() == 0 ? 1 : d.getIntrinsicWidth();
        float h = d == null || d.getIntrinsicHeight() == 0 ? 1 : d.getIntrinsicHeight();
        return new PointF(matrixValues[Matrix.MTRANS_X] + getImageWidth() * bx / w,
                matrixValues[Matrix.MTRANS_Y] + getImageHeight() * by / h);
    }

    void compatPostOnAnimation(Runnable runnable) {
        postOnAnimation(runnable);
    }

    // While the zoomed photo can still pan, the pager does not take the drag.
    @Override
    public boolean canScrollHorizontally(int direction) {
        matrix.getValues(matrixValues);
        float x = matrixValues[Matrix.MTRANS_X];
        if (getImageWidth() <= viewWidth) {
            return false;
        }
        return direction < 0 ? x < 0 : x + getImageWidth() > viewWidth;
    }
}
