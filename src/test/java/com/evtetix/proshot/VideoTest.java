/*
 * Covers video recording and timelapse capture on a purchased Phone. The chosen resolution, frame
 * rate and quality must reach the MediaRecorder, read through its Robolectric shadow. The shutter,
 * the right panel and pausing must start and stop a recording. The timelapse helper is shared with
 * RulesTest. Recording and timelapse clocks run on timer threads in real time, so tests sleep
 * before calling idle() to see their effect.
 */
package com.evtetix.proshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * Runs after every test, passed or failed.
     */
    @After
    public void tearDown() {
        Phone.tearDown();
    }

    @Test
    public void shutterRecordsAVideoWithTheChosenSettingsAndStopsIt() throws Exception {
        Phone phone = PhotoTest.purchased();
        MainActivity activity = phone.activity;
        // Mode 3 is video. The three clicks store resolution index 1, 25 fps and quality index 2
        // for the back camera.
        activity.setMode(3);
        activity.video1080pButton.performClick();
        activity.videoFrameRate25.performClick();
        activity.videoQualitySHQ.performClick();
        assertEquals(1, AppSettings.prefs.getInt("USER_PREFS_VIDEO_RESOLUTION_INDEX_BACK_CAMERA"));
        assertEquals(25, AppSettings.prefs.getInt("USER_PREFS_VIDEO_FRAME_RATE_BACK_CAMERA"));
        assertEquals(2, AppSettings.prefs.getInt("USER_PREFS_VIDEO_QUALITY_INDEX_BACK_CAMERA"));
        assertTrue(activity.videoBitrateStatsText.getText().toString().contains("MB/"));

        // The first press starts recording. The recorder's shadow shows 1920-wide video at 25 fps
        // with AAC audio, a positive bitrate and an .mp4 path under the DCIM camera folder.
        activity.cameraButton.performClick();
        phone.pass(300);
        assertTrue(activity.isRecording);
        MediaRecorder recorder = activity.mediaRecorder;
        ShadowMediaRecorder shadow = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        assertEquals(1920, shadow.getVideoWidth());
        assertEquals(25, shadow.getVideoFrameRate());
        assertEquals(MediaRecorder.AudioEncoder.AAC, shadow.getAudioEncoder());
        assertTrue(shadow.getVideoEncodingBitRate() > 0);
        String output = shadow.getOutputPath();
        assertTrue(output.startsWith(AppSettings.dcimCameraDir.getPath()) && output.endsWith(".mp4"));
        assertEquals("00:00:00", activity.videoTimeText.getText().toString());
        // The recording clock runs on a timer thread in real time.
        Thread.sleep(1700);
        phone.idle();
        assertEquals("00:00:01", activity.videoTimeText.getText().toString());

        // A second press stops recording and hands the finished file to the media scanner.
        activity.cameraButton.performClick();
        phone.pass(300);
        assertFalse(activity.isRecording);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(output));
    }

    /** Timelapse drive mode, photo or video, with the given interval and duration rows. */
    static Phone timelapse(boolean video, int interval, int duration) throws Exception {
        Phone phone = PhotoTest.purchased();
        MainActivity activity = phone.activity;
        // Mode 2 is timelapse. Interval and duration are given as seek-bar rows, not seconds.
        activity.setMode(2);
        (video ? activity.timelapseVideoButton : activity.timelapsePhotoButton).performClick();
        Phone.drag(activity.timelapseIntervalSeekBar, interval);
        Phone.drag(activity.timelapseDurationSeekBar, duration);
        return phone;
    }

    @Test
    public void openingTheDriveDialOrLeavingTheAppStopsTheRecording() throws Exception {
        Phone phone = PhotoTest.purchased();
        MainActivity activity = phone.activity;
        activity.setMode(3);
        activity.cameraButton.performClick();
        phone.pass(300);
        assertTrue(activity.isRecording);
        // Closing the right panel with false stops a running recording, and pausing the activity
        // stops the second one.
        activity.toggleRightPanel(false);
        phone.pass(300);
        assertFalse(activity.isRecording);

        activity.setMode(3);
        activity.cameraButton.performClick();
        phone.pass(300);
        assertTrue(activity.isRecording);
        phone.controller.pause();
        assertFalse(activity.isRecording);
    }

    @Test
    public void photoTimelapseCapturesOncePerIntervalUntilTheShutterStopsIt() throws Exception {
        Phone phone = timelapse(false, 0, 0);
        MainActivity activity = phone.activity;
        // Interval row 0 reads as 1 second, and the stored 0 marks a photo timelapse.
        assertEquals("1 " + activity.getString(R.string.seconds_short), activity.timelapseIntervalText.getText().toString());
        assertEquals(0, AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO"));
        // A photo timelapse has no frame rate: its fps label is dimmed beside the disabled bar.
        assertEquals(0.3f, activity.timelapseVideoFPSText.getAlpha(), 0.01f);

        activity.cameraButton.performClick();
        phone.pass(200);
        // The timelapse clock runs on a timer thread in real time.
        Thread.sleep(2700);
        phone.idle();
        // After about 2.9 s at one-second intervals, at least two shots are pending and the frame
        // counter shows the same number. The time left reads 00:00:5 followed by one more digit.
        assertTrue(activity.pendingImageCount >= 2);
        assertEquals("" + activity.pendingImageCount, activity.timelapseFrameCountText.getText().toString());
        assertTrue(activity.timelapseTimeLeftText.getText().toString().startsWith(activity.getString(R.string.duration) + ": 00:00:5"));

        // Stopping clears timelapseTimer, and 1.2 s later no further shot has been taken.
        activity.cameraButton.performClick();
        phone.idle();
        assertEquals(null, activity.timelapseTimer);
        int frames = activity.pendingImageCount;
        Thread.sleep(1200);
        phone.idle();
        assertEquals(frames, activity.pendingImageCount);
    }

    @Test
    public void videoTimelapseRecordsAFramePerIntervalAtTheChosenRate() throws Exception {
        Phone phone = timelapse(true, 2, 10);
        MainActivity activity = phone.activity;
        // fps row 0 gives the recorder 24 fps, and the video timelapse records at a width of 1920.
        Phone.drag(activity.timelapseVideoFPSSeekBar, 0);
        activity.cameraButton.performClick();
        phone.pass(300);
        assertTrue(activity.isRecording);
        ShadowMediaRecorder shadow = shadowOf(activity.mediaRecorder);
        assertEquals(24, shadow.getVideoFrameRate());
        assertEquals(1920, shadow.getVideoWidth());
        activity.cameraButton.performClick();
        phone.pass(300);
        assertFalse(activity.isRecording);
    }
}
