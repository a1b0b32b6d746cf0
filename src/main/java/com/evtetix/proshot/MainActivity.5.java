package com.evtetix.proshot;
import android.content.Context;
import android.graphics.Point;
import android.hardware.SensorEventListener;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class MainActivity extends AppCompatActivity implements SensorEventListener, CameraCallbacks, CaptureCallbackListener {

    /**
     * Looked up by display rotation to get the orientation in degrees for JPEG and video output.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    RelativeLayout modeDial;
    TextView cameraModeButtonText;
    RelativeLayout flashButton;
    RelativeLayout aspectRatioContainer;
    FrameLayout blurHolder;
    FrameLayout cameraHolder;
    RelativeLayout bottomBar;
    RelativeLayout bottomBar2;
    RelativeLayout controlPanel;
    RelativeLayout exposureLayout;
    RelativeLayout gestureLayer;
    TextView bracketLabel;
    TextView focusDistanceLabel;
    ImageView modeIcon;
    RightBar rightBar;
    FrameLayout previewHolder;
    Underline menuUnderline;
    ListView shutterListView;
    ListView isoListView;
    ListView exposureList;
    RelativeLayout cameraButton;
    RelativeLayout focusLockButton;
    TextView bitrateLabel;
    Button resolutionButton720;
    Button resolutionButton1080;
    Button resolutionButtonMax;
    Button frameRateButton24;
    Button frameRateButton25;
    Button frameRateButton30;
    Button qualityButtonLow;
    Button qualityButtonMedium;
    Button qualityButtonHigh;
    TextView countdownText;
    FocusArcsOuter focusArcsOuter;
    FocusArcsInner focusArcsInner;
    RelativeLayout focusArcsContainer;
    RelativeLayout fadeLayer;
    Button aspectCustomButton;
    Button hdrToggleButton;
    TextView dialogTitle;
    EditText aspectWidthInput;
    EditText aspectHeightInput;
    RelativeLayout dialogPanel;
    TextView cameraButtonSecondaryText;
    TextView exposureLabel;
    FrameLayout cameraModeSettingsContainer;
    FrameLayout driveModeSettingsContainer;
    FrameLayout timerModeSettingsContainer;
    FrameLayout dialogHolder;
    FrameLayout contentFrame;
    TextView cameraLabel;
    int exposureMode;
    // LocationManager object to find location
    LocationManager locationManager;
    Button levelButton;
    Button jpegRAWButton;
    Button settingsButton;
    RelativeLayout exposureLockButton;
    RelativeLayout intervalPanel;
    TextView frameCountLabel;
    TextView durationLabel;
    TextView fpsLabel;
    boolean hasSmallProfile;
    boolean hasLargeProfile;
    CountDownTimer countdownTimer;
    Timer timelapseTimer;
    Date sessionDate;
    Date nextShotTime;
    Date lastSaveDate;
    Timer recordTimer;
    private String cameraId;
    AutoFitTextureView textureView;
    CameraCaptureSession captureSession;
    CameraDevice cameraDevice;
    private Size videoSize;
    MediaRecorder mediaRecorder;
    boolean isRecording;
    private ImageReader imageReader;
    private ImageReader rawImageReader;
    CameraCharacteristics cameraCharacteristics;
    boolean isMeteringSupported;
    boolean hasExtraProfile;
    Size imageSize;
    Context appContext;
    final int burstModeCode;
    final int videoModeCode;
    int captureMode;
    int orientationState;
    ArrayList burstFrames;
    int elapsedSeconds;
    final int[] intervalSecondsValues;
    final int[] durationMinutesValues;
    final int[] fpsValues;
    int cameraFacing;
    int isoIndex;
    int profileBitRate6;
    int timelapseBitRate;
    /**
     * Holds the video bitrate in bits per second computed in updateQualityButtons.
     */
    int evIndex;
    boolean hasCustomProfile;
    boolean has1006Profile;
    boolean has1005Profile;
    /**
     * Raised by the number of images each capture request produces, and compared with
     * captureResults.size().
     */
    int focusState;
    List captureResults;
    int captureStage;
    int shootingState;
    private File outputFile;

    /**
     * Returns true only when a still or bracket request was queued. On no camera device, a full
     * image backlog or a camera access error it returns false, and it resumes the preview whenever
     * it skips the shot.
     */
    final boolean captureImage() {
        boolean sessionActive = false;
        try {
            if (cameraDevice == null) {
                return sessionActive;
            }
            // focusState counts images requested but not yet handled. With RAW enabled, three
            // outstanding images are enough to refuse another shot.
            if (AppSettings.prefs.getInt("USER_PREFS_JPEG_RAW_MODE") > 0 && focusState >= 3) {
                Thread.yield();
                resumePreview();
                return sessionActive;
            } else if (focusState >= 15) {
                // Once 15 images are outstanding, pending results are handed to the UI thread only
                // when at least that many have arrived.
                if (captureResults.size() > 0 && captureResults.size() >= focusState) {
                    runOnUiThread(new PendingCapturesRunnable(this));
                }
                Thread.yield();
                resumePreview();
                return sessionActive;
            } else {
                // numOfImages is the number of output targets in this request, so a single request
                // with both RAW and JPEG targets yields 2 images.
                int numOfImages = 0;
                CaptureRequest.Builder captureBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                // The RAW target is added only for JPEG_RAW_MODE above 0, captureMode below 2 and
                // a lens that is not front-facing.
                if (AppSettings.prefs.getInt("USER_PREFS_JPEG_RAW_MODE") > 0 && captureMode < 2
                        && cameraCharacteristics.get(CameraCharacteristics.LENS_FACING)
                        != CameraCharacteristics.LENS_FACING_FRONT) {
                    captureBuilder.addTarget(rawImageReader.getSurface());
                    numOfImages = 0 + 1;
                }
                if (AppSettings.prefs.getInt("USER_PREFS_JPEG_RAW_MODE") < 2) {
                    captureBuilder.addTarget(this.imageReader.getSurface());
                    numOfImages++;
                }
                applyCaptureSettings(captureBuilder, true, 0.0);
                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                // For the front camera with orientationState 1, only the 90 degree case is
                // adjusted: 90 + 270 - 90 = 270. The other rotations leave JPEG_ORIENTATION unset.
                if (orientationState == 1
                        && cameraFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                    if (ORIENTATIONS.get(rotation) == 90) {
                        captureBuilder.set(CaptureRequest.JPEG_ORIENTATION,
                                ORIENTATIONS.get(rotation) + 270 - 90);
                    }
                } else {
                    captureBuilder.set(CaptureRequest.JPEG_ORIENTATION,
                            ORIENTATIONS.get(rotation));
                }
                if (AppSettings.prefs.getBoolean("USER_PREFS_USE_LOCATION")) {
                    captureBuilder
                            .set(CaptureRequest.JPEG_GPS_LOCATION, locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
                }
                StillCaptureCallback captureListener = new StillCaptureCallback(this);
                // The repeating preview request is halted before the still request is submitted;
                // resumePreview restarts it later.
                captureSession.stopRepeating();
                resetCaptureUi();
                if (AppSettings.prefs.getInt("USER_PREFS_NORMAL_OR_BRACKET_SHOT") == 0) {
                    focusState += numOfImages;
                    captureSession.capture(captureBuilder.build(), captureListener, null);
                    AppSettings.prefs.putInt("USER_VALUE_NUM_SHOTS_TAKEN", numOfImages + AppSettings.prefs.getInt("USER_VALUE_NUM_SHOTS_TAKEN"));
                } else {
                    // build() snapshots the builder's current settings, so re-applying the offset
                    // between builds gives three distinct requests. With BRACKET_INDEX 1 the
                    // offsets are -2, 0 and +2.
                    List<CaptureRequest> captureList = new ArrayList();
                    applyCaptureSettings(captureBuilder, true, (AppSettings.prefs.getInt("USER_PREFS_BRACKET_INDEX") + 1) * -1);
                    captureList.add(captureBuilder.build());
                    applyCaptureSettings(captureBuilder, true, 0.0);
                    captureList.add(captureBuilder.build());
                    applyCaptureSettings(captureBuilder, true, AppSettings.prefs.getInt("USER_PREFS_BRACKET_INDEX") + 1);
                    captureList.add(captureBuilder.build());
                    // Each of the three bracket requests yields numOfImages images, so the
                    // outstanding count grows threefold.
                    focusState = (numOfImages * 3) + focusState;
                    captureSession.captureBurst(captureList, captureListener, null);
                }
                return true;
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return sessionActive;
    }

    final boolean canCaptureBurst() {
        CameraSettings cameraSettings = getCameraSettings();
        // Burst is available only for exposureMode above 1 with a burst index above 0.
        return exposureMode > 1 && cameraSettings.burstIndex > 0;
    }

    private void resetCaptureUi() {
        runOnUiThread(new CaptureUiRunnable(this));
    }

    final void hideFocusOverlay() {
        // Only captureStage 5 fades the overlay, and only after 50 ms; every other stage hides it
        // at once.
        if (captureStage != 5) {
            fadeLayer.setAlpha(0);
            fadeLayer.setVisibility(View.GONE);
            return;
        }
        fadeLayer.postDelayed(new FadeLayerRunnable(this), 50);
    }

    final int getExposureCompensation() {
        float fractionalEv = AppSettings.prefs.getFloat("EC_DIAL_VALUE");
        if (fractionalEv < -1) {
            fractionalEv = -1;
        } else if (fractionalEv > 1) {
            fractionalEv = 1;
        }
        // The dial value is clamped to [-1, 1] and scaled by half the device's compensation range.
        // For a range of -6..6, a dial of 0.25 gives round(6 * 0.25) = round(1.5) = 2, and -0.25
        // gives round(-1.5) = -1.
        return Math.round(Math.abs(cameraCharacteristics
                .get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE).getUpper() - cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE).getLower()) / 2.0f * fractionalEv);
    }

    private void showFocusArcs() {
        focusArcsContainer.setVisibility(View.VISIBLE);
        focusArcsOuter.clearAnimation();
        focusArcsInner.clearAnimation();
        // One Animation instance is shared by both arcs so they scale in step, growing from 1%
        // about their centres over 500 ms.
        Animation scale = new ScaleAnimation(0.01f, 1.0f, 0.01f, 1.0f,  Animation.RELATIVE_TO_SELF, 0.5f,  Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(500);
        scale.setInterpolator(new DecelerateInterpolator(2.0f));
        scale.setAnimationListener(new FocusArcsShowListener(this));
        focusArcsOuter.setAnimation(scale);
        focusArcsInner.setAnimation(scale);
    }

    private void hideFocusArcs() {
        focusArcsOuter.clearAnimation();
        focusArcsInner.clearAnimation();
        // Reverse of showFocusArcs: the arcs shrink to 1% about their centres over 500 ms.
        Animation scale = new ScaleAnimation(1.0f, 0.01f, 1.0f, 0.01f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(500);
        scale.setInterpolator(new DecelerateInterpolator(2.0f));
        scale.setAnimationListener(new FocusArcsHideListener(this));
        focusArcsOuter.setAnimation(scale);
        focusArcsInner.setAnimation(scale);
    }

    static String buildFileBaseName() {
        // Second resolution: two calls within the same second give the same name.
        return "ProShot_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    }

    private void startTimer() {
        // Any running countdown is cancelled first, so only one self-timer is ever active.
        cancelTimer();
        int countdownSeconds = AppSettings.prefs.getInt("USER_PREFS_TIMER_VALUE");
        countdownText.setVisibility(View.VISIBLE);
        countdownText.setText("" + countdownSeconds);
        // The countdown runs two seconds past the displayed value with one-second ticks. For a
        // setting of 5 this is 7000 ms.
        this.countdownTimer = new SelfTimerCountdown(this, (countdownSeconds + 2) * 1000, 1000L, countdownSeconds);
        this.countdownTimer.start();
    }

    final void cancelTimer() {
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
            this.countdownTimer = null;
        }
        countdownText.setVisibility(View.GONE);
    }

    private void startTimelapse() {
        triggerAutoFocus(false);
        intervalPanel.setVisibility(View.VISIBLE);
        aspectRatioContainer.setVisibility(View.GONE);

            // Video timelapse starts recording. Photo timelapse covers the preview with the opaque
            // fade layer, reconfigures the outputs and starts 100 ms later.
            if (AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO") == 1) {
                startVideoRecording();
            } else {
                fadeLayer.clearAnimation();
                fadeLayer.setVisibility(0);
                fadeLayer.setAlpha(1);
                configureCameraOutputs(textureView.getWidth(), textureView.getHeight(), cameraCharacteristics, true);
                new Handler().postDelayed(new TimelapsePhotoStartRunnable(this), 100);
            }

        sessionDate = new Date();
        this.timelapseTimer = new Timer();
        this.elapsedSeconds = 0;
        durationLabel.setText("" + this.elapsedSeconds);
        frameCountLabel.setText("00:00:00");
        this.nextShotTime = new Date();
        // The interval value is in seconds, for example 5 becomes 5000 ms until the first shot.
        int nextShotDelay = this.intervalSecondsValues[AppSettings.prefs
                .getInt("USER_PREFS_TIMELAPSE_INTERVAL_INDEX")] * 1000;
        this.nextShotTime.setTime(System.currentTimeMillis() + nextShotDelay);
        // The task ticks every 1000 ms after a 200 ms delay, until stopTimelapse cancels the
        // timer.
        this.timelapseTimer.scheduleAtFixedRate(new TimelapseTimerTask(this, nextShotDelay), 200, 1000);
        // The fps label is hidden only when the last duration option is chosen.
        if (AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_DURATION_INDEX") < this.durationMinutesValues.length - 1) {
            fpsLabel.setVisibility(View.VISIBLE);
        } else {
            fpsLabel.setVisibility(View.GONE);
        }
        Display display = getWindowManager().getDefaultDisplay();
        Point globalSize = new Point();
        display.getSize(globalSize);
        int screenWidth = globalSize.x;
        AnimationSet intervalAnimSet = new AnimationSet(true);
        Animation intervalAnimScale = new ScaleAnimation(0, 1, 0, 1);
        Animation intervalAnimTrans = new TranslateAnimation(screenWidth / 2, (screenWidth / 2) - (DisplayUtil.dpToPx(184.0f, appContext) / 2.0f), DisplayUtil.dpToPx(41.0f, appContext) / 2.0f, 0);
        RelativeLayout.LayoutParams intervalParams = (RelativeLayout.LayoutParams) intervalPanel.getLayoutParams();
        // Centering is removed so the translation below places the panel, moving it from the
        // screen midline to half of 184 dp left of it.
        intervalParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        intervalPanel.setLayoutParams(intervalParams);
        intervalAnimSet.setInterpolator(new OvershootInterpolator(1));
        intervalAnimSet.setFillAfter(true);
        intervalAnimSet.setDuration(300);
        intervalAnimSet.addAnimation(intervalAnimScale);
        intervalAnimSet.addAnimation(intervalAnimTrans);
        intervalAnimSet.setAnimationListener(new TimelapsePanelShowListener(this));
        intervalPanel.startAnimation(intervalAnimSet);
    }

    final void stopTimelapse() {
        // The preview is resumed only if a timelapse timer was actually running.
        if (this.timelapseTimer != null) {
            resumePreview();
            this.timelapseTimer.cancel();
            timelapseTimer = null;
        }
        if (isRecording) {
            stopRecording(false);
        }
        intervalPanel.setVisibility(View.GONE);
        // Only photo timelapse restores the aspect ratio controls.
        if (AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO") == 0) {
            aspectRatioContainer.setVisibility(View.VISIBLE);
        }
        Display display = getWindowManager().getDefaultDisplay();
        Point globalSize = new Point();
        display.getSize(globalSize);
        AnimationSet intervalAnimSet = new AnimationSet(true);
        Animation intervalAnimScale = new ScaleAnimation(1, 0, 1, 0);
        Animation intervalAnimTrans = new TranslateAnimation(intervalPanel.getTranslationX(), intervalPanel.getTranslationX() + DisplayUtil.dpToPx(184.0f, appContext) / 2.0f, 0, DisplayUtil.dpToPx(41.0f, appContext) / 2.0f);
        RelativeLayout.LayoutParams intervalParams = (RelativeLayout.LayoutParams) intervalPanel.getLayoutParams();
        intervalParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        intervalPanel.setLayoutParams(intervalParams);
        intervalAnimSet.setInterpolator(new OvershootInterpolator(1));
        intervalAnimSet.setFillAfter(true);
        intervalAnimSet.setDuration(300);
        intervalAnimSet.addAnimation(intervalAnimScale);
        intervalAnimSet.addAnimation(intervalAnimTrans);
        intervalAnimSet.setAnimationListener(new TimelapsePanelHideListener(this));
        intervalPanel.startAnimation(intervalAnimSet);
    }

    final void scheduleNextCapture() {
        // Only shootingState 1 schedules another capture; any other state ends the chain.
        if (shootingState != 1) {
            return;
        }
        boolean somethingChanged = updateCaptureMode();
        // Base spacing between shots is 1000 ms with RAW enabled and 250 ms otherwise.
        int shootInterval = AppSettings.prefs.getInt("USER_PREFS_JPEG_RAW_MODE") > 0 ? 1000 : 250;
        if (exposureMode >= 2) {
            CameraSettings cameraSettings = getCameraSettings();
            // Wait at least twice the selected exposure time (stored in nanoseconds)
            long frameDelayMs2 = (Long) ((ListOption) burstFrames.get(cameraSettings.shutterIndex)).value / 1000000L * 2L;
            if (shootInterval < frameDelayMs2) {
                shootInterval = (int) frameDelayMs2;
            }
        }
        // When updateCaptureMode reports no change, the 50 ms interval overrides both values
        // computed above.
        if (!somethingChanged) {
            shootInterval = 50;
        }
        new Handler().postDelayed(new NextCaptureRunnable(this), shootInterval);
    }

    private File createVideoFile() {
        return new File(AppSettings.dcimCameraDir, MainActivity.buildFileBaseName() + ".mp4");
    }

    private void startVideoRecording() {
        try {
            // A failure to stop the repeating request is logged, and the recording setup still
            // continues.
            captureSession.stopRepeating();
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        aspectWidthInput.setEnabled(false);
        aspectHeightInput.setEnabled(false);
        aspectCustomButton.setEnabled(false);
        fadeLayer.clearAnimation();
        fadeLayer.setVisibility(View.VISIBLE);
        fadeLayer.setAlpha(1);
        // The preview session is closed before the recording runnable starts 100 ms later.
        closePreviewSession();
        new Handler().postDelayed(new RecordingStartRunnable(this), 100);
        hideFocusArcs();
    }

    /**
     * The recording clock restarts at 00:00:00 and ticks every second after a 200 ms delay.
     */
    final void startRecordingTimer() {
        this.lastSaveDate = new Date();
        this.recordTimer = new Timer();
        cameraLabel.setText("00:00:00");
        this.recordTimer.scheduleAtFixedRate(new RecordingTimerTask(this), 200, 1000);
    }

    private void prepareRecorder() throws IOException {
        if (this == null || appContext == null) {
            return;
       }
        mediaRecorder.setVideoSource(2);
        this.outputFile = createVideoFile();
        mediaRecorder.setOutputFile(this.outputFile.getAbsolutePath());
        mediaRecorder.setAudioSource(1);
        mediaRecorder.setOutputFormat(2);
        mediaRecorder.setAudioEncodingBitRate(192000);
        mediaRecorder.setAudioSamplingRate(48000);
        // captureMode 2 is the timelapse path: the bitrate is taken from a profile bitrate times
        // 1.5, and capture rate and playback frame rate are set separately.
        if (captureMode != 2) {
            mediaRecorder.setVideoEncodingBitRate(this.evIndex);
            if (cameraFacing == 1) {
                mediaRecorder.setVideoFrameRate(AppSettings.prefs.getInt("USER_PREFS_VIDEO_FRAME_RATE_BACK_CAMERA"));
            } else {
                mediaRecorder.setVideoFrameRate(AppSettings.prefs.getInt("USER_PREFS_VIDEO_FRAME_RATE_FRONT_CAMERA"));
            }
        } else {
            if (isMeteringSupported && AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_VIDEO_RESOLUTION") == 1) {
                mediaRecorder.setVideoEncodingBitRate((int) (this.timelapseBitRate * 1.5));
            } else if (hasLargeProfile || isMeteringSupported) {
                mediaRecorder.setVideoEncodingBitRate((int) (this.profileBitRate6 * 1.5));
            } else {
                mediaRecorder.setVideoEncodingBitRate((int) (this.isoIndex * 1.5));
            }
            // Frames are captured once per interval, so a 5 s interval gives a capture rate of 0.2
            // frames per second.
            mediaRecorder.setCaptureRate(1.0f / this.intervalSecondsValues[AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_INTERVAL_INDEX")]);
            mediaRecorder.setVideoFrameRate(this.fpsValues[AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_VIDEO_FPS_INDEX")]);
        }
        mediaRecorder.setAudioEncoder(3);
        mediaRecorder.setVideoSize(this.videoSize.getWidth(), this.videoSize.getHeight());
        mediaRecorder.setVideoEncoder(2);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int orientation = ORIENTATIONS.get(rotation);
        // Matches the still path: a front camera at 90 degrees with orientationState 1 is hinted
        // as 270.
        if (orientationState == 1 && cameraFacing == CameraCharacteristics.LENS_FACING_FRONT && orientation == 90) {
            orientation += 180;
        }
        mediaRecorder.setOrientationHint(orientation);
            // prepare() comes after every setter; the recorder cannot be configured once prepared.
            mediaRecorder.prepare();

    }

    private void stopMediaRecorder() {
        if (isRecording) {
            // The flag is cleared before stop(), so a repeated call does not stop the recorder
            // twice.
            isRecording = false;
            mediaRecorder.stop();
        }
    }

    /**
     * Every flag and bitrate is reset first, so nothing carries over from the previously selected
     * camera before the probes below.
     */
    final void updateCamcorderProfiles() {
        this.hasSmallProfile = false;
        this.hasLargeProfile = false;
        this.isMeteringSupported = false;
        this.hasExtraProfile = false;
        this.hasCustomProfile = false;
        this.has1006Profile = false;
        this.has1005Profile = false;
        this.isoIndex = 0;
        this.profileBitRate6 = 0;
        this.timelapseBitRate = 0;
        imageSize = null;
        // cameraId must be a decimal integer string, or parseInt throws NumberFormatException.
        int cameraId = Integer.parseInt(this.cameraId);
        resolutionButton720.setVisibility(View.GONE);
        resolutionButton1080.setVisibility(View.GONE);
        resolutionButtonMax.setVisibility(View.GONE);
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_1080P)) {
            this.hasLargeProfile = true;
            this.profileBitRate6 = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P).videoBitRate;
            resolutionButton1080.setVisibility(View.VISIBLE);
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
            this.hasSmallProfile = true;
            // isoIndex holds the 720p profile bitrate, and profileBitRate6 the 1080p one.
            this.isoIndex = CamcorderProfile.get(CamcorderProfile.QUALITY_720P).videoBitRate;
            resolutionButton720.setVisibility(View.VISIBLE);
        }
        if (CamcorderProfile.hasProfile(cameraId, 1006)) {
            this.has1006Profile = true;
        }
        if (CamcorderProfile.hasProfile(cameraId, 1005)) {
            this.has1005Profile = true;
        }
    }

    final void updateQualityButtons() {
        int resolutionIndex;
        int fps;
        int qualityIndex;
        if (cameraFacing == 1) {
            resolutionIndex = AppSettings.prefs.getInt("USER_PREFS_VIDEO_RESOLUTION_INDEX_BACK_CAMERA");
            fps = AppSettings.prefs.getInt("USER_PREFS_VIDEO_FRAME_RATE_BACK_CAMERA");
            qualityIndex = AppSettings.prefs.getInt("USER_PREFS_VIDEO_QUALITY_INDEX_BACK_CAMERA");
        } else {
            resolutionIndex = AppSettings.prefs.getInt("USER_PREFS_VIDEO_RESOLUTION_INDEX_FRONT_CAMERA");
            fps = AppSettings.prefs.getInt("USER_PREFS_VIDEO_FRAME_RATE_FRONT_CAMERA");
            qualityIndex = AppSettings.prefs.getInt("USER_PREFS_VIDEO_QUALITY_INDEX_FRONT_CAMERA");
        }
        int baseBitRate = 0;
        resolutionButton720.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
        resolutionButton1080.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
        resolutionButtonMax.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
        // A resolution index outside 0..2 leaves baseBitRate at 0.
        switch (resolutionIndex) {
            case 0:
                resolutionButton720.setBackground(getDrawable(R.drawable.circular_button_selected));
                baseBitRate = this.isoIndex;
                break;
            case 1:
                resolutionButton1080.setBackground(getDrawable(R.drawable.circular_button_selected));
                baseBitRate = this.profileBitRate6;
                break;
            case 2:
                resolutionButtonMax.setBackground(getDrawable(R.drawable.circular_button_selected));
                baseBitRate = this.timelapseBitRate;
                break;
        }
        frameRateButton24.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
        frameRateButton25.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
        frameRateButton30.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
        // A frame rate other than 24, 25 or 30 leaves no frame rate button highlighted.
        switch (fps) {
            case 24:
                frameRateButton24.setBackground(getDrawable(R.drawable.circular_button_selected));
                break;
            case 25:
                frameRateButton25.setBackground(getDrawable(R.drawable.circular_button_selected));
                break;
            case 30:
                frameRateButton30.setBackground(getDrawable(R.drawable.circular_button_selected));
                break;
        }
        qualityButtonLow.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
        qualityButtonMedium.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
        qualityButtonHigh.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
        float multiplier = 0.0f;
        // A quality index outside 0..2 leaves the multiplier at 0, which makes the bitrate 0.
        switch (qualityIndex) {
            case 0:
                qualityButtonLow.setBackground(getDrawable(R.drawable.circular_button_selected));
                multiplier = 0.8f;
                break;
            case 1:
                qualityButtonMedium.setBackground(getDrawable(R.drawable.circular_button_selected));
                multiplier = 1.2f;
                break;
            case 2:
                qualityButtonHigh.setBackground(getDrawable(R.drawable.circular_button_selected));
                multiplier = 2.0f;
                break;
        }
        // evIndex is the video bitrate in bits per second that prepareRecorder uses outside
        // timelapse, so this method must run before recording starts.
        evIndex = (int) (multiplier * baseBitRate);
        // Capped at 50,000,000 bit/s.
        if (evIndex > 50000000) {
            evIndex = 50000000;
        }
        // Integer division truncates. For 20,000,000 bit/s the label reads ~20Mbits per second and
        // 20,000,000 * 60 / 8 / 1,000,000 = 150 MB per minute.
        bitrateLabel.setText("~" + (evIndex / 1000000) + "Mbits/" + getString(R.string.seconds_abbrev) + ", "
                + ((evIndex * 60) / 8 / 1000000) + "MB/" + getString(R.string.minutes_short));
    }

}
