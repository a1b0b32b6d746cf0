/*
 * Launches the app through Phone and checks the camera and camera roll it ends up with. It then
 * launches while the back camera refuses its first open, and checks that a pause and resume opens
 * it. BusyCamera intercepts CameraManager's device open at API 35 only. It counts down refusals
 * that a test sets before building the Phone.
 */
package com.evtetix.proshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureResult;
import android.view.View;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraManager;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @After
    public void tearDown() {
        Phone.tearDown();
    }

    @Test
    public void launcherOpensTheBackCameraOnTheCameraPage() throws Exception {
        Phone phone = new Phone();
        MainActivity activity = phone.activity;
        assertNotNull(activity.cameraDevice);
        assertEquals("0", activity.cameraDevice.getId());
        assertNotNull(activity.captureSession);
        // A preview result with passive focus and converged exposure goes through the app's
        // capture callback, and the queued work runs, before the camera roll is checked.
        phone.frame(CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED, CaptureResult.CONTROL_AE_STATE_CONVERGED);
        assertEquals(202, MainActivity.cameraRollAdapter.getCount());
        assertEquals(201, MainActivity.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.unlockAppButton.getVisibility());
        // This test sets no purchase, so the unlock button shows and the camera is not ready;
        // PhotoTest sets the purchase and sees cameraReady true.
        assertTrue(!activity.cameraReady);
    }

    /** A camera that another app holds: its next opens are refused with an access error. */
    @Implements(CameraManager.class)
    public static class BusyCamera extends ShadowCameraManager {
        /**
         * Opens still to refuse, shared by every instance and by the test that sets it.
         */
        static int refusals;

        @Override
        @Implementation(minSdk = 35, maxSdk = 35)
        protected CameraDevice openCameraDeviceUserAsync(String id, CameraDevice.StateCallback callback, java.util.concurrent.Executor executor, int uid, int oomScoreOffset, int rotationOverride) {
            // Post-decrement: at 1 the first open sees 1, leaves 0 and throws; the next sees 0,
            // leaves -1 and opens normally.
            if (refusals-- > 0) BusyCamera.<RuntimeException>refuse(new CameraAccessException(CameraAccessException.CAMERA_IN_USE));
            return super.openCameraDeviceUserAsync(id, callback, executor, uid, oomScoreOffset, rotationOverride);
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> void refuse(Throwable e) throws T {
            throw (T) e;
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aCameraBusyAtLaunchOpensWhenTheAppComesBack() throws Exception {
        BusyCamera.refusals = 1;
        Phone phone = new Phone();
        assertNull(phone.activity.cameraDevice);
        // A permit left taken holds every later open and close; it is given back so that the
        // test ends either way.
        int permits = phone.activity.cameraLock.availablePermits();
        if (permits == 0) phone.activity.cameraLock.release();
        assertEquals(1, permits);
        // Leaving the app and coming back, in the order Android drives the lifecycle; idle then
        // runs what the resume queued on the app's threads.
        phone.controller.pause().stop().restart().start().resume();
        phone.idle();
        assertNotNull(phone.activity.cameraDevice);
    }
}
