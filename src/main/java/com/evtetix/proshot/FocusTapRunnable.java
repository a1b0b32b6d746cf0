/*
 * Moves the focus ring and level gauge to a tapped screen point and turns that point into an
 * autofocus metering rectangle. Posted by PreviewTouchListener, it starts two 500 ms slides whose
 * listeners pin the final positions, maps the raw tap through the display size into the zoom crop
 * region, stores the rectangle on the activity, restarts the preview and triggers autofocus, then
 * posts FocusResetRunnable to repeat those last two steps 200 ms later.
 */
package com.evtetix.proshot;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

class FocusTapRunnable implements Runnable {
    final PreviewTouchListener touchListener;
    private final MotionEvent event;

    FocusTapRunnable(PreviewTouchListener touchListener, MotionEvent event) {
        this.touchListener = touchListener;
        this.event = event;
    }

    @Override
    public void run() {
        touchListener.activity.cameraButtonFocusTypeText.setText("PF");
        // Running animations are cleared so the new slides start from each container's current
        // translation.
        touchListener.activity.focusArcsOuter.clearAnimation();
        touchListener.activity.focusArcsInner.clearAnimation();
        touchListener.activity.focusArcsContainer.clearAnimation();
        touchListener.activity.levelGaugeContainer.clearAnimation();
        // Each target centres its container on the tap and is clamped at 0 on the left and top
        // only.
        int x = (int) event.getRawX() - touchListener.activity.focusArcsContainer.getWidth() / 2;
        int y = (int) event.getRawY() - touchListener.activity.focusArcsContainer.getHeight() / 2;
        int expX = (int) event.getRawX() - touchListener.activity.levelGaugeContainer.getWidth() / 2;
        int expY = (int) event.getRawY() - touchListener.activity.levelGaugeContainer.getHeight() / 2;
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        if (expX < 0) expX = 0;
        if (expY < 0) expY = 0;
        // Animation deltas are relative to the current translation, so each is target minus
        // current translation.
        TranslateAnimation anim = new TranslateAnimation(0, x - touchListener.activity.focusArcsContainer.getTranslationX(), 0, y - touchListener.activity.focusArcsContainer.getTranslationY());
        anim.setInterpolator(new DecelerateInterpolator(2));
        anim.setDuration(500);

        anim.setAnimationListener(new FocusRingAnimationListener(this, x, y));
        touchListener.activity.focusArcsContainer.setAnimation(anim);

        TranslateAnimation animExp = new TranslateAnimation(0, expX - touchListener.activity.levelGaugeContainer.getTranslationX(),
                0, expY - touchListener.activity.levelGaugeContainer.getTranslationY());
        animExp.setInterpolator(new DecelerateInterpolator(2));
        animExp.setDuration(500);
        animExp.setAnimationListener(new FocusBoxAnimationListener(this, expX, expY));
        touchListener.activity.levelGaugeContainer.setAnimation(animExp);

        Display display = touchListener.activity.getWindowManager().getDefaultDisplay();
        Point disp = new Point();
        display.getSize(disp);
        final int dispWidth = disp.x;
        final int dispHeight = disp.y;

        Rect sensorRect = touchListener.activity.cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        Rect cropRegion = touchListener.activity.computeCropRegion(touchListener.activity.zoomFactor);

        // The metering square is 20% of the crop's shorter side; a 4000x3000 crop gives 600.
        int regionSize = 0;
        if (cropRegion.width() > cropRegion.height()) {
            regionSize = (int) (cropRegion.height() * .2f);
        } else {
            regionSize = (int) (cropRegion.width() * .2f);
        }

        // map the tap from screen coordinates into the crop region
        int px = 0, py = 0;
        // Landscape maps screen x and y straight onto the crop: a tap at (960,540) on 1920x1080
        // with a 4000x3000 crop at origin gives (2000,1500), less half the square, (1700,1200).
        if (touchListener.activity.orientationState != Configuration.ORIENTATION_PORTRAIT) {
            px = (int) (cropRegion.left + (event.getRawX() / dispWidth) * cropRegion.width());
            py = (int) (cropRegion.top + (event.getRawY() / dispHeight) * cropRegion.height());

            px -= regionSize / 2;
            py -= regionSize / 2;

            if (px < 0)
                px = 0;
            if (py < 0)
                py = 0;
        } else {
            // Portrait flips x and swaps axes: a tap at (270,960) on 1080x1920 with the same crop
            // gives px = 0.75*3000 - 300 = 1950 and py = 0.5*4000 - 300 = 1700.
            px = (int) (cropRegion.top + (1 - event.getRawX() / dispWidth) * cropRegion.height());
            py = (int) (cropRegion.left + (event.getRawY() / dispHeight) * cropRegion.width());

            px -= regionSize / 2;
            py -= regionSize / 2;

            if (px < 0)
                px = 0;
            if (py < 0)
                py = 0;
        }

        // A zero size is only logged; the rectangle is still built with it.
        if (regionSize == 0) {
            Log.e("ProShot", "why is AF Size 0?");
        }

        // Portrait passes py as x and px as y, putting the swapped values back into the crop's x/y
        // order.
        if (touchListener.activity.orientationState == Configuration.ORIENTATION_PORTRAIT) {
            touchListener.activity.meteringRegion = new MeteringRectangle(py, px, regionSize, regionSize, MeteringRectangle.METERING_WEIGHT_MAX);
        } else {
            touchListener.activity.meteringRegion = new MeteringRectangle(px, py, regionSize, regionSize, MeteringRectangle.METERING_WEIGHT_MAX);
        }
        touchListener.activity.restartPreview(true);
        touchListener.activity.triggerAutoFocus(false);

        new Handler().postDelayed(new FocusResetRunnable(this), 200);
    }
}
