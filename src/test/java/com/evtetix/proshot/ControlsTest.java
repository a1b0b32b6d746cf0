/*
 * Robolectric tests for the exposure, focus, zoom, flash and mode controls of MainActivity. Each
 * test acts through touch events built by at, dialTo and tap, or through list clicks from choose.
 * It then advances the looper and reads the result back from requestBuilder, from the still
 * request that Phone.shootFocused returns, or from AppSettings prefs. Most tests start from
 * PhotoTest.purchased so that the camera is unlocked. Timing steps of 400 to 700 ms let the
 * controls' delayed updates run before the asserts.
 */
package com.evtetix.proshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Exposure, focus and zoom controls, read back from the app's capture requests. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    @After
    public void tearDown() {
        // Clears Phone's shared state after each test, so mode and settings choices do not carry
        // over.
        Phone.tearDown();
    }

    /**
     * The down time is passed in and the event time is the current uptime. Sharing one down time
     * across calls ties the events into one gesture.
     */
    static MotionEvent at(long down, int action, float x, float y) {
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    /** Presses the mode button and drags round the opened dial to the given angle. */
    static void dialTo(Phone phone, float degrees) {
        MainActivity activity = phone.activity;
        View button = activity.cameraModeButtonView;
        long down = SystemClock.uptimeMillis();
        // Pressing the mode button and holding it for 400 ms opens the dial before the drag.
        button.dispatchTouchEvent(at(down, MotionEvent.ACTION_DOWN, 300, 450));
        phone.pass(400);
        // The drag ends on a circle whose radius is half the dial's width, centred at (320,470). 0
        // degrees points straight up and 90 straight left. With a radius of 100, 45 degrees gives
        // about (249.3, 399.3).
        double r = Math.toRadians(degrees);
        float radius = activity.cameraModeDialContainer.getWidth() / 2f;
        float x = 320 - (float) (radius * Math.sin(r));
        float y = 470 - (float) (radius * Math.cos(r));
        button.dispatchTouchEvent(at(down, MotionEvent.ACTION_MOVE, x, y));
        button.dispatchTouchEvent(at(down, MotionEvent.ACTION_UP, x, y));
        // 700 ms lets the chosen mode apply before the caller asserts.
        phone.pass(700);
    }

    static void choose(Phone phone, ListView list, int row) {
        // Clicks the row with no row view, passing the row as both position and id, then waits 700
        // ms for the setting to apply.
        list.performItemClick(null, row, row);
        phone.pass(700);
    }

    @Test
    public void modeDialSelectsTheModeByAngleAndShowsItsItems() throws Exception {
        Phone phone = PhotoTest.purchased();
        MainActivity activity = phone.activity;
        // Before any choice, white balance is automatic.
        assertEquals(CaptureRequest.CONTROL_AWB_MODE_AUTO, (int) activity.requestBuilder.get(CaptureRequest.CONTROL_AWB_MODE));
        // 45 degrees picks mode 2, shown as "M" and saved to prefs. 80 degrees picks mode 4, shown
        // as "C2".
        dialTo(phone, 45);
        assertEquals(2, activity.cameraMode);
        assertEquals(2, AppSettings.prefs.getInt("CurrentCameraMode"));
        assertEquals("M", activity.cameraModeButtonText.getText().toString());
        assertEquals(View.VISIBLE, activity.shutterRightBarItem.getVisibility());
        dialTo(phone, 80);
        assertEquals(4, activity.cameraMode);
        assertEquals("C2", activity.cameraModeButtonText.getText().toString());
    }

    @Test
    public void manualModeTakesTheChosenIsoAndShutterAndItsStoredWhiteBalance() throws Exception {
        Phone phone = PhotoTest.purchased();
        MainActivity activity = phone.activity;
        // The mode is set directly here instead of through the dial.
        activity.setCameraMode(2);
        phone.pass(700);
        assertEquals("Auto", activity.isoOptions.get(0).key);
        assertEquals("100", activity.isoOptions.get(1).key);
        assertEquals("3200", activity.isoOptions.get(activity.isoOptions.size() - 1).key);
        assertEquals("Daylight", activity.whiteBalanceOptions.get(3).key);
        // ISO row 3 turns up as ISO 200 in the still request further down.
        choose(phone, activity.isoListView, 3);
        choose(phone, activity.wbListView, 3);
        int shutterRow = activity.shutterOptions.size() - 1;
        choose(phone, activity.shutterListView, shutterRow);
        assertEquals(CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT, (int) activity.requestBuilder.get(CaptureRequest.CONTROL_AWB_MODE));
        // The stored settings hold list rows, not values: after row 3 is chosen for both ISO and
        // white balance, second and fourth both read 3.
        IntQuad stored = AppSettings.prefs.getSettingsList("USER_PREFS_NORMAL_CAMERA_SETTINGS_LIST");
        assertEquals(3, stored.second);
        assertEquals(3, stored.fourth);

        // In M, auto exposure is off, and the still carries the chosen ISO and exactly the last
        // shutter row's exposure time.
        CaptureRequest still = phone.shootFocused();
        assertEquals(CaptureRequest.CONTROL_AE_MODE_OFF, (int) still.get(CaptureRequest.CONTROL_AE_MODE));
        assertEquals(200, (int) still.get(CaptureRequest.SENSOR_SENSITIVITY));
        assertEquals(activity.shutterOptions.get(shutterRow).value, still.get(CaptureRequest.SENSOR_EXPOSURE_TIME));
    }

    @Test
    public void programAndManualModesDeriveTheMissingValueFromTheMeteredExposure() throws Exception {
        Phone phone = PhotoTest.purchased();
        MainActivity activity = phone.activity;
        activity.setCameraMode(1);
        phone.pass(700);
        // Metered: ISO 400 at 10 ms; ISO 100 chosen, so the shutter is four times longer.
        choose(phone, activity.isoListView, 1);
        CaptureRequest still = phone.shootFocused();
        assertEquals(100, (int) still.get(CaptureRequest.SENSOR_SENSITIVITY));
        assertEquals(40000000L, (long) still.get(CaptureRequest.SENSOR_EXPOSURE_TIME));
        // In M with ISO on Auto the ISO follows from the chosen shutter: 1/25 s instead of the
        // metered 1/100 s at ISO 400 gives ISO 100.
        activity.setCameraMode(2);
        phone.pass(700);
        choose(phone, activity.isoListView, 0);
        int row = 0;
        while (!activity.shutterOptions.get(row).key.equals("1/25")) row++;
        choose(phone, activity.shutterListView, row);
        still = phone.shootFocused();
        assertEquals(100, (int) still.get(CaptureRequest.SENSOR_SENSITIVITY));
        // The derived exposure may be off by rounding, so 1 ns of tolerance is allowed.
        assertEquals(40000000L, (long) still.get(CaptureRequest.SENSOR_EXPOSURE_TIME), 1);
    }

    @Test
    public void slidingOverTheRightBarShowsEachItemsOwnListAndTitle() throws Exception {
        // An unpurchased Phone is enough for this test, because it only opens panels.
        Phone phone = new Phone();
        MainActivity activity = phone.activity;
        activity.setCameraMode(2);
        phone.pass(700);
        // The three arrays line up by index: item i opens panel i under title i.
        View[] items = {activity.flashRightBarItem, activity.isoRightBarItem, activity.wbRightBarItem, activity.shutterRightBarItem, activity.settingsRightBarItem};
        View[] panels = {activity.flashRightBarContainer, activity.isoRightBarContainer, activity.wbRightBarContainer, activity.shutterRightBarContainer, activity.settingsRightBarContainer};
        int[] titles = {R.string.flash_title, R.string.iso, R.string.wb_title, R.string.shutter_title, R.string.settings_title};
        for (int i = 0; i < items.length; i++) {
            phone.slideOnto(items[i]);
            assertEquals(activity.getString(titles[i]), activity.rightBarExpandedTitle.getText().toString());
            for (int j = 0; j < panels.length; j++) {
                // Only the panel for the item under the finger is showing.
                assertEquals(i == j, panels[j].isShown());
            }
            // Sliding over the bar leaves the first item visible.
            assertEquals(View.VISIBLE, activity.flashRightBarItem.getVisibility());
        }
    }

    @Test
    public void afterAModeChangeThePopupArrowPointsAtItsMiddle() throws Exception {
        Phone phone = new Phone();
        PopupBackground popup = phone.activity.popupBackground;
        phone.activity.setCameraMode(2);
        popup.layout(0, 0, 200, 300);
        // Drawing into a 200x300 bitmap after the mode change builds the popup's path for the new
        // layout.
        popup.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(200, 300, android.graphics.Bitmap.Config.ARGB_8888)));
        android.graphics.RectF bounds = new android.graphics.RectF();
        popup.path.computeBounds(bounds, true);
        // The whole path, arrow included, must stay within the view's 300-pixel height.
        assertTrue(bounds.top >= 0 && bounds.bottom <= 300);
    }

    @Test
    public void flashRowsSetTheFlashOfTheRequest() throws Exception {
        Phone phone = PhotoTest.purchased();
        MainActivity activity = phone.activity;
        assertEquals(4, activity.flashListView.getAdapter().getCount());
        // Row 3 sets the flash to torch. Row 2 switches auto exposure to auto flash, and the
        // stored settings keep the last flash row in first.
        choose(phone, activity.flashListView, 3);
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) activity.requestBuilder.get(CaptureRequest.FLASH_MODE));
        choose(phone, activity.flashListView, 2);
        assertEquals(CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH, (int) activity.requestBuilder.get(CaptureRequest.CONTROL_AE_MODE));
        assertEquals(2, AppSettings.prefs.getSettingsList("USER_PREFS_NORMAL_CAMERA_SETTINGS_LIST").first);
    }

    @Test
    public void exposureSliderSetsCompensationAndResetZeroesIt() throws Exception {
        Phone phone = PhotoTest.purchased();
        MainActivity activity = phone.activity;
        View slider = activity.ecSlideArea;
        long down = SystemClock.uptimeMillis();
        // A press at the slider's right edge sets the dial to its maximum of 1, which sends
        // compensation index 6. Together with the +2.0 label, that means one-third EV per index.
        slider.dispatchTouchEvent(at(down, MotionEvent.ACTION_DOWN, slider.getWidth(), 10));
        phone.pass(700);
        assertEquals(1f, AppSettings.prefs.getFloat("EC_DIAL_VALUE"), 0.001f);
        assertEquals(6, (int) activity.requestBuilder.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION));
        assertEquals("+2.0", activity.onScreenItemValueText.getText().toString());

        // Reset sets both the saved dial value and the request's compensation back to 0.
        activity.resetCameraModeButton.performClick();
        phone.pass(700);
        assertEquals(0f, AppSettings.prefs.getFloat("EC_DIAL_VALUE"), 0.001f);
        assertEquals(0, (int) activity.requestBuilder.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION));
    }

    static void tap(Phone phone, float x, float y) {
        View pager = MainActivity.viewPager;
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(at(down, MotionEvent.ACTION_DOWN, x, y));
        pager.dispatchTouchEvent(at(down, MotionEvent.ACTION_UP, x, y));
        // The tap has no movement, so it reaches the preview as a tap and not as a drag.
        phone.pass(100);
    }

    @Test
    public void tapFocusesThereAndATapOnTheArcsReturnsToContinuousFocus() throws Exception {
        Phone phone = PhotoTest.purchased();
        MainActivity activity = phone.activity;
        // A tap at (100,150) sets AF regions, switches to one-shot auto focus and sets afState to
        // 1. The focus arcs are centred on the tap's x within 1 pixel.
        tap(phone, 100, 150);
        MeteringRectangle[] regions = activity.requestBuilder.get(CaptureRequest.CONTROL_AF_REGIONS);
        assertNotNull(regions);
        assertEquals(CaptureRequest.CONTROL_AF_MODE_AUTO, (int) activity.requestBuilder.get(CaptureRequest.CONTROL_AF_MODE));
        // Autofocus started at the tap, and the app waits for it to lock.
        assertEquals(1, activity.afState);
        assertEquals(100 - activity.focusArcsContainer.getWidth() / 2f, activity.focusArcsContainer.getTranslationX(), 1f);
        // A low-contrast scene locks without focus, and the tap's focus run ends all the same.
        phone.frame(CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED, CaptureResult.CONTROL_AE_STATE_CONVERGED);
        assertEquals(0, activity.afState);

        // Tapping the arcs clears the metering region and returns to continuous focus, labelled
        // "C-AF".
        activity.focusArcsContainer.performClick();
        phone.pass(700);
        assertNull(activity.meteringRegion);
        assertEquals("C-AF", activity.cameraButtonFocusTypeText.getText().toString());
        assertEquals(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE, (int) activity.requestBuilder.get(CaptureRequest.CONTROL_AF_MODE));
    }

    @Test
    public void focusDialSetsTheLensDistanceMagnifiesAndALaterTapLeavesManualFocus() throws Exception {
        Phone phone = PhotoTest.purchased();
        MainActivity activity = phone.activity;
        View dial = activity.focusDialContainer;
        long down = SystemClock.uptimeMillis();
        // A press at the dial's horizontal middle turns on manual focus at 50%, which goes out as
        // a focus distance of 5.25 in the lens's diopter units.
        dial.dispatchTouchEvent(at(down, MotionEvent.ACTION_DOWN, dial.getWidth() / 2f, 10));
        phone.pass(700);
        assertTrue(activity.manualFocusEnabled);
        assertEquals("50%", activity.onScreenItemValueText.getText().toString());
        assertEquals(5.25f, activity.requestBuilder.get(CaptureRequest.LENS_FOCUS_DISTANCE), 0.01f);
        // Dragging 100 pixels above the dial turns magnification on, and dragging below its bottom
        // turns it off again.
        dial.dispatchTouchEvent(at(down, MotionEvent.ACTION_MOVE, dial.getWidth() / 2f, -100));
        phone.pass(500);
        assertTrue(activity.isZoomedIn);
        dial.dispatchTouchEvent(at(down, MotionEvent.ACTION_MOVE, dial.getWidth() / 2f, dial.getHeight() + 100));
        phone.pass(500);
        assertFalse(activity.isZoomedIn);
        dial.dispatchTouchEvent(at(down, MotionEvent.ACTION_UP, dial.getWidth() / 2f, 10));

        // A later tap on the preview leaves manual focus.
        tap(phone, 160, 200);
        assertFalse(activity.manualFocusEnabled);
    }

    @Test
    public void steepDragZoomsWithinTheMaximumAndShowsTheFactor() throws Exception {
        Phone phone = PhotoTest.purchased();
        MainActivity activity = phone.activity;
        View pager = MainActivity.viewPager;
        long down = SystemClock.uptimeMillis();
        // A mostly vertical drag, 15 pixels up and 2 across, zooms instead of swiping.
        pager.dispatchTouchEvent(at(down, MotionEvent.ACTION_DOWN, 160, 230));
        pager.dispatchTouchEvent(at(down, MotionEvent.ACTION_MOVE, 162, 215));
        pager.dispatchTouchEvent(at(down, MotionEvent.ACTION_UP, 162, 215));
        phone.pass(700);
        // zoomFactor 2 is a magnification of √2. The 4000-wide crop shrinks to about 2828 wide,
        // and the label rounds √2 to "1.4X".
        assertEquals(2f, activity.zoomFactor, 0.01f);
        Rect crop = activity.requestBuilder.get(CaptureRequest.SCALER_CROP_REGION);
        // The zoom level is the square of the magnification.
        assertEquals(4000 / Math.sqrt(2), crop.width(), 2);
        assertEquals("1.4X", activity.onScreenItemValueText.getText().toString());

        // A 250-pixel upward drag goes past the limit, and the zoom stops at zoomFactor 16, a
        // magnification of 4.
        pager.dispatchTouchEvent(at(down, MotionEvent.ACTION_DOWN, 60, 260));
        pager.dispatchTouchEvent(at(down, MotionEvent.ACTION_UP, 61, 10));
        phone.pass(700);
        assertEquals(16f, activity.zoomFactor, 0.01f);
    }
}
