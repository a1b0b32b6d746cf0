package com.evtetix.proshot;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.SensorEventListener;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.app.AppCompatActivity;
import android.util.Size;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Semaphore;

public class MainActivity extends AppCompatActivity implements SensorEventListener, PointPairCheck, ProgressListener {
    ModeDialTicksView leftKnobRing;
    ModeDialTicks_NonLegacyDevices cameraModeDialTicksNonLegacy;
    ModeDialTicks_LegacyDevices cameraModeDialTicksLegacy;
    RelativeLayout cameraModeDialBG;
    RelativeLayout driveModeDialContainer;
    RelativeLayout driveModeDialBG;
    DriveDialTicks driveDialTicks;
    RelativeLayout driveModeDialLabels;
    Underline modeUIUnderline;
    TextView cameraModeUITitle;
    TextView cameraLabel;
    RelativeLayout focusArcsContainer;
    FrameLayout cameraModeSettingsContainer;
    TextView cameraModeButtonText;
    TextView cameraModeDescription;
    RightBar rightBar;
    FrameLayout blurHolder;
    ListView flashListView;
    ListView isoListView;
    ListView shutterListView;
    ListView exposureList;
    RelativeLayout flashButton;
    RelativeLayout bottomBar2;
    RelativeLayout isoSettingsPanel;
    RelativeLayout helpPanel;
    PopupBackground popupBackground;
    LinearLayout indicatorRow;
    RelativeLayout bottomPanel2;
    FrameLayout bottomFrame;
    FrameLayout captureControlsFrame;
    RelativeLayout countdownPanel;
    RelativeLayout flashView;
    int cameraMode;
    Timer timelapseTimer;

    private String cameraId;
    AutoFitTextureView textureView;
    CameraCaptureSession captureSession;
    CameraDevice cameraDevice;
    private Size previewSize;
    private Size videoSize;
    MediaRecorder mediaRecorder;
    boolean isRecording;

    private HandlerThread backgroundThread;
    private HandlerThread imageThread;
    Handler backgroundHandler;
    Handler imageHandler;
    private ImageReader imageReader;
    private ImageReader rawImageReader;
    CaptureRequest.Builder requestBuilder;
    private CaptureRequest previewRequest;
    CameraCharacteristics cameraCharacteristics;

    final int burstLimit;
    final int dialTickHeight;
    final float pinchThreshold;

    int captureMode;    //Current capture mode
    boolean cameraReady;
    int cameraFacing;   //Lens facing - 0 / front, 1 / back
    boolean isTimelapseRunning;
    boolean cameraBusy;
    boolean flashEnabled;
    boolean hasExposureLock;
    boolean focusVisible;
    boolean hasCustomProfile;
    boolean has1006Profile;
    int burstModeCode;
    private final ImageReader.OnImageAvailableListener imageAvailableListener;
    int afState;
    int captureStage;
    Semaphore cameraLock;
    CameraCaptureSession.CaptureCallback captureCallback;

