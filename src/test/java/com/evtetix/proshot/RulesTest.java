/*
 * Checks single rules of the app one at a time under Robolectric: shutter-speed fractions, file
 * names, DNG header parsing, the thumbnail cache, first-run defaults, capture gating, crop and
 * bitrate arithmetic, timelapse labels and orientation thresholds. Many tests build a fresh Phone,
 * act directly on its MainActivity's fields and views, then read the results back from widgets or
 * AppSettings.prefs. Helpers from sibling tests set up the rest: CameraRollTest provides media,
 * PhotoTest a purchased phone, VideoTest a timelapse and SettingsTest a device tilt.
 * Phone.tearDown runs after each test.
 */
package com.evtetix.proshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * JUnit runs this after every test, passed or failed, so Phone.tearDown always runs before the
     * next test starts.
     */
    @After
    public void tearDown() {
        Phone.tearDown();
    }

    @Test
    public void shutterFractionsAndFileNames() {
        // toFraction writes 1 over the reciprocal of the exposure time in seconds: 1 / 0.004 = 250
        // and 1 / 0.000125 = 8000.
        assertEquals("1/250", ProShotUtils.toFraction(0.004));
        assertEquals("1/8000", ProShotUtils.toFraction(0.000125));
        // At 1/20000 s the denominator is written as ~, and a zero exposure reads 0/0.
        assertEquals("1/~", ProShotUtils.toFraction(0.00005));
        assertEquals("0/0", ProShotUtils.toFraction(0));
        // A base name is ProShot_, then eight digits, an underscore and six digits, with no
        // extension.
        assertTrue(MainActivity.buildFileBaseName().matches("ProShot_\\d{8}_\\d{6}"));
    }

    @Test
    public void dngHeaderGivesTheSizeInEitherByteOrderAndRefusesOtherFiles() throws Exception {
        // The one temporary file is rewritten three times, so each readDngMetadata call sees only
        // the bytes written just before it.
        File dng = File.createTempFile("header", ".dng");
        try (FileOutputStream out = new FileOutputStream(dng)) {
            // CameraRollTest.dngBytes builds the little-endian case, which must read back as 40 by
            // 30.
            out.write(CameraRollTest.dngBytes(40, 30));
        }
        ImageDimensions little = ProShotUtils.readDngMetadata(new FileInputStream(dng));
        assertEquals(40, little.getWidth());
        assertEquals(30, little.getHeight());

        // Big-endian header with a single directory entry: the reader reports a width of 4000, and
        // with no height entry it gives -1 for the height.
        byte[] big = {'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 1, 0, 0, 4, 0, 0, 0, 1, 0, 0, 0x0F, (byte) 0xA0, 0, 0, 0, 0};
        try (FileOutputStream out = new FileOutputStream(dng)) {
            out.write(big);
        }
        ImageDimensions bigEndian = ProShotUtils.readDngMetadata(new FileInputStream(dng));
        assertEquals(4000, bigEndian.getWidth());
        assertEquals(-1, bigEndian.getHeight());

        try (FileOutputStream out = new FileOutputStream(dng)) {
            // A header with other leading bytes must make readDngMetadata throw IOException;
            // reaching fail() would mean it returned instead.
            out.write(new byte[] {'J', 'F', 0, 42, 0, 0, 0, 8, 0, 0, 0, 0});
        }
        try {
            ProShotUtils.readDngMetadata(new FileInputStream(dng));
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void thumbnailCacheCountsMediaWhenDirtyAndKeepsTheFirstBitmap() throws Exception {
        // withMedia leaves 197 free slots. A file added afterwards does not change the count until
        // markDirty forces a recount, which then gives 196.
        CameraRollTest.withMedia();
        assertEquals(197, ThumbnailCache.getRemainingSlots());
        String path = CameraRollTest.jpeg("more.jpg").getPath();
        MediaStoreStandIn.add(path);
        assertEquals(197, ThumbnailCache.getRemainingSlots());
        ThumbnailCache.markDirty();
        assertEquals(196, ThumbnailCache.getRemainingSlots());

        // Only an upper bound on the width is checked, at most 1200. The returned bitmap is then
        // the very object held in the cache.
        android.graphics.Bitmap small = ThumbnailCache.getInstance().getThumbnail(path, 1, false, 1);
        assertTrue(small.getWidth() <= 1200);
        assertEquals(small, ThumbnailCache.getCachedBitmap(path));
        android.graphics.Bitmap other = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        // cacheBitmap on a path that is already cached keeps the first bitmap, so the 4x4 one is
        // not stored.
        ThumbnailCache.cacheBitmap(path, other);
        assertEquals(small, ThumbnailCache.getCachedBitmap(path));
        // EXIF is read back per path, and its width tag holds the string 1200.
        assertEquals("1200", ThumbnailCache.getExif(path).getAttribute(android.media.ExifInterface.TAG_IMAGE_WIDTH));
    }

    @Test
    public void firstRunStoresTheDefaults() throws Exception {
        // Building a Phone on empty preferences writes the first-run defaults asserted below into
        // AppSettings.prefs.
        new Phone();
        assertEquals(2, AppSettings.prefs.getInt("SELECTED_ASPECT_RATIO"));
        assertEquals(10, AppSettings.prefs.getInt("USER_PREFS_TIMER_VALUE"));
        assertEquals(3, AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_INTERVAL_INDEX"));
        assertEquals(10, AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_DURATION_INDEX"));
        assertEquals(1, AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO"));
        assertEquals(30, AppSettings.prefs.getInt("USER_PREFS_VIDEO_FRAME_RATE_BACK_CAMERA"));
        assertEquals(1, AppSettings.prefs.getInt("USER_PREFS_VIDEO_QUALITY_INDEX_BACK_CAMERA"));
        assertTrue(AppSettings.prefs.getBoolean("USER_PREFS_USE_LOCATION"));
        // The custom-2 settings list starts out with its third element at 0.
        assertEquals(0, AppSettings.prefs.getSettingsList("USER_PREFS_CUSTOM2_CAMERA_SETTINGS_LIST").third);
    }

    @Test
    public void captureGatesAndTheCapOnOutstandingImages() throws Exception {
        Phone phone = PhotoTest.purchased();
        MainActivity activity = phone.activity;
        phone.session();
        // A shot in flight (afState 5) and a burst being saved (stage 4) take no new shot.
        activity.afState = 5;
        activity.cameraButton.performClick();
        // Each gate is cleared by hand after its click, so only one gate blocks at a time.
        activity.afState = 0;
        activity.captureStage = 4;
        activity.cameraButton.performClick();
        activity.captureStage = 0;
        // Neither click produced a still, and afState is still 0, so the press blocked by
        // captureStage did not start a focus run either.
        assertEquals(0, phone.stills().size());
        assertEquals(0, activity.afState);
        // Fifteen images waiting refuse the next; with RAW on, three do.
        activity.pendingImageCount = 15;
        assertFalse(activity.captureImage());
        activity.pendingImageCount = 14;
        assertTrue(activity.captureImage());
        activity.jpegRAWButton.performClick();
        activity.pendingImageCount = 3;
        assertFalse(activity.captureImage());
    }

    @Test
    public void cropRegionIsCentredAndShrinksWithTheSquareRootOfTheZoomLevel() throws Exception {
        MainActivity activity = new Phone().activity;
        // At zoom 1 the region is the whole 4000 x 3000 array. At zoom 4 each side is divided by
        // sqrt(4) = 2, giving 2000 x 1500, and centring puts its corner at ((4000 - 2000) / 2,
        // (3000 - 1500) / 2) = (1000, 750).
        assertEquals(new Rect(1000, 750, 3000, 2250), activity.computeCropRegion(4));
        assertEquals(new Rect(0, 0, 4000, 3000), activity.computeCropRegion(1));
    }

    @Test
    public void videoBitrateFollowsResolutionAndQualityUpToTheCap() throws Exception {
        MainActivity activity = new Phone().activity;
        // With 720p and quality L, 11.52 x 0.8 = 9.216 Mbit/s shows as ~9, and 9.216 / 8 x 60 =
        // 69.12 MB per minute shows as 69.
        activity.video720pButton.performClick();
        activity.videoQualityL.performClick();
        // 720p profile: 11.52 Mbit/s; L is 0.8 of it.
        assertEquals("~9Mbits/s, 69MB/min", activity.videoBitrateStatsText.getText().toString());
        // 4K at SHQ shows 50 Mbit/s, the cap named in the test, and 50 / 8 x 60 = 375 MB per
        // minute. The 4K button stays visible afterwards.
        activity.video4KButton.performClick();
        activity.videoQualitySHQ.performClick();
        assertEquals("~50Mbits/s, 375MB/min", activity.videoBitrateStatsText.getText().toString());
        assertEquals(View.VISIBLE, activity.video4KButton.getVisibility());
    }

    @Test
    public void timelapseTablesShowSecondsMinutesHoursAndNoLimit() throws Exception {
        MainActivity activity = new Phone().activity;
        // Phone.drag moves a seek bar to a row index, not to a value, and each label is read right
        // after its drag.
        Phone.drag(activity.timelapseIntervalSeekBar, 5);
        assertEquals("1 min", activity.timelapseIntervalText.getText().toString());
        Phone.drag(activity.timelapseIntervalSeekBar, 2);
        assertEquals("5 sec", activity.timelapseIntervalText.getText().toString());
        Phone.drag(activity.timelapseDurationSeekBar, 6);
        assertEquals("2 h", activity.timelapseDurationText.getText().toString());
        Phone.drag(activity.timelapseDurationSeekBar, 10);
        assertEquals("No limit", activity.timelapseDurationText.getText().toString());
        Phone.drag(activity.timelapseVideoFPSSeekBar, 5);
        assertEquals("60 fps", activity.timelapseVideoFPSText.getText().toString());
    }

    @Test
    public void timelapseStopsItselfWhenItsDurationHasPassed() throws Exception {
        Phone phone = VideoTest.timelapse(false, 3, 0);
        MainActivity activity = phone.activity;
        // The shutter starts the run. sessionDate is then moved 61 seconds into the past, so the
        // duration set by row 0 has already passed.
        activity.cameraButton.performClick();
        phone.pass(200);
        activity.sessionDate = new Date(System.currentTimeMillis() - 61000);
        // The timelapse timer runs on its own thread in real time, so the test sleeps 1.1 s to let
        // it notice the passed duration before idle().
        Thread.sleep(1100);
        phone.idle();
        assertNull(activity.timelapseTimer);
    }

    @Test
    public void orientationTurnsAtItsThresholdsOnly() throws Exception {
        MainActivity activity = new Phone().activity;
        // Orientation turns with hysteresis. A roll of 55 degrees leaves the state at 1, and -70
        // turns to reverse landscape. Coming back to 40 keeps state 2, and only 20 returns to
        // portrait and state 1.
        SettingsTest.tilt(activity, 55);
        assertEquals(1, activity.orientationState);
        SettingsTest.tilt(activity, -70);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        SettingsTest.tilt(activity, 40);
        assertEquals(2, activity.orientationState);
        SettingsTest.tilt(activity, 20);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(1, activity.orientationState);
    }
}
