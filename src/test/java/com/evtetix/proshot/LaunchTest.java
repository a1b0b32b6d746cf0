package com.evtetix.proshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.hardware.camera2.CaptureResult;
import android.view.View;

import com.evtetix.proshot.billing.PurchaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        phone.frame(CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED, CaptureResult.CONTROL_AE_STATE_CONVERGED);
        assertEquals(202, MainActivity.overlayPager.getCount());
        assertEquals(201, MainActivity.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.unlockAppButton.getVisibility());
        assertTrue(!activity.cameraReady);
    }
}
