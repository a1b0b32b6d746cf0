/*
 * Robolectric tests for the camera roll pages of MainActivity's pager. Media files are written
 * into AppSettings.dcimCameraDir and registered with MediaStoreStandIn before the Phone is
 * launched, so the first load sees them. withMedia adds a JPEG, a DNG and a video in that order.
 * The tests expect the newest item at page 200 and each older one a page lower: video at 200, DNG
 * at 199, photo at 198, and the end-of-slides page at 197. settle mixes looper time with real
 * sleeps because thumbnails load on a background thread. The tests then cover EXIF text, tap and
 * pinch zoom, video controls, swiping during a reload, DNG thumbnails, share, delete and back.
 */
package com.evtetix.proshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CameraRollTest {
    @After
    public void tearDown() {
        // Clears Phone's shared state so that files and pages from one test never reach the next.
        Phone.tearDown();
    }

    /**
     * Writes a one-colour 1200x900 JPEG, then gives it known EXIF values for the page to show. An
     * exposure of 0.004 s is 1/250 s, which is how the shutter text must read.
     */
    static File jpeg(String name) throws Exception {
        File file = new File(AppSettings.dcimCameraDir, name);
        Bitmap bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF884422);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90. The content is one flat colour, and only the tags and the size matter to
            // the tests.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ISO, "400");
        exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, "0.004");
        exif.setAttribute(ExifInterface.TAG_APERTURE, "2.0");
        exif.setAttribute(ExifInterface.TAG_DATETIME, "2026:12:01 10:20:30");
        exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, "1200");
        exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, "900");
        // The tags are written to the file only here. Without this call, the page would read a
        // JPEG with none of them.
        exif.saveAttributes();
        return file;
    }

    /** A little-endian TIFF/DNG: an IFD with width 40 and height 30, then 16-bit pixels. */
    static byte[] dngBytes(int width, int height) {
        // Size: an 8-byte header, a 2-byte entry count, two 12-byte entries, a 4-byte next-IFD
        // offset, then 2 bytes per pixel. For 40x30 that is 8+2+24+4+2400 = 2438 bytes, with the
        // pixels starting at offset 38.
        ByteBuffer b = ByteBuffer.allocate(8 + 2 + 2 * 12 + 4 + width * height * 2).order(ByteOrder.LITTLE_ENDIAN);
        // "II" marks little-endian TIFF, 42 is the TIFF magic number, and 8 points to the first
        // IFD, which comes right after the header.
        b.put((byte) 'I').put((byte) 'I').putShort((short) 42).putInt(8);
        b.putShort((short) 2);
        // TIFF tag 256 is ImageWidth, stored as type 4 (LONG) with count 1, so the value sits in
        // the entry itself.
        b.putShort((short) 256).putShort((short) 4).putInt(1).putInt(width);
        // Tag 257 is ImageLength, the height, stored the same way.
        b.putShort((short) 257).putShort((short) 4).putInt(1).putInt(height);
        // A next-IFD offset of 0 ends the IFD chain, so the pixel data follows directly.
        b.putInt(0);
        // Pixel i holds i*50 cut to 16 bits, low byte first. Pixel 3, for example, holds 150, so
        // its first byte is 150.
        for (int i = 0; i < width * height; i++) b.putShort((short) (i * 50));
        return b.array();
    }

    /**
     * The Phone is built unlaunched so all three files can be registered first. The video, added
     * last, is expected at the newest page, 200.
     */
    static Phone withMedia() throws Exception {
        Phone phone = new Phone(false);
        MediaStoreStandIn.add(jpeg("photo.jpg").getPath());
        File dng = new File(AppSettings.dcimCameraDir, "raw.dng");
        try (FileOutputStream out = new FileOutputStream(dng)) {
            out.write(dngBytes(40, 30));
        }
        MediaStoreStandIn.add(dng.getPath());
        File video = new File(AppSettings.dcimCameraDir, "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The video file holds only zero bytes. The tests check only the page's views and
            // controls, not playback of real frames.
            out.write(new byte[30000]);
        }
        MediaStoreStandIn.add(video.getPath());
        phone.launch();
        settle(phone);
        return phone;
    }

    /**
     * Jumps without a smooth scroll, lets the pages load, then takes the live fragment for that
     * pager index.
     */
    static CameraRollPageFragment page(Phone phone, int index) throws Exception {
        MainActivity.viewPager.setCurrentItem(index, false);
        settle(phone);
        return MainActivity.cameraRollAdapter.activeFragments.get(index);
    }

    /**
     * Six rounds of 300 ms looper time plus 100 ms real sleep give 1800 ms of scheduled time and
     * at least 600 ms of wall time. Background thumbnail results can post back and run in that
     * time.
     */
    static void settle(Phone phone) throws Exception {
        // Thumbnails load on an AsyncTask thread in real time.
        for (int i = 0; i < 6; i++) {
            phone.pass(300);
            Thread.sleep(100);
        }
    }

    @Test
    public void photosButtonOpensTheNewestMediaAndEachPageShowsItsExif() throws Exception {
        Phone phone = withMedia();
        // The photos button opens the camera roll at page 200, the newest item.
        phone.activity.photosButtonView.performClick();
        settle(phone);
        assertEquals(200, MainActivity.viewPager.getCurrentItem());

        CameraRollPageFragment video = MainActivity.cameraRollAdapter.activeFragments.get(200);
        assertTrue(video.filePath.endsWith("clip.mp4"));
        assertEquals(View.VISIBLE, video.videoView.getVisibility());

        CameraRollPageFragment dng = page(phone, 199);
        assertTrue(dng.filePath.endsWith("raw.dng"));
        assertEquals(View.VISIBLE, dng.dngContainer.getVisibility());
        // The DNG page reads the size from the IFD that dngBytes wrote, here 40 by 30.
        assertEquals("40x30", dng.resolutionText.getText().toString());
        assertEquals(View.VISIBLE, dng.dngTutorialContainer.getVisibility());
        // Tapping the DNG tutorial hides it and records in prefs that it was shown, so it does not
        // show again.
        dng.dngTutorialContainer.performClick();
        assertEquals(View.GONE, dng.dngTutorialContainer.getVisibility());
        assertTrue(AppSettings.prefs.getBoolean("SHOWN_USER_DNG_TUTORIAL"));

        CameraRollPageFragment photo = page(phone, 198);
        assertTrue(photo.filePath.endsWith("photo.jpg"));
        assertEquals("ISO 400", photo.isoText.getText().toString());
        // 0.004 s from jpeg() is shown as its reciprocal, 1/250s.
        assertEquals("1/250s", photo.shutterText.getText().toString());
        assertEquals("f/2.0", photo.apertureText.getText().toString());
        assertEquals("1200x900", photo.resolutionText.getText().toString());
        // The EXIF date is shown with a month name, and only the date part is compared, so the
        // time format is left open.
        assertTrue(photo.dateTimeText.getText().toString().startsWith("Dec 01, 2026"));
        // A thumbnail of a few MB stays cached and is what the page shows.
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) photo.imageView.getDrawable()).getBitmap();
        // A full-size ARGB_8888 decode of 1200x900 is 1200*900*4 = 4,320,000 bytes, so passing
        // 4,000,000 means the page shows the photo at full resolution.
        assertTrue(shown.getByteCount() > 4000000);
        // The same object, not a copy, must be both in the cache and on screen.
        assertSame(shown, ThumbnailCache.getCachedBitmap(photo.filePath));

        CameraRollPageFragment end = page(phone, 197);
        // One page past the oldest item, the end-of-slides view shows.
        assertEquals(View.VISIBLE, end.endOfSlidesView.getVisibility());
    }

    @Test
    public void doubleTapZoomsThePhotoAndHidesItsExif() throws Exception {
        Phone phone = withMedia();
        CameraRollPageFragment photo = page(phone, 198);
        TouchImageView image = photo.imageView;
        // Gives the view a fixed 320x470 size so zoom has bounds to work in. The taps at (160,235)
        // land in its centre.
        image.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        image.layout(0, 0, 320, 470);
        long t = SystemClock.uptimeMillis();
        // Two 50 ms taps 100 ms apart form one double tap for the view's gesture handling.
        for (int tap = 0; tap < 2; tap++) {
            image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 235, 0));
            image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, 235, 0));
            t += 100;
        }
        // The zoom animation runs on the real clock.
        phone.pass(100);
        // Zoom animations use the real clock, so real sleep is needed between the looper steps.
        Thread.sleep(400);
        phone.pass(100);
        // A double tap goes straight to maxZoom, and a zoomed photo hides its EXIF panel.
        assertEquals(image.maxZoom, image.currentZoom, 0.01f);
        assertEquals(View.INVISIBLE, photo.exifContainer.getVisibility());
    }

    /**
     * Builds a two-finger event centred at (160,235), with the fingers span pixels apart
     * horizontally. A span of 100 puts them at x 110 and x 210.
     */
    static MotionEvent pinch(long down, int action, float span) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = 160 + (i == 0 ? -span : span) / 2;
            at[i].y = 235;
            at[i].pressure = 1;
            at[i].size = 1;
        }
        // Pointer count 2, then metaState 0, buttonState 0, xPrecision and yPrecision 1, deviceId
        // 0, edgeFlags 0, source 0 and flags 0.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchZoomsThePhotoWithinItsBounds() throws Exception {
        Phone phone = withMedia();
        TouchImageView image = page(phone, 198).imageView;
        image.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        image.layout(0, 0, 320, 470);
        long down = SystemClock.uptimeMillis();
        // The first finger goes down at x 110, where pinch places pointer 0 for a span of 100, so
        // the second finger's arrival does not move it.
        image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 110, 235, 0));
        // A pointer-down for pointer index 1, with the index shifted into the action's index bits.
        image.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        // The span grows from 100 to 200 in 10-pixel steps 20 ms apart. Doubling the finger
        // distance must zoom past 1.1.
        for (int span = 110; span <= 200; span += 10) {
            phone.pass(20);
            image.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_MOVE, span));
        }
        assertTrue(image.currentZoom > 1.1f);
        // Spans up to 800 push the zoom past its maximum before release.
        for (int span = 210; span <= 800; span += 50) {
            phone.pass(20);
            image.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_MOVE, span));
        }
        image.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 800));
        // Past the maximum, the zoom springs back to it on release.
        phone.pass(100);
        Thread.sleep(400);
        phone.pass(100);
        // After release and the real-time spring-back, the zoom rests at maxZoom.
        assertEquals(image.maxZoom, image.currentZoom, 0.01f);
    }

    @Test
    public void videoPlaysPausesAndItsEndBringsTheOverlayBack() throws Exception {
        Phone phone = withMedia();
        CameraRollPageFragment video = page(phone, 200);
        // The device's part: the shown page's video surface opens a player, as a VideoView
        // drawn on screen does, so the media controller has a player to control.
        java.lang.reflect.Field player = android.widget.VideoView.class.getDeclaredField("mMediaPlayer");
        player.setAccessible(true);
        player.set(video.videoView, new android.media.MediaPlayer());
        // Playing hides the play button and the EXIF panel, and shows the media controller.
        video.videoPlayButton.performClick();
        assertTrue(video.videoView.isPlaying());
        assertEquals(View.INVISIBLE, video.videoPlayButton.getVisibility());
        assertEquals(View.INVISIBLE, video.exifContainer.getVisibility());
        // A tap while the controller shows only hides it; the next one pauses.
        assertTrue(video.mc.isShowing());
        video.videoPlayButton.performClick();
        assertFalse(video.mc.isShowing());
        assertTrue(video.videoView.isPlaying());
        video.videoPlayButton.performClick();
        assertFalse(video.videoView.isPlaying());
        assertEquals(View.VISIBLE, video.exifContainer.getVisibility());
        video.videoPlayButton.performClick();
        // The completion listener is called directly with no player. The end of playback must
        // bring back both the play button and the EXIF panel.
        shadowOf(video.videoView).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, video.videoPlayButton.getVisibility());
        assertEquals(View.VISIBLE, video.exifContainer.getVisibility());
    }

    /** A swipe to the left across the photo, from its right edge. */
    static void swipe(Phone phone) throws Exception {
        View pager = MainActivity.viewPager;
        long down = SystemClock.uptimeMillis();
        // Starts at x 300 near the right edge of the 320-wide view and moves 280 pixels left in
        // 10-pixel steps before lifting at x 20.
        pager.dispatchTouchEvent(ControlsTest.at(down, MotionEvent.ACTION_DOWN, 300, 235));
        for (int x = 290; x >= 20; x -= 10) {
            pager.dispatchTouchEvent(ControlsTest.at(down, MotionEvent.ACTION_MOVE, x, 235));
        }
        pager.dispatchTouchEvent(ControlsTest.at(down, MotionEvent.ACTION_UP, 20, 235));
        settle(phone);
    }

    @Test
    public void aSwipeOnThePhotoWhileThePagesReloadStaysAndALaterOneTurnsThePage() throws Exception {
        Phone phone = withMedia();
        page(phone, 198);
        // Coming back to the app reloads the pages, and the pager holds still until they are.
        phone.controller.pause().resume();
        // While the pages reload, swiping is off until UpdateFragmentsRunnable turns it back on
        // after updateFragments, so this first swipe must leave page 198 in place.
        swipe(phone);
        assertEquals(198, MainActivity.viewPager.getCurrentItem());
        // After the reload, a left swipe moves from the photo at 198 to the DNG at 199.
        swipe(phone);
        assertEquals(199, MainActivity.viewPager.getCurrentItem());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPortraitDngShowsItsPixelsInACentredCircle() throws Exception {
        Phone phone = new Phone(false);
        File dng = new File(AppSettings.dcimCameraDir, "tall.dng");
        byte[] bytes = dngBytes(300, 400);
        try (FileOutputStream out = new FileOutputStream(dng)) {
            out.write(bytes);
        }
        MediaStoreStandIn.add(dng.getPath());
        phone.launch();
        settle(phone);
        // The DNG is the only item, so it is the newest page, 200.
        CameraRollPageFragment page = page(phone, 200);
        // Every tenth pixel of the 16-bit data at the end of the file, its first byte as gray.
        Bitmap thumbnail = ThumbnailCache.getCachedBitmap(page.filePath);
        // The pixel data is the last 300*400*2 = 240000 bytes, which leaves it starting at offset
        // 38.
        int pixels = bytes.length - 300 * 400 * 2;
        // The 30x40 thumbnail is a tenth of 300x400, so thumbnail pixel (x,y) comes from source
        // pixel (10x,10y). At x 7, y 13 that is source index 130*300+70 = 39070, at byte 38+78140
        // = 78178. Steps of 13 and 7 sample rows 0 to 39 and columns 0 to 28.
        for (int y = 0; y < 40; y += 13) {
            for (int x = 0; x < 30; x += 7) {
                assertEquals(bytes[pixels + 2 * (y * 10 * 300 + x * 10)] & 0xFF, android.graphics.Color.red(thumbnail.getPixel(x, y)));
            }
        }
        // The 30 wide circle stands in the middle of the 40 by 40 picture.
        Bitmap circle = ((android.graphics.drawable.BitmapDrawable) page.dngThumbnail.getDrawable()).getBitmap();
        // The circle spans x 5 to 35 around the centre at 20, so x 34 lies inside it and x 2 lies
        // outside and stays transparent.
        assertTrue(android.graphics.Color.alpha(circle.getPixel(34, 20)) > 0);
        assertEquals(0, android.graphics.Color.alpha(circle.getPixel(2, 20)));
    }

    @Test
    public void shareSendsThePageFileThroughAChooser() throws Exception {
        Phone phone = withMedia();
        CameraRollPageFragment photo = page(phone, 198);
        // Share goes through a chooser that wraps an ACTION_SEND with an image type and the page's
        // file as its stream.
        photo.rootView.findViewById(R.id.shareButton).performClick();
        phone.idle();
        Intent chooser = shadowOf(phone.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsPage() throws Exception {
        Phone phone = withMedia();
        CameraRollPageFragment photo = page(phone, 198);
        File file = new File(photo.filePath);
        photo.rootView.findViewById(R.id.deleteButton).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling the confirmation leaves the file in place.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(file.exists());
        photo.rootView.findViewById(R.id.deleteButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(phone);
        assertFalse(file.exists());
        assertEquals(View.VISIBLE, page(phone, 198).endOfSlidesView.getVisibility());
    }

    @Test
    public void backReturnsFromTheCameraRollAndThenClosesTheApp() throws Exception {
        Phone phone = withMedia();
        page(phone, 199);
        // Back from a camera roll page returns to page 201 without finishing. A second back closes
        // the activity.
        phone.activity.onBackPressed();
        settle(phone);
        assertEquals(201, MainActivity.viewPager.getCurrentItem());
        assertFalse(phone.activity.isFinishing());
        phone.activity.onBackPressed();
        assertTrue(phone.activity.isFinishing());
    }
}