    final int playFlashAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Opacity stays fixed at half for the whole run while the scale shrinks from 2x to 1x
        // around the center.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 0.5f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(500);
        flashView.startAnimation(animationSet);
        // Returns the animation length in ms so callers can time the next step.
        return 500;
    }

    final void slidePreviewOut(){
        // Moving by the negative of the current translationY brings the panel back to its layout
        // position.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -countdownPanel.getTranslationY());
        translateAnimation.setDuration(1000);
        translateAnimation.setAnimationListener(new ResetViewListener(this));
        countdownPanel.startAnimation(translateAnimation);
    }

    final void scheduleFinish() {
        // Progress is shown only for a positive burstModeCode.
        if (burstModeCode > 0) {
            runOnUiThread(new ProgressShowRunnable(this));
        }
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one. The check runs 100ms later.
        new Handler().postDelayed(new ProgressHideCheck(this),100);
    }

    private void prepareOutputSizes() {
        int textureViewWidth = textureView.getWidth();
        int textureViewHeight = textureView.getHeight();
        StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

        videoSize = chooseVideoSize(map.getOutputSizes(MediaRecorder.class));
        previewSize = chooseBestPreviewSize(map.getOutputSizes(SurfaceTexture.class), textureViewWidth, textureViewHeight, videoSize);
        // A new MediaRecorder is created on every call.
        mediaRecorder = new MediaRecorder();

        if (previewSize.getWidth() == 0 && previewSize.getHeight() == 0) {
            previewSize = map.getOutputSizes(SurfaceTexture.class)[0];
        }

        // The smaller dimension is always passed first. Example: 1920x1080 gives
        // setAspectRatio(1080, 1920).
        if (previewSize.getWidth() > previewSize.getHeight()) {
            textureView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
        } else {
            textureView.setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
        }

        updatePreviewTransform(textureView.getWidth(), textureView.getHeight(), false);
    }

    final void closeCamera() {
        try {
            // Every release below runs while holding cameraLock; finally releases it and clears
            // cameraBusy even when a step throws.
            cameraLock.acquire();
            // Recording is stopped and the repeating request ended before the session and device
            // close, so nothing writes to a closed target.
            if (isRecording){
                stopRecording(true);
            }
            stopPreview();
            if (captureSession != null){
                captureSession.close();
                captureSession = null;
            }
            if (cameraDevice != null){
                cameraDevice.close();
                cameraDevice = null;
            }
            // Readers are closed only after the device and session are gone.
            if (imageReader != null){
                imageReader.close();
                imageReader = null;
            }
            if (rawImageReader != null){
                rawImageReader.close();
                rawImageReader = null;
            }
            if (mediaRecorder != null){
                mediaRecorder.release();
                mediaRecorder = null;
            }

            isTimelapseRunning = false;
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            cameraLock.release();
            cameraBusy = false;
        }
    }

    final void updateUi() {
        // The reset runs on the UI thread whatever thread calls this.
        runOnUiThread(new CameraViewResetRunnable(this));
    }

    private void startBackgroundThreads() {
        backgroundThread = new HandlerThread("CameraBackground");
        imageThread = new HandlerThread("ProcessingImageBackground");
        backgroundThread.start();
        imageThread.start();
        // Handlers are built after start(), once each thread has a looper.
        backgroundHandler = new Handler(backgroundThread.getLooper());
        imageHandler = new Handler(imageThread.getLooper());
    }

    private void stopBackgroundThreads() {
        // quitSafely lets messages already queued run before the loopers exit.
        backgroundThread.quitSafely();
        imageThread.quitSafely();
        try{
            backgroundThread.join();
            imageThread.join();
            // Fields are cleared only after both joins finish; an interrupt leaves them set.
            backgroundThread = null;
            imageThread = null;
            backgroundHandler = null;
            imageHandler = null;
        }catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    final void startPreview(){
        try {
            // Does nothing until a session exists.
            if (captureSession != null) {
                // previewRequest is kept so cancelAutoFocus can resume the same request.
                previewRequest = requestBuilder.build();
                captureSession.setRepeatingRequest(previewRequest, captureCallback, backgroundHandler); // Starts preview on background thread
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    final void stopPreview() {
        try {
            if (captureSession != null) {
                // Reticles are reset before the repeating request stops.
                resetFocusReticles(false, false);
                captureSession.stopRepeating();
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False comes back when the camera is not ready or a photo press starts nothing; every other
     * path that reaches the end returns true.
     */
    final boolean updateCaptureMode() {   //Depending on the capture mode, it will perform the matching capture action (photo, timer, timelapse, video).
        //Returns true if it started a capture action.
        boolean backgroundTaskInitiated = false;
        if (!cameraReady) {
            showUnlockDialog();
        } else {
            switch (captureMode) {
                case 0: // Photo
                    // In stage 1, afState becomes 5 only if captureImage() reports success, and a
                    // capture is skipped while afState is already 5.
                    if (captureStage == 1) {
                        if (afState != 5 && captureImage()) {
                            afState = 5;
                            backgroundTaskInitiated = true;
                        }
                        return backgroundTaskInitiated;
                    }
                    // Stage 4 does nothing. Otherwise afState 0 starts autofocus and afState 6
                    // captures; any other afState starts nothing.
                    if (captureStage != 4) {
                        if (afState == 0) {
                            triggerAutoFocus(true);
                            break;
                        }
                        if (afState == 6) {
                            afState = 5;
                            captureImage();
                            break;
                        }
                    }
                    return backgroundTaskInitiated;
                case 1: // Timer
                    startTimer();
                    break;
                case 2: // Timelapse
                    // The same press starts a timelapse when none is running and stops it
                    // otherwise.
                    if (timelapseTimer == null) {
                        startTimelapse();
                        break;
                    }
                    stopTimelapse();
                    break;
                case 3: // Video
                    if (!isRecording) {
                        // Both control frames are disabled before recording starts, so they cannot
                        // be pressed while it begins.
                        captureControlsFrame.setEnabled(false);
                        bottomFrame.setEnabled(false);

                        startVideoRecording();
                        break;
                    }
                    stopRecording(false);
                    break;
                default:
                    break;
            }
            backgroundTaskInitiated = true;
        }
        return backgroundTaskInitiated;
    }

    final void cancelAutoFocus() {
        try {
            restartPreview(false);
            // The cancel trigger goes out as a single capture and is not part of the repeating
            // request.
            requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
            captureSession.capture(requestBuilder.build(), captureCallback, backgroundHandler);
            // Resetting afState to 0 makes the next photo press start autofocus again.
            afState = 0;
            // Resumes the request last built by startPreview.
            captureSession.setRepeatingRequest(previewRequest, captureCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private Size chooseVideoSize(Size[] availableSizes) {
        Size chosenSize = new Size(0,0);
        // Timelapse size comes from profile flags; other modes use the per-camera resolution
        // index, where any index but 1 or 2 means 1280x720.
        if (captureMode == 2) { // Capturing a timelapse
            if (hasCustomProfile) {
                if (AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_VIDEO_RESOLUTION") == 1) {
                    chosenSize = new Size(3840, 2160);
                } else {
                    chosenSize = new Size(1920, 1080);
                }
            } else if (has1006Profile) {
                chosenSize = new Size(1920, 1080);
            } else {
                chosenSize = new Size(1280, 720);
            }
        } else {
            int selectedProfile;
            if (cameraFacing == 1) {
                selectedProfile = AppSettings.prefs.getInt("USER_PREFS_VIDEO_RESOLUTION_INDEX_BACK_CAMERA");
            } else {
                selectedProfile = AppSettings.prefs.getInt("USER_PREFS_VIDEO_RESOLUTION_INDEX_FRONT_CAMERA");
            }

            switch (selectedProfile) {
                case 1:
                    chosenSize = new Size(1920, 1080);
                    break;
                case 2:
                    chosenSize = new Size(3840, 2160);
                    break;
                default:
                    chosenSize = new Size(1280, 720);
                    break;
            }
        }

        //Check if any of the available sizes matches chosenSize exactly
        for (Size s : availableSizes) {
            int width = s.getWidth();
            int height = s.getHeight();
            if (width == chosenSize.getWidth() && height == chosenSize.getHeight()) {
                return s;
            }
        }
        //If not, check if any matches chosenSize aspect ratio
        for (Size s : availableSizes) {
            // Exact float equality, so a ratio must match to the last bit. Example: 2560x1440
            // matches 3840x2160 because both reduce to the same float.
            if ((float) s.getWidth() / (float) s.getHeight() == (float) chosenSize.getWidth() / (float) chosenSize.getHeight()) {
                return s;
            }
        }
        //If not, just return the last size.
        return availableSizes[availableSizes.length -1];
    }

    private Size chooseBestPreviewSize(Size[] availableSizes, int width, int height, Size aspect) {
        List<Size> compatibleSizes = new ArrayList<>();

        // Height cap is the smaller view side clamped to 720..1200. Example: 1080x2160 gives 1080,
        // 1440x2560 gives 1200, 480x800 gives 720.
        int finalHeight = width;
        if (height <= width) { //Use the smaller side.
            finalHeight = height;
        }
        if (finalHeight >= 1200) {  //Cap the preview height.
            finalHeight = 1200;
        }
        if (finalHeight < 720) {    //We should set a minimum.
            finalHeight = 720;
        }

        int w = aspect.getWidth();
        int h = aspect.getHeight();
        for (Size size : availableSizes) {
            // Ratios within 0.03 of the target and no taller than the cap count as compatible; the
            // one with the largest area wins.
            if (Math.abs((float) size.getWidth() / (float) size.getHeight() - (float) w / (float) h) <= 0.03 && size.getHeight() <= finalHeight) {
                compatibleSizes.add(size);
            }
        }

        // With no compatible size the height cap is dropped and the first close ratio is returned,
        // using a strict < 0.03 here.
        if (compatibleSizes.size() == 0) {
            for (Size option : availableSizes) {
                if (Math.abs((float) option.getWidth() / (float) option.getHeight() - (float) w / (float) h) < 0.03) {
                    return option;
                }
            }
        }

        // A 0x0 result means nothing matched; callers check for 0x0 and replace it with the first
        // supported output size.
        Size preview = new Size(0,0);
        if (compatibleSizes.size() > 0) {
            preview = Collections.max(compatibleSizes, new SizeAreaComparator());
        }
        return preview;
    }

    private void setCaptureMode(int mode) {
        // A front camera always runs in mode 0, and that choice is not saved to preferences.
        if (cameraFacing == CameraCharacteristics.LENS_FACING_FRONT) {
            cameraMode = 0;
        } else {
            cameraMode = mode;
            AppSettings.prefs.putInt("CurrentCameraMode", cameraMode);
        }

        leftKnobRing.setTick(cameraMode);
        leftKnobRing.invalidate();
        popupBackground.resetOffset();
        // Each indicator panel is 36dp and the right bar adds 22dp on top. Example: Auto with
        // flash gives 2 panels, so 94dp and 72dp.
        int addedPanels = 1;
        if (flashEnabled) {
            flashButton.setVisibility(View.VISIBLE);
        } else {
            flashButton.setVisibility(View.GONE);
            addedPanels -= 1;
        }
        bottomBar2.setVisibility(View.GONE);
        isoSettingsPanel.setVisibility(View.GONE);
        helpPanel.setVisibility(View.GONE);

        switch (cameraMode) {
            case 0: // Auto mode
                addedPanels += 1;

                cameraModeButtonText.setText(getString(R.string.auto));
                cameraModeButtonText.setTextSize(10);
                cameraModeUITitle.setText(getString(R.string.auto));
                cameraModeDescription.setText(getString(R.string.auto_mode_desc));
                rightBar.getLayoutParams().height = (int) DisplayUtil.dpToPx(22 + addedPanels * 36, getApplicationContext());
                indicatorRow.getLayoutParams().height = (int) DisplayUtil.dpToPx(addedPanels * 36, getApplicationContext());
                break;
            case 1: // P or M mode - depending on hasExposureLock
                if (hasExposureLock) {
                    addedPanels += 3;
                    cameraModeButtonText.setText("P");
                    cameraModeButtonText.setTextSize(16);
                    cameraModeUITitle.setText(getString(R.string.program_mode));
                    cameraModeDescription.setText(getString(R.string.p_mode_desc));
                    bottomBar2.setVisibility(View.VISIBLE);
                    isoSettingsPanel.setVisibility(View.VISIBLE);
                } else {
                    addedPanels += 2;
                    cameraModeButtonText.setText("M");
                    cameraModeButtonText.setTextSize(16);
                    cameraModeUITitle.setText(getString(R.string.manual_mode));
                    cameraModeDescription.setText(getString(R.string.custom_mode_desc));
                    isoSettingsPanel.setVisibility(View.VISIBLE);
                }
                rightBar.getLayoutParams().height = (int) DisplayUtil.dpToPx(22 + addedPanels * 36, getApplicationContext());
                indicatorRow.getLayoutParams().height = (int) DisplayUtil.dpToPx(addedPanels * 36, getApplicationContext());
                break;
            case 2: // M mode
                addedPanels += 4;
                cameraModeButtonText.setText("M");
                cameraModeButtonText.setTextSize(16);
                cameraModeUITitle.setText(getString(R.string.manual_mode));
                cameraModeDescription.setText(getString(R.string.m_mode_desc));
                bottomBar2.setVisibility(View.VISIBLE);
                isoSettingsPanel.setVisibility(View.VISIBLE);
                helpPanel.setVisibility(View.VISIBLE);

                rightBar.getLayoutParams().height = (int) DisplayUtil.dpToPx(22 + addedPanels * 36, getApplicationContext());
                indicatorRow.getLayoutParams().height = (int) DisplayUtil.dpToPx(addedPanels * 36, getApplicationContext());
                break;
            case 3: // Custom C1 mode
                addedPanels += 4;
                cameraModeButtonText.setText("C1");
                cameraModeButtonText.setTextSize(16);
                cameraModeUITitle.setText(getString(R.string.custom1_mode));
                cameraModeDescription.setText(getString(R.string.custom_mode_desc));
                bottomBar2.setVisibility(View.VISIBLE);
                isoSettingsPanel.setVisibility(View.VISIBLE);
                helpPanel.setVisibility(View.VISIBLE);
                rightBar.getLayoutParams().height = (int) DisplayUtil.dpToPx(22 + addedPanels * 36, getApplicationContext());
                indicatorRow.getLayoutParams().height = (int) DisplayUtil.dpToPx(addedPanels * 36, getApplicationContext());
                break;
            case 4: // Custom C2 mode
                addedPanels += 4;
                cameraModeButtonText.setText("C2");
                cameraModeButtonText.setTextSize(16);
                cameraModeUITitle.setText(getString(R.string.custom2_mode));
                cameraModeDescription.setText(getString(R.string.custom_mode_desc));
                bottomBar2.setVisibility(View.VISIBLE);
                isoSettingsPanel.setVisibility(View.VISIBLE);
                helpPanel.setVisibility(View.VISIBLE);
                // 202dp is what 22 + 5 * 36 gives with the flash panel counted.
                rightBar.getLayoutParams().height = (int) DisplayUtil.dpToPx(202.0f, getApplicationContext());
                indicatorRow.getLayoutParams().height = (int) DisplayUtil.dpToPx(addedPanels * 36, getApplicationContext());
                break;
            default:
                break;
        }
        rightBar.invalidate();

        // Stored settings are replayed through the lists' own click listeners, so those handlers
        // run with a null view and must accept it.
        IntQuad modeSettings = getCameraSettings();
        if (flashEnabled) {
            flashListView.setSelection(modeSettings.first);
            flashListView.getOnItemClickListener().onItemClick(flashListView, null, modeSettings.first, -999999);
        }
        // ISO is replayed only with exposure lock, exposure compensation for any mode above 0, and
        // shutter only above mode 1 with focusVisible.
        if (cameraMode > 0) {
            if (hasExposureLock) {
                isoListView.setSelection(modeSettings.second);
                isoListView.getOnItemClickListener().onItemClick(isoListView, null, modeSettings.second, -999999);
            }
            exposureList.setSelection(modeSettings.fourth);
            exposureList.getOnItemClickListener().onItemClick(exposureList, null, modeSettings.fourth, -999999);
            if (cameraMode > 1) {
                if (focusVisible) {
                    shutterListView.setSelection(modeSettings.third);
                    shutterListView.getOnItemClickListener().onItemClick(shutterListView, null, modeSettings.third, -999999);
                }
            }
        }
        // The preview restarts last so the settings applied above take effect.
        restartPreview(true);
    }

    private void openCamera(int width, int height) {
        CameraManager cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            // With a single camera the facing toggle is hidden and cameraFacing is forced to that
            // camera's own facing.
            if (cameraManager.getCameraIdList().length > 1) { //Allow for facing toggle
                bottomFrame.setVisibility(View.VISIBLE);
            } else {
                bottomFrame.setVisibility(View.INVISIBLE);
                boolean frontCamera = false;
                for(String camera : cameraManager.getCameraIdList()) {
                    CameraCharacteristics chars = cameraManager.getCameraCharacteristics(camera);
                    if (chars.get(CameraCharacteristics.LENS_FACING).intValue() == CameraCharacteristics.LENS_FACING_FRONT){
                        frontCamera = true;
                    }
                }
                if (frontCamera){
                    cameraFacing = CameraCharacteristics.LENS_FACING_FRONT;
                } else {
                    cameraFacing = CameraCharacteristics.LENS_FACING_BACK;
                }
            }
            for (String camera : cameraManager.getCameraIdList()) {
                // This local shadows the field, so the cameraCharacteristics field is not set
                // here.
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(camera);
                // The first camera with the wanted facing wins. If none match, nothing is
                // configured and cameraId keeps its old value.
                if (cameraCharacteristics.get(CameraCharacteristics.LENS_FACING).intValue() == cameraFacing){
                    configureCameraOutputs(width, height, cameraCharacteristics,false);
                    this.cameraId = camera;
                    return;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            CameraErrorDialog cameraErrorDialog = new CameraErrorDialog();
            cameraErrorDialog.show(getFragmentManager(), "dialog");
        }
    }

    private void slideInIndicator(final int maxWidth, final int maxHeight, final int capturedNum) {
        //Animates the countdown panel from its position toward the center of the screen
        int centerX = (maxWidth / 2) - rightBar.getWidth();
        int centerY = (rightBar.getHeight() * -1) / 4;
        TranslateAnimation translateCenter = new TranslateAnimation(0.0f, centerX, 0.0f, centerY);
        translateCenter.setDuration(1500);
        translateCenter.setInterpolator(new DecelerateInterpolator(1.0f));
        translateCenter.setAnimationListener(new SlideInAnimationListener(this,centerX,centerY,capturedNum,maxWidth,maxHeight));

        countdownPanel.startAnimation(translateCenter);
    }

    private void configureCameraOutputs(int width, int height, CameraCharacteristics chars, boolean rawEnabled) {
        StreamConfigurationMap map = chars.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size largestSize = Collections.max(Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)), new SizeAreaComparator());
        Size sizeToUse = largestSize;
        if (rawEnabled) {
            List<Size> mapList = Arrays.asList(map.getOutputSizes(ImageFormat.JPEG));
            List<Size> matching1080pList = new ArrayList<>();
            int min = 5200000;
            // Example: a 4000x3000 largest size is 12MP, above 11MP, so the cap becomes 8.2MP and
            // 3264x2448 (about 7.99MP, 4:3) qualifies.
            if (largestSize.getWidth() * largestSize.getHeight() > 11000000) {
                min = 8200000;
            }
            //Find all sizes between 1.9MP and 5.2MP (if largest is up to 11MP), or between 1.9MP and 8.2MP (if larger than 11MP).
            for (Size s : mapList) {
                // Bounds are strict on both ends; pixel counts are width * height as int.
                if (s.getWidth() * s.getHeight() > 1900000 && s.getWidth() * s.getHeight() < min) {
                    matching1080pList.add(s);
                }
            }
            //If any exist, use the first that matches the largest size's aspect ratio
            if (matching1080pList.size() > 0) {
                int w;
                int h;
                for (Size option : matching1080pList) {
                    w = option.getWidth();
                    h = option.getHeight();
                    // Only the aspect ratio of the largest JPEG size is matched. If nothing in the
                    // band matches, sizeToUse stays the largest size.
                    if (Math.abs((float) largestSize.getWidth() / (float) largestSize.getHeight() - (float) w / (float) h) < 0.03) {
                        sizeToUse = option;
                        break;
                    }
                }
            }
        }
        // Up to 15 JPEG images can be held at once; both readers deliver to the same listener on
        // the image thread.
        imageReader = ImageReader.newInstance(sizeToUse.getWidth(), sizeToUse.getHeight(), ImageFormat.JPEG, 15);
        imageReader.setOnImageAvailableListener(imageAvailableListener, imageHandler);
        // The RAW reader is only created on calls with rawEnabled false, only for a camera that
        // reports the RAW capability, and never for a front lens.
        if (!rawEnabled) {
            boolean rawFormatAvailable = false;
            int[] capabilities = chars.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
            for (int x = 0; x < capabilities.length; x++) {
                if (capabilities[x] == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_RAW) {
                    rawFormatAvailable = true;
                }
            }
            if (rawFormatAvailable && chars.get(CameraCharacteristics.LENS_FACING).intValue() != CameraCharacteristics.LENS_FACING_FRONT) {
                Size largestRawSize = Collections.max(Arrays.asList(map.getOutputSizes(ImageFormat.RAW_SENSOR)), new SizeAreaComparator());
                rawImageReader = ImageReader.newInstance(largestRawSize.getWidth(), largestRawSize.getHeight(), ImageFormat.RAW_SENSOR, 3);
                rawImageReader.setOnImageAvailableListener(imageAvailableListener, imageHandler);
            }
        }
        previewSize = chooseBestPreviewSize(map.getOutputSizes(SurfaceTexture.class), width, height, sizeToUse);

        //If the preview size is neither 4:3 nor 16:9, fall back to a known preview size.
        float previewSizeAspectRatio = (float) previewSize.getWidth() / (float) previewSize.getHeight();
        // A 0x0 size gives a NaN ratio, which fails both checks, so an empty result from
        // chooseBestPreviewSize also lands in this fallback. Size compares by width and height, so
        // contains() matches any equal size.
        if (!(Math.abs(previewSizeAspectRatio - 1.333333) < 0.02) && !(Math.abs(previewSizeAspectRatio - 1.77777) < 0.02)) {
            if (Arrays.asList(map.getOutputSizes(SurfaceTexture.class)).contains(new Size(1280, 720))) {
                previewSize = new Size(1280, 720);
            } else if (Arrays.asList(map.getOutputSizes(SurfaceTexture.class)).contains(new Size(1280, 960))) {
                previewSize = new Size(1280, 960);
            } else {
                previewSize = map.getOutputSizes(SurfaceTexture.class)[0];
            }
        }

        if (previewSize.getWidth() == 0 && previewSize.getHeight() == 0) {
            previewSize = map.getOutputSizes(SurfaceTexture.class)[0];
        }

        // Same rule as prepareOutputSizes: the smaller side goes first.
        if (previewSize.getWidth() > previewSize.getHeight()) {
            textureView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
        } else {
            textureView.setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
        }
    }
}
