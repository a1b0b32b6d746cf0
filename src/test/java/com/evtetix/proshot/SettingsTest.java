/*
 * Drives the drive-mode dial, the settings page and the camera controls of a Phone's MainActivity
 * through clicks, touches, sensor events and lifecycle calls. It then checks the stored
 * AppSettings.prefs values, view visibility, layout sizes, drawables and system services, the last
 * read through Robolectric shadows. Most tests build a fresh Phone and call openSettings when the
 * control lives on that page. After acting, they let time pass with pass() before reading results.
 * drawableOf, assertThirds and tilt are shared helpers, and RulesTest also uses tilt to feed the
 * rotation-vector sensor.
 */
package com.evtetix.proshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CaptureRequest;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

/** Drive mode, framing and the app's settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Runs after every test, passed or failed.
     */
    @After
    public void tearDown() {
        Phone.tearDown();
    }

    /**
     * Returns the resource id that the view's background drawable was created from, read through
     * its Robolectric shadow. It tells apart shutter drawables such as the video one.
     */
    static int drawableOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void driveDialSelectsVideoWithItsSheetAndShutter() throws Exception {
        Phone phone = new Phone();
        MainActivity activity = phone.activity;
        View button = activity.driveModeButtonView;
        // All three touch events share one down time, so the view treats them as a single gesture.
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(ControlsTest.at(down, MotionEvent.ACTION_DOWN, 20, 450));
        // Holding for 400 ms before moving opens the drive-mode dial.
        phone.pass(400);
        assertEquals(View.VISIBLE, activity.driveModeDialContainer.getVisibility());
        // The release point lies one dial radius from (0, 470), 77 degrees clockwise from straight
        // up: x = radius x sin 77 and y = 470 - radius x cos 77. It lands on video, captureMode 3.
        float radius = activity.driveModeDialContainer.getWidth() / 2f;
        double r = Math.toRadians(77);
        float x = (float) (radius * Math.sin(r));
        float y = 470 - (float) (radius * Math.cos(r));
        button.dispatchTouchEvent(ControlsTest.at(down, MotionEvent.ACTION_MOVE, x, y));
        button.dispatchTouchEvent(ControlsTest.at(down, MotionEvent.ACTION_UP, x, y));
        // After the release, video mode shows its title, its settings sheet and the video shutter
        // drawable.
        phone.pass(700);
        assertEquals(3, activity.captureMode);
        assertEquals(activity.getString(R.string.video_mode), activity.driveModeUITitle.getText().toString());
        assertEquals(View.VISIBLE, activity.videoSettingsContainer.getVisibility());
        assertEquals(R.drawable.camera_button_video, drawableOf(activity.cameraButton));
    }

    @Test
    public void aspectButtonsAndCustomInputsLetterboxThePreview() throws Exception {
        Phone phone = new Phone();
        MainActivity activity = phone.activity;
        phone.openSettings();
        // 4:3 is stored as 2 and adds a 21-pixel top border. 16:9 is stored as 1 and adds a
        // 27-pixel left border.
        activity.aspectRatio43Button.performClick();
        phone.pass(1000);
        assertEquals(2, AppSettings.prefs.getInt("SELECTED_ASPECT_RATIO"));
        assertEquals(21, activity.aspectRatioBorderTop.getLayoutParams().height);
        activity.aspectRatio169Button.performClick();
        phone.pass(1000);
        assertEquals(1, AppSettings.prefs.getInt("SELECTED_ASPECT_RATIO"));
        assertEquals(27, activity.aspectRatioBorderLeft.getLayoutParams().width);

        // The width input changes aspectRatio as its text changes, without waiting for a pass.
        activity.aspectWidthInput.requestFocus();
        phone.pass(1000);
        // A decimal point alone is no number yet and counts as 1, against the 9 of 16:9.
        activity.aspectWidthInput.setText(".");
        assertEquals(1f / 9f, MainActivity.aspectRatio, 0.001f);
        // Entering 2 by 1 stores choice 0, the custom ratio, sets aspectRatio to 2 and saves the
        // width. The wider frame needs a 42-pixel left border.
        activity.aspectWidthInput.setText("2");
        phone.pass(1000);
        activity.aspectHeightInput.setText("1");
        phone.pass(1000);
        assertEquals(0, AppSettings.prefs.getInt("SELECTED_ASPECT_RATIO"));
        assertEquals(2f, MainActivity.aspectRatio, 0.001f);
        assertEquals(2f, AppSettings.prefs.getFloat("USER_PREFS_CUSTOM_ASPECT_RATIO_WIDTH"), 0.001f);
        assertEquals(42, activity.aspectRatioBorderLeft.getLayoutParams().width);

        // In video mode (3), relaying out brings the left border back to 27, the 16:9 value seen
        // above, even though the custom 2:1 ratio is stored.
        activity.setMode(3);
        activity.updatePreviewLayout(true);
        phone.pass(1000);
        assertEquals(27, activity.aspectRatioBorderLeft.getLayoutParams().width);
    }

    /** The grid's lines stand at a third and two thirds of its container, across and down. */
    static void assertThirds(ViewGroup grid) {
        // Child 0 holds the lines checked by their left edge and child 1 those checked by their
        // top. In each, the lines sit at index 2k - 1, that is 1 and 3.
        ViewGroup across = (ViewGroup) grid.getChildAt(0), down = (ViewGroup) grid.getChildAt(1);
        for (int k = 1; k <= 2; k++) {
            // A 1.5-pixel tolerance absorbs rounding: on a grid 300 pixels wide the lines are
            // expected at 100 and 200.
            assertEquals(grid.getWidth() * k / 3f, across.getChildAt(2 * k - 1).getLeft(), 1.5f);
            assertEquals(grid.getHeight() * k / 3f, down.getChildAt(2 * k - 1).getTop(), 1.5f);
        }
    }

    @Test
    public void gridButtonShowsAndHidesTheGrid() throws Exception {
        Phone phone = new Phone();
        MainActivity activity = phone.activity;
        phone.openSettings();
        // One press stores 1 and shows the grid. After switching to 1:1, the lines are checked
        // again against the container's new size.
        activity.gridButton.performClick();
        phone.pass(300);
        assertEquals(1, AppSettings.prefs.getInt("USER_PREFS_GRID"));
        assertEquals(View.VISIBLE, activity.gridContainer.getVisibility());
        assertThirds(activity.gridContainer);
        activity.aspectRatio11Button.performClick();
        phone.pass(1000);
        assertThirds(activity.gridContainer);
        // A second press stores 0 and hides the grid as INVISIBLE, not GONE.
        activity.gridButton.performClick();
        assertEquals(0, AppSettings.prefs.getInt("USER_PREFS_GRID"));
        assertEquals(View.INVISIBLE, activity.gridContainer.getVisibility());
    }

    static void tilt(MainActivity activity, float rollDegrees) {
        // The phone held upright, then turned about the axis through its screen: a quarter turn
        // about x followed by the roll about z, as the rotation-vector sensor reports it.
        double half = Math.toRadians(rollDegrees) / 2;
        // k = sqrt(0.5) is both the cosine and the sine of 45 degrees, the half-angle of the
        // quarter turn about x. c and s are the cosine and sine of half the roll.
        float c = (float) Math.cos(half), s = (float) Math.sin(half), k = (float) Math.sqrt(0.5);
        // values holds the quaternion's x, y, z and w in the order TYPE_ROTATION_VECTOR reports
        // them. With no roll it is {k, 0, 0, k}, the bare quarter turn.
        float[] values = {k * c, -k * s, k * s, k * c};
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The event is built for the default rotation-vector sensor and delivered to the listeners
        // registered on the sensor manager.
        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder
                .newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), values).build());
    }

    @Test
    public void levelCyclesAndTurnsWithTheRollAndTheUiTurnsToLandscape() throws Exception {
        Phone phone = new Phone();
        MainActivity activity = phone.activity;
        phone.openSettings();
        // Two presses store 2 and show the gauge, and a later third press wraps the value to 0.
        activity.levelButton.performClick();
        activity.levelButton.performClick();
        phone.pass(300);
        assertEquals(2, AppSettings.prefs.getInt("USER_PREFS_LEVEL"));
        assertEquals(View.VISIBLE, activity.levelGaugeContainer.getVisibility());
        // A 20-degree roll shows as 19.9 degrees in both the text and the gauge rotation, and the
        // gauge does not report level.
        tilt(activity, 20);
        assertTrue(activity.levelDegreesText.getText().toString().endsWith(", 19.9\u00b0"));
        assertEquals(19.9f, activity.levelGauge.getRotation(), 0.1f);
        assertFalse(activity.levelGauge.level);
        // Half a degree counts as level: the gauge rotation snaps to 0 and level is set.
        tilt(activity, 0.5f);
        assertEquals(0f, activity.levelGauge.getRotation(), 0.01f);
        assertTrue(activity.levelGauge.level);

        // At 85 degrees the activity requests landscape. The test applies the +land configuration
        // change itself, and the activity ends in orientation state 2 with cameraMode 0.
        tilt(activity, 85);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        phone.controller.configurationChange();
        phone.pass(300);
        assertEquals(2, activity.orientationState);
        assertEquals(0, activity.cameraMode);

        // A third press wraps the level setting from 2 to 0 and hides the gauge.
        activity.levelButton.performClick();
        phone.pass(300);
        assertEquals(0, AppSettings.prefs.getInt("USER_PREFS_LEVEL"));
        assertEquals(View.INVISIBLE, activity.levelGaugeContainer.getVisibility());
    }

    @Test
    public void soundButtonCyclesSoundsVibrateAndSilent() throws Exception {
        Phone phone = new Phone();
        MainActivity activity = phone.activity;
        phone.openSettings();
        // The button's first child is the icon whose drawable shows the current setting.
        ImageView icon = (ImageView) activity.appSoundsVibrateButton.getChildAt(0);
        // Presses cycle the stored value: the first gives 1 and the vibrate icon, the next the
        // sounds-off icon, and the next the sounds-on icon again.
        activity.appSoundsVibrateButton.performClick();
        assertEquals(1, AppSettings.prefs.getInt("USER_PREFS_APP_SOUNDS_VIBRATE_SILENT"));
        assertEquals(R.drawable.vibrate_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // With the setting on vibrate, performFeedback starts the vibrator, as its shadow shows.
        ProShotUtils.performFeedback(activity.cameraModeDialContainer, activity.appContext, false);
        ShadowVibrator vibrator = shadowOf((android.os.Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        activity.appSoundsVibrateButton.performClick();
        assertEquals(R.drawable.sounds_off_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        activity.appSoundsVibrateButton.performClick();
        assertEquals(R.drawable.sounds_on_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void locationButtonTurnsGpsOffAndOnAndACaptureCarriesTheLocation() throws Exception {
        Phone phone = PhotoTest.purchased();
        MainActivity activity = phone.activity;
        LocationManager gps = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        phone.openSettings();
        // Location use is on by default, so GPS updates are already requested. Turning it off
        // removes the requests, and turning it back on registers them again.
        assertTrue(AppSettings.prefs.getBoolean("USER_PREFS_USE_LOCATION"));
        assertFalse(shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        activity.locationButton.performClick();
        assertFalse(AppSettings.prefs.getBoolean("USER_PREFS_USE_LOCATION"));
        assertTrue(shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        activity.locationButton.performClick();
        assertFalse(shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        // A simulated fix goes to the shadow location manager, and the next focused shot's capture
        // request carries it as JPEG_GPS_LOCATION.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        shadowOf(gps).simulateLocation(here);
        Location sent = phone.shootFocused().get(CaptureRequest.JPEG_GPS_LOCATION);
        assertEquals(48.85, sent.getLatitude(), 0.0001);
    }

    @Test
    public void brightnessButtonSetsFullBrightnessUntilTheAppIsLeft() throws Exception {
        Phone phone = new Phone();
        MainActivity activity = phone.activity;
        phone.openSettings();
        // One press writes full brightness 255 and mode 0, the manual mode of Settings.System.
        // Pausing sets the mode back to 1, automatic, and resuming returns it to manual.
        activity.screenBrightnessButton.performClick();
        assertEquals(255, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(0, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        phone.controller.pause();
        assertEquals(1, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        phone.controller.resume();
        phone.idle();
        assertEquals(0, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void switchButtonOpensTheFrontCameraInAutoAndGoesBack() throws Exception {
        Phone phone = new Phone();
        MainActivity activity = phone.activity;
        // Starts on the back camera in camera mode 2. The switch opens camera id 1 in mode 0, and
        // switching back reopens id 0 with mode 2 restored.
        activity.setCameraMode(2);
        activity.switchCameraOrFocusModeButton.performClick();
        phone.pass(700);
        assertEquals("1", activity.cameraDevice.getId());
        assertEquals(0, activity.cameraMode);
        activity.switchCameraOrFocusModeButton.performClick();
        phone.pass(700);
        assertEquals("0", activity.cameraDevice.getId());
        assertEquals(2, activity.cameraMode);
    }

    @Test
    public void longPressOnAboutShowsAndHidesTheDebugText() throws Exception {
        Phone phone = new Phone();
        MainActivity activity = phone.activity;
        // A long press on the About container toggles the debug text between VISIBLE and GONE.
        activity.aboutButtonButtonContainer.performLongClick();
        assertEquals(View.VISIBLE, activity.debugText.getVisibility());
        // After a frame and 100 ms, the debug text includes ISO 400.
        phone.frame(4, 2);
        phone.pass(100);
        assertTrue(activity.debugText.getText().toString().contains("ISO: 400"));
        activity.aboutButtonButtonContainer.performLongClick();
        assertEquals(View.GONE, activity.debugText.getVisibility());
    }
}
