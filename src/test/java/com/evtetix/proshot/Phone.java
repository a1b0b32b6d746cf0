package com.evtetix.proshot;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.util.Range;
import android.util.Rational;
import android.util.Size;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.TotalCaptureResultBuilder;

/**
 * The host's part: a phone as Robolectric presents it to the app, with a back and a front camera,
 * camcorder profiles, a rotation-vector sensor and the permissions an installer grants, and the
 * camera's side of the capture callbacks.
 */
class Phone {

    static Phone last;

    ActivityController<MainActivity> controller;
    MainActivity activity;

    Phone() throws Exception {
        this(true);
    }

    /** Sets up the phone; launches the app at once, or later through launch(). */
    Phone(boolean launch) throws Exception {
        last = this;
        frames = 0;
        Application app = RuntimeEnvironment.getApplication();
        // The app keeps its DCIM folder for the process; each test starts with it empty.
        File[] old = AppSettings.dcimCameraDir.listFiles();
        if (old != null) {
            for (File f : old) f.delete();
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.VIBRATE);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", camera(CameraCharacteristics.LENS_FACING_BACK));
        shadowOf(cameras).addCamera("1", camera(CameraCharacteristics.LENS_FACING_FRONT));
        for (int quality : new int[] {CamcorderProfile.QUALITY_720P, CamcorderProfile.QUALITY_1080P, CamcorderProfile.QUALITY_2160P, CamcorderProfile.QUALITY_HIGH,
                CamcorderProfile.QUALITY_TIME_LAPSE_720P, CamcorderProfile.QUALITY_TIME_LAPSE_1080P, CamcorderProfile.QUALITY_TIME_LAPSE_2160P}) {
            int height = quality % 1000 == CamcorderProfile.QUALITY_720P ? 720 : quality % 1000 == CamcorderProfile.QUALITY_2160P ? 2160 : 1080;
            for (int id = 0; id < 2; id++) {
                ShadowCamcorderProfile.addProfile(id, quality, ShadowCamcorderProfile.createProfile(30, quality, 2, 2, height * 16000, 30, height * 16 / 9, height, 3, 96000, 44100, 2));
            }
        }
        // CamcorderProfile.get(quality) looks for the first back camera through the old camera API.
        for (int id = 0; id < 2; id++) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        // A new process starts without the camera roll's cached count.
        ThumbnailCache.markDirty();
        if (launch) {
            launch();
        }
    }

