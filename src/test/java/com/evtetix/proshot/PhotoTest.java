/*
 * Drives the photo features of the app through Phone. Each test sets the purchase flag, builds the
 * Phone and feeds preview results so the app can shoot. It then presses the shutter or a key, lets
 * time pass, and hands the app JPEG or raw images. The results are checked in the DCIM folder, the
 * pending image count, fields of the activity, and the requests captured from a mocked capture
 * session. The helpers purchased, shoot, photos and readerWidth carry the steps that several tests
 * share.
 */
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
        Phone.tearDown();
    }

    /**
     * listFiles returns null when the folder is missing or unreadable, which becomes an empty
     * array so callers can always take a length.
     */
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

        // The shutter press sets off focusing; 200 ms of passing time runs the delayed steps
        // before the focus state is checked.
        activity.cameraButton.performClick();
        phone.pass(200);
        assertEquals(2, activity.afState);
        phone.frame(CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED, CaptureResult.CONTROL_AE_STATE_CONVERGED);
        assertEquals(5, activity.afState);
        // The locked-focus frame is what sends the still, so one image is now awaited.
        assertEquals(1, activity.pendingImageCount);

        // 16:9 from the sensor, cropped to the default 4:3.
        phone.jpeg(1600, 900);
        File[] photos = photos();
        assertEquals(1, photos.length);
        // The name needs word characters, an underscore, eight digits, an underscore and six
        // digits before any suffix, as in AB_12345678_123456_2.jpg.
        assertTrue(photos[0].getName().matches("\\w+_\\d{8}_\\d{6}.*\\.jpg"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the bounds are decoded, so the width and height are read without loading pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photos[0].getPath(), size);
        // A 4:3 crop of 1600x900 such as 1200x900 gives 1.333, within the 0.01 allowed.
        assertEquals(4f / 3f, (float) size.outWidth / size.outHeight, 0.01f);
        // The ISO that Phone.image wrote into the camera's EXIF must survive the crop and save.
        assertEquals("400", new android.media.ExifInterface(photos[0].getPath()).getAttribute(android.media.ExifInterface.TAG_ISO_SPEED_RATINGS));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photos[0].getPath()));
        assertEquals(android.view.View.VISIBLE, activity.savingImagesProgressIndicator.getVisibility());
        phone.pass(400);
        // The saving indicator shows right after the save and is gone 400 ms later.
        assertEquals(android.view.View.GONE, activity.savingImagesProgressIndicator.getVisibility());
        // The scan reloads the camera roll, whose newest page is the new photo.
        assertEquals(photos[0].getPath(), MainActivity.cameraRollAdapter.activeFragments.get(200).filePath);
    }

    @Test
    public void aLockWithoutFocusInALowContrastSceneStillShoots() throws Exception {
        Phone phone = purchased();
        MainActivity activity = phone.activity;
        // With the flash on, the shot waits for the focus to lock.
        ControlsTest.choose(phone, activity.flashListView, 1);
        activity.cameraButton.performClick();
        phone.pass(200);
        // A lock that found no focus still counts as locked, so the shot proceeds.
        phone.frame(CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED, CaptureResult.CONTROL_AE_STATE_CONVERGED);
        assertEquals(5, activity.afState);
        assertEquals(1, activity.pendingImageCount);
    }

    @Test
    public void aCustomRatioCropsLandscapeAndPortraitFramesToIt() throws Exception {
        Phone phone = purchased();
        MainActivity activity = phone.activity;
        phone.openSettings();
        // Focus goes to the width field before both fields change, and a second of passing time
        // lets the new ratio take effect before any image arrives.
        activity.aspectWidthInput.requestFocus();
        activity.aspectWidthInput.setText("3");
        activity.aspectHeightInput.setText("2");
        phone.pass(1000);
        phone.jpeg(1600, 900);
        phone.jpeg(900, 1600);
        File[] photos = photos();
        assertEquals(2, photos.length);
        for (File photo : photos) {
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photo.getPath(), size);
            // Long side over short side makes the check hold for both orientations: 1350x900 and
            // 900x1350 each give 1.5.
            assertEquals(1.5f, (float) Math.max(size.outWidth, size.outHeight) / Math.min(size.outWidth, size.outHeight), 0.01f);
        }
    }

    @Test
    public void volumeAndCameraKeysShootOnTheCameraPageOnly() throws Exception {
        Phone phone = purchased();
        MainActivity activity = phone.activity;
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_CAMERA));
        phone.pass(200);
        assertEquals(2, activity.afState);
        // Cleared so that the last check shows a new shot, not the one the camera key started.
        activity.afState = 0;
        MainActivity.viewPager.setCurrentItem(200, false);
        phone.pass(300);
        // On page 200 the volume key is not consumed and starts nothing.
        assertFalse(activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_DOWN)));
        MainActivity.viewPager.setCurrentItem(201, false);
        phone.pass(300);
        // Back on page 201 the key is consumed and starts focusing.
        assertTrue(activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_DOWN)));
        phone.pass(200);
        assertEquals(2, activity.afState);
    }

    /**
     * The purchase is set before the Phone launches the app, and one preview frame follows.
     */
    static Phone purchased() throws Exception {
        PurchaseHelper.setPurchased(true);
        Phone phone = new Phone();
        phone.frame(CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED, CaptureResult.CONTROL_AE_STATE_CONVERGED);
        return phone;
    }

    /**
     * Press, 200 ms for focusing to start, then the locked-focus frame that sends the still.
     */
    static void shoot(Phone phone) throws Exception {
        phone.activity.cameraButton.performClick();
        phone.pass(200);
        phone.frame(CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED, CaptureResult.CONTROL_AE_STATE_CONVERGED);
    }

    @Test
    public void bracketCapturesThreeFramesAroundTheExposure() throws Exception {
        Phone phone = purchased();
        MainActivity activity = phone.activity;
        activity.bracketShootingButton.performClick();
        Phone.drag(activity.bracketingSeekBar, 1);
        // The session is mocked before the shot, so that stills() can read every request sent.
        phone.session();
        shoot(phone);
        java.util.List<android.hardware.camera2.CaptureRequest> stills = phone.stills();
        // Seek position 1 gives three requests, at -2, 0 and +2 exposure compensation, in that
        // order.
        assertEquals(3, stills.size());
        assertEquals(-2, (int) stills.get(0).get(android.hardware.camera2.CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION));
        assertEquals(0, (int) stills.get(1).get(android.hardware.camera2.CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION));
        assertEquals(2, (int) stills.get(2).get(android.hardware.camera2.CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION));
        assertEquals(3, activity.pendingImageCount);
    }

    static int readerWidth(MainActivity activity) throws Exception {
        // imageReader is private, so its width is read by reflection.
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("imageReader");
        field.setAccessible(true);
        return ((android.media.ImageReader) field.get(activity)).getWidth();
    }

    @Test
    public void holdingTheShutterBurstsAtTheSmallerSizeAndSavesOnRelease() throws Exception {
        Phone phone = purchased();
        MainActivity activity = phone.activity;
        int fullWidth = readerWidth(activity);
        Phone.touch(activity.cameraButton, android.view.MotionEvent.ACTION_DOWN);
        phone.pass(400);
        // Holding for 400 ms enters the burst stage and swaps in a narrower reader.
        assertEquals(1, activity.captureStage);
        assertTrue(readerWidth(activity) < fullWidth);
        phone.jpeg(1600, 1200);
        phone.stillDone();
        phone.pass(300);
        phone.jpeg(1600, 1200);
        assertEquals(2, activity.captureResults.size());
        // Burst frames are kept in captureResults; nothing is written while the button is held.
        assertEquals(0, photos().length);

        Phone.touch(activity.cameraButton, android.view.MotionEvent.ACTION_UP);
        phone.idle();
        // Release writes both held frames; after 600 ms the stage resets and the full-width reader
        // is back.
        assertEquals(2, photos().length);
        phone.pass(600);
        assertEquals(0, activity.captureStage);
        assertEquals(fullWidth, readerWidth(activity));
    }

    @Test
    public void selfTimerCountsDownBeepsAndCaptures() throws Exception {
        Phone phone = purchased();
        MainActivity activity = phone.activity;
        activity.setMode(1);
        activity.timer5SecondButton.performClick();
        // The later press wins: the stored timer becomes 3 and the 5-second button gets the
        // background the check expects.
        activity.timer3SecondButton.performClick();
        assertEquals(3, AppSettings.prefs.getInt("USER_PREFS_TIMER_VALUE"));
        assertEquals(R.drawable.cameraroll_roundbuttonbackground, SettingsTest.drawableOf(activity.timer5SecondButton));
        activity.cameraButton.performClick();
        phone.idle();
        assertEquals("3", activity.timerText.getText().toString());
        phone.pass(3100);
        // soundPool is private, so it is read by reflection to ask the shadow which beeps played.
        java.lang.reflect.Field pool = SoundPlayer.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        org.robolectric.shadows.ShadowSoundPool beeps = org.robolectric.Shadows.shadowOf((android.media.SoundPool) pool.get(activity.soundPlayer));
        assertTrue(beeps.wasResourcePlayed(R.raw.countdownbeeplow));
        assertTrue(beeps.wasResourcePlayed(R.raw.countdownbeephigh));
        assertEquals("0", activity.timerText.getText().toString());
        // The countdown has reached 0 but the capture has not started; one more second brings it,
        // and the timer field is cleared.
        assertEquals(0, activity.pendingImageCount);
        phone.pass(1000);
        assertEquals(1, activity.pendingImageCount);
        assertEquals(null, activity.countdownTimer);
    }

    @Test
    public void backCancelsTheSelfTimer() throws Exception {
        Phone phone = purchased();
        phone.activity.setMode(1);
        phone.activity.cameraButton.performClick();
        phone.pass(1000);
        // Back one second into the countdown; twelve more seconds pass with no capture.
        phone.activity.onBackPressed();
        phone.pass(12000);
        assertEquals(0, phone.activity.pendingImageCount);
    }

    @Test
    public void rawModeSendsTheRawImageWithItsCaptureResultToTheDngWriter() throws Exception {
        Phone phone = purchased();
        MainActivity activity = phone.activity;
        phone.openSettings();
        assertEquals(android.view.View.VISIBLE, activity.jpegRAWButton.getVisibility());
        activity.jpegRAWButton.performClick();
        assertEquals(1, AppSettings.prefs.getInt("USER_PREFS_JPEG_RAW_MODE"));
        phone.session();
        shoot(phone);
        // A raw shot awaits two images, and the one request targets two outputs.
        assertEquals(2, activity.pendingImageCount);
        assertEquals(2, phone.stills().get(0).getTargets().size());
        // The completed capture result gives the app its lastFrameData, which the raw image is
        // paired with.
        phone.stillDone();
        assertTrue(activity.lastFrameData != null);
        phone.image(4000, 3000, android.graphics.ImageFormat.RAW_SENSOR);
        File[] dngs = AppSettings.dcimCameraDir.listFiles((dir, name) -> name.endsWith(".dng"));
        // The RAW_SENSOR image ends up as exactly one DNG file in the DCIM folder.
        assertEquals(1, dngs.length);
    }

    @Test
    public void unpaidShutterShowsTheUnlockDialogAndCapturesNothing() throws Exception {
        Phone phone = new Phone();
        // With no purchase the press opens the unlock dialog, and focusing never starts.
        phone.activity.cameraButton.performClick();
        phone.pass(200);
        assertFalse(phone.activity.cameraReady);
        assertEquals(0, phone.activity.afState);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
