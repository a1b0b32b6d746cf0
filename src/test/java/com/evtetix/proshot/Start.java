/*
 * Runs the app rather than asserting anything. It builds a Phone and feeds it two frames so focus
 * and exposure move from searching to settled. It then renders the whole decor view into
 * target/start.png and prints which activity, pager page and camera are showing.
 */
package com.evtetix.proshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CaptureResult;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on the stand-in phone (mvn -B test -Dtest=Start), lets the camera open and the
 * first frames arrive, then writes target/start.png of the window and prints which screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Phone phone = new Phone();
        // The first frame reports a passive scan with AE searching, the second a passive focus
        // with AE converged, so the screenshot shows a settled preview.
        phone.frame(CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN, CaptureResult.CONTROL_AE_STATE_SEARCHING);
        phone.frame(CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED, CaptureResult.CONTROL_AE_STATE_CONVERGED);
        View window = phone.activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. The class's NATIVE graphics mode is
        // what lets draw() render real pixels into it.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Page 201 of MainActivity's static viewPager is labelled camera and any other page camera
        // roll. cameraReady is printed as unlocked.
        System.out.println("Screen: " + phone.activity.getClass().getSimpleName() + ", pager page "
                + MainActivity.viewPager.getCurrentItem() + (MainActivity.viewPager.getCurrentItem() == 201 ? " (camera)" : " (camera roll)")
                + ", camera " + phone.activity.cameraDevice.getId() + " open, unlocked: " + phone.activity.cameraReady
                + "; screenshot in target/start.png");
    }
}
