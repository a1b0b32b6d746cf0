package com.evtetix.proshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.hardware.camera2.CaptureResult;

import com.evtetix.proshot.billing.PurchaseHelper;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    @After
    public void tearDown() {
        PurchaseHelper.reset();
    }

    static File[] photos() {
        File[] files = AppSettings.dcimCameraDir.listFiles((dir, name) -> name.endsWith(".jpg"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void shutterTapFocusesCapturesAndSavesACroppedJpeg() throws Exception {
        PurchaseHelper.setPurchased(true);
        Phone phone = new Phone();
        MainActivity activity = phone.activity;
        assertTrue(activity.cameraReady);
        phone.frame(CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED, CaptureResult.CONTROL_AE_STATE_CONVERGED);

        activity.cameraButton.performClick();
        phone.pass(200);
        assertEquals(2, activity.afState);
        phone.frame(CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED, CaptureResult.CONTROL_AE_STATE_CONVERGED);
        assertEquals(5, activity.afState);
        assertEquals(1, activity.focusState);

        // 16:9 from the sensor, cropped to the default 4:3.
        phone.jpeg(1600, 900);
        File[] photos = photos();
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().matches("\\w+_\\d{8}_\\d{6}.*\\.jpg"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photos[0].getPath(), size);
        assertEquals(4f / 3f, (float) size.outWidth / size.outHeight, 0.01f);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photos[0].getPath()));
    }

    @Test
    public void unpaidShutterShowsTheUnlockDialogAndCapturesNothing() throws Exception {
        Phone phone = new Phone();
        phone.activity.cameraButton.performClick();
        phone.pass(200);
        assertFalse(phone.activity.cameraReady);
        assertEquals(0, phone.activity.afState);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
