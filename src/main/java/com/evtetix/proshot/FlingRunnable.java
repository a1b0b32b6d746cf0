/*
 * Drives a fling of the image in a TouchImageView: the constructor sets the FLING state and starts
 * a scroller bounded to the pannable range, and each run() reads the scroller's new absolute
 * position, applies the difference as a matrix translation and reposts itself on the next
 * animation frame until the scroller finishes. Calling cancel() stops it from outside, as a new
 * touch or fling does.
 */
package com.evtetix.proshot;

import android.graphics.Matrix;

/**
 * Runnable that animates a fling, translating the image until the scroller has finished.
 * It's stopped by a further touch. The scroller gives absolute positions, so we store the
 * previous (x,y) values to compute the delta.
 *
 */
@SuppressWarnings("WeakerAccess")
class FlingRunnable implements Runnable {

    final TouchImageView view;
    ScrollerWrapper scroller;
    int lastX;
    int lastY;

    FlingRunnable(TouchImageView view, int velocityX, int velocityY) {
        this.view = view;
        view.setState(ZoomState.FLING);
        scroller = new ScrollerWrapper(view, view.context);
        view.matrix.getValues(view.matrixValues);
        int startX = (int) view.matrixValues[Matrix.MTRANS_X];
        int startY = (int) view.matrixValues[Matrix.MTRANS_Y];
        int minY = 0;
        int maxY = 0;
        int minX = 0;
        int maxX = 0;
        // Bounds are in matrix translation terms: an image wider than the view may move from
        // viewWidth minus imageWidth up to 0, e.g. image 1500 and view 1000 give minX -500 and
        // maxX 0. Otherwise min and max both equal the start, locking that axis.
        if (view.getImageWidth() > view.viewWidth) {
            minX = view.viewWidth - (int) view.getImageWidth();
            maxX = 0;
        } else {
            maxX = startX;
            minX = maxX;
        }
        if (view.getImageHeight() > view.viewHeight) {
            minY = view.viewHeight - (int) view.getImageHeight();
            maxY = 0;
        } else {
            maxY = startY;
            minY = maxY;
        }
        scroller.fling(startX, startY, velocityX, velocityY, minX,
                maxX, minY, maxY);
        lastX = startX;
        lastY = startY;
    }

    public void cancel() {
        // run() sets scroller to null once it has finished, so a late cancel neither resets the
        // state nor touches that scroller.
        if (scroller != null) {
            view.setState(ZoomState.NONE);
            scroller.forceStop(true);
        }
    }

    @Override
    public void run() {
        if (view.matrixChangedListener != null) {
            view.matrixChangedListener.onMatrixChanged();
        }

        // A finished scroller ends the loop without reposting, and the state is left as it is.
        if (scroller.isFinished()) {
            scroller = null;
            return;
        }

        if (scroller.stepScroll()) {
            int newX = scroller.getCurrentX();
            int newY = scroller.getCurrentY();
            int transX = newX - lastX;
            int transY = newY - lastY;
            lastX = newX;
            lastY = newY;
            view.matrix.postTranslate(transX, transY);
            // The view corrects the translation after each step, before the matrix is applied.
            view.fixTranslation();
            view.setImageMatrix(view.matrix);
            view.compatPostOnAnimation(this); // Continue if animation is not finished.
        }
    }
}