    void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, MainActivity.class.getName()));
        activity = controller.get();
        controller.create().start().postCreate(null).resume().visible();
        // The window's first draw gives the viewfinder its surface, as a hardware-drawn
        // TextureView gets one, and tells the app's listener.
        SurfaceTexture texture = new SurfaceTexture(0);
        activity.textureView.setSurfaceTexture(texture);
        activity.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, activity.textureView.getWidth(), activity.textureView.getHeight());
        idle();
    }

    /** Closes the app as leaving it does, so its camera threads end with the test. */
    static void tearDown() {
        com.evtetix.proshot.billing.PurchaseHelper.reset();
        if (last != null && last.controller != null) {
            if (last.activity.getLifecycle().getCurrentState().isAtLeast(android.arch.lifecycle.Lifecycle.State.RESUMED)) {
                last.controller.pause();
            }
            last.controller.stop().destroy();
            last = null;
        }
    }

    static CameraCharacteristics camera(int facing) {
        CameraCharacteristics chars = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics c = shadowOf(chars);
        c.set(CameraCharacteristics.LENS_FACING, facing);
        c.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21, new Size(4000, 3000)).addOutputSize(0x21, new Size(3264, 2448)).addOutputSize(0x21, new Size(1920, 1080))
                .addOutputSize(0x22, new Size(1920, 1080)).addOutputSize(0x22, new Size(1280, 720)).addOutputSize(0x22, new Size(3840, 2160))
                .addOutputSize(0x20, new Size(4000, 3000)).build());
        c.set(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE, new Range<>(100, 3200));
        c.set(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE, new Range<>(100000L, 1000000000L));
        c.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-6, 6));
        c.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new Rational(1, 3));
        c.set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, 10f);
        c.set(CameraCharacteristics.LENS_INFO_HYPERFOCAL_DISTANCE, 0.5f);
        c.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, facing == CameraCharacteristics.LENS_FACING_BACK);
        c.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[] {CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR, CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_RAW});
        c.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        c.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
        c.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        c.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[] {CameraCharacteristics.CONTROL_AF_MODE_OFF, CameraCharacteristics.CONTROL_AF_MODE_AUTO, CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE});
        c.set(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES, new int[] {CameraCharacteristics.CONTROL_AWB_MODE_AUTO, CameraCharacteristics.CONTROL_AWB_MODE_INCANDESCENT,
                CameraCharacteristics.CONTROL_AWB_MODE_FLUORESCENT, CameraCharacteristics.CONTROL_AWB_MODE_DAYLIGHT, CameraCharacteristics.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT, CameraCharacteristics.CONTROL_AWB_MODE_SHADE});
        c.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        c.set(CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE, CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE_REALTIME);
        return chars;
    }

    /** Runs what is queued on the main thread and on the app's camera and image threads. */
    void idle() {
        for (int i = 0; i < 5; i++) {
            if (activity.backgroundHandler != null) shadowOf(activity.backgroundHandler.getLooper()).idle();
            if (activity.imageHandler != null) shadowOf(activity.imageHandler.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    android.hardware.camera2.CameraCaptureSession session;

    /** The camera's session, recording what the app asks of it (in place of the shadow's). */
    android.hardware.camera2.CameraCaptureSession session() {
        session = org.mockito.Mockito.mock(android.hardware.camera2.CameraCaptureSession.class);
        activity.captureSession = session;
        return session;
    }

    /** A shutter press with focus already locked; returns the still request it sent. */
    CaptureRequest shootFocused() throws Exception {
        session();
        activity.afState = 6;
        activity.cameraButton.performClick();
        return stills().get(0);
    }

    /** The still requests the app sent to the session, singly or as a burst, in order. */
    java.util.List<CaptureRequest> stills() throws Exception {
        org.mockito.ArgumentCaptor<CaptureRequest> one = org.mockito.ArgumentCaptor.forClass(CaptureRequest.class);
        @SuppressWarnings("unchecked")
        org.mockito.ArgumentCaptor<java.util.List<CaptureRequest>> many = org.mockito.ArgumentCaptor.forClass((Class) java.util.List.class);
        org.mockito.Mockito.verify(session, org.mockito.Mockito.atLeast(0)).capture(one.capture(), org.mockito.ArgumentMatchers.any(CaptureResultListener.class), org.mockito.ArgumentMatchers.any());
        org.mockito.Mockito.verify(session, org.mockito.Mockito.atLeast(0)).captureBurst(many.capture(), org.mockito.ArgumentMatchers.any(CaptureResultListener.class), org.mockito.ArgumentMatchers.any());
        java.util.List<CaptureRequest> all = new java.util.ArrayList<>(one.getAllValues());
        for (java.util.List<CaptureRequest> burst : many.getAllValues()) all.addAll(burst);
        return all;
    }

    /** The camera's part after a still: the result for it and the end of the sequence. */
    void stillDone() throws Exception {
        CaptureResultListener listener = new CaptureResultListener(activity);
        CaptureRequest request = activity.requestBuilder.build();
        listener.onCaptureCompleted(activity.captureSession, request, result(CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED, CaptureResult.CONTROL_AE_STATE_CONVERGED));
        listener.onCaptureSequenceCompleted(activity.captureSession, 0, 0);
        idle();
    }

    /** A touch of the given action in the middle of the view. */
    static void touch(android.view.View view, int action) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /** The app's own listener of a seek bar, moved as a user drags it. */
    static void drag(android.widget.SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    /** A touch on the right bar's items row, slid onto the given item as a user opens its panel. */
    void slideOnto(android.view.View item) {
        android.view.View row = activity.rightBarItemsLinearLayout;
        long down = android.os.SystemClock.uptimeMillis();
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        row.dispatchTouchEvent(ControlsTest.at(down, android.view.MotionEvent.ACTION_DOWN, x, y));
        row.dispatchTouchEvent(ControlsTest.at(down, android.view.MotionEvent.ACTION_MOVE, x, y));
        pass(300);
    }

    /** Opens the right bar's Settings item, where a user reaches the buttons of its panel. */
    void openSettings() {
        slideOnto(activity.settingsRightBarItem);
        org.junit.Assert.assertTrue(activity.settingsRightBarContainer.isShown());
    }

    /** Lets ms of time pass on every thread of the app. */
    void pass(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            idle();
        }
    }

    /** The camera's part: a still image whose plane holds real JPEG bytes, handed to the app. */
    void jpeg(int width, int height) throws Exception {
        image(width, height, android.graphics.ImageFormat.JPEG);
    }

    void image(int width, int height, int format) throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, bytes);
        // The camera writes its EXIF into the JPEG.
        File shot = File.createTempFile("shot", ".jpg");
        java.nio.file.Files.write(shot.toPath(), bytes.toByteArray());
        android.media.ExifInterface exif = new android.media.ExifInterface(shot.getPath());
        exif.setAttribute(android.media.ExifInterface.TAG_ISO_SPEED_RATINGS, "400");
        exif.setAttribute(android.media.ExifInterface.TAG_EXPOSURE_TIME, "0.01");
        exif.saveAttributes();
        android.media.Image image = new StillImage(width, height, format, java.nio.file.Files.readAllBytes(shot.toPath()));
        android.media.ImageReader reader = org.mockito.Mockito.mock(android.media.ImageReader.class);
        org.mockito.Mockito.when(reader.acquireNextImage()).thenReturn(image);
        org.mockito.Mockito.when(reader.getImageFormat()).thenReturn(format);
        new ImageAvailableHandler(activity).onImageAvailable(reader);
        idle();
    }

    static class StillImage extends android.media.Image {
        final int width, height, format;
        final java.nio.ByteBuffer data;

        StillImage(int width, int height, int format, byte[] jpeg) {
            this.format = format;
            this.width = width;
            this.height = height;
            this.data = java.nio.ByteBuffer.wrap(jpeg);
        }

        public int getFormat() { return format; }
        public int getWidth() { return width; }
        public int getHeight() { return height; }
        public long getTimestamp() { return 0; }
        public int getTransform() { return 0; }
        public int getScalingMode() { return 0; }
        public void close() { }
        public Plane[] getPlanes() {
            return new Plane[] {new Plane() {
                public int getRowStride() { return 0; }
                public int getPixelStride() { return 0; }
                public java.nio.ByteBuffer getBuffer() { return data; }
            }};
        }
    }

    /** The camera's part: a preview frame's result, handed to the app's capture callback. */
    void frame(int afState, int aeState) throws Exception {
        CaptureRequest request = activity.requestBuilder.build();
        activity.captureCallback.onCaptureCompleted(activity.captureSession, request, result(afState, aeState));
        idle();
    }

    static long frames = 0;

    /** A result as the camera numbers them, one frame after the other. */
    static TotalCaptureResult result(int afState, int aeState) throws Exception {
        TotalCaptureResult result = TotalCaptureResultBuilder.newBuilder()
                .set(CaptureResult.CONTROL_AF_STATE, afState)
                .set(CaptureResult.CONTROL_AE_STATE, aeState)
                .set(CaptureResult.SENSOR_SENSITIVITY, 400)
                .set(CaptureResult.SENSOR_EXPOSURE_TIME, 10000000L)
                .build();
        java.lang.reflect.Field number = CaptureResult.class.getDeclaredField("mFrameNumber");
        number.setAccessible(true);
        number.setLong(result, frames++);
        return result;
    }
}
