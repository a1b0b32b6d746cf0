package com.evtetix.proshot;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Size;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtetix.proshot.billing.PurchaseFinishedListener;
import com.evtetix.proshot.billing.PurchaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Main camera screen. It takes accelerometer updates for the level, decides in isAllowed which
 * drags change zoom, and, as the pager's scroll listener, moves the camera UI in onProgress.
 */
public class MainActivity extends AppCompatActivity implements SensorEventListener, PointPairCheck, ProgressListener {
    static ProShotViewPager viewPager;
    static ModePagerAdapter overlayPager;
    private static boolean introHintPending = false;
    FrameLayout cameraContainer;
    RelativeLayout allCameraUIContainer;
    RelativeLayout cameraModeButtonView;
    RelativeLayout cameraModeDialContainer;
    RelativeLayout driveModeButtonView;
    RelativeLayout driveModeDialContainer;
    TextView debugText;
    RelativeLayout ecSlideArea;
    RelativeLayout lensPanel;
    Button aspectRatioCustomButton;
    Button aspectRatio169Button;
    Button aspectRatio43Button;
    Button aspectRatio11Button;
    RelativeLayout portraitPanel;
    RelativeLayout aspectRatioBorderLeftHack;
    ImageView modeIcon;
    FrameLayout contentFrame;
    ListView flashListView;
    ListView isoListView;
    ListView shutterListView;
    ListView exposureList;
    RelativeLayout flashButton;
    RelativeLayout bottomBar2;
    RelativeLayout isoSettingsPanel;
    RelativeLayout helpPanel;
    RelativeLayout formatPanel;
    LinearLayout indicatorRow;
    RelativeLayout levelIndicator;
    TextView angleLabel;
    ImageView levelIcon;
    Button autoExposureButton;
    Button autoFocusButton;
    Button autoWhiteBalanceButton;
    Button autoIsoButton;
    Button autoShutterButton;
    Button frameRateButton30;
    Button hdrToggleButton;
    Button flashToggleButton;
    Button qualityButtonHigh;
    RelativeLayout dimOverlay;
    Button menuButton;
    RelativeLayout focusArcsContainer;
    FrameLayout bottomFrame;
    Button jpegRAWButton;
    Button gridButton;
    Button levelButton;
    EditText aspectWidthInput;
    EditText aspectHeightInput;
    RelativeLayout resizablePanel;
    FrameLayout blurHolder;
    TextView bracketLabel2;
    RelativeLayout aboutButtonButtonContainer;
    RelativeLayout introLayout;
    RelativeLayout appSoundsVibrateButton;
    RelativeLayout timestampPanel;
    int cameraMode;
    Button settingsButton;
    Button flashButton2;
    Button focusLockButton;
    Button exposureLockButton;
    Button gridToggleButton;
    Button levelToggleButton;
    RelativeLayout timelapsePhotoButton;
    RelativeLayout timelapseVideoButton;
    SeekBar exposureSeekBar;
    SeekBar durationSeekBar;
    SeekBar fpsSeekBar;
    TextView exposureValueLabel;
    TextView durationLabel;
    TextView fpsLabel;
    Button timelapseSmallButton;
    Button shutterButton;
    RelativeLayout brightnessButton;
    RelativeLayout cameraRollButton;
    RelativeLayout locationLabel;
    TextView statusText;
    TextView detailText;
    TextView hintText;
    ProgressBar progressBar;
    RelativeLayout normalModeButton;
    RelativeLayout bracketModeButton;
    SeekBar bracketSeekBar;
    int captureIndex;
    TextView timerText;
    CountDownTimer countdownTimer;
    SoundPlayer soundPlayer;
    Date captureDate;
    PurchaseHelper photoSaver;
    PurchaseFinishedListener fileHandler;
    CameraCharacteristics cameraCharacteristics;
    boolean cameraOpened;
    boolean sessionConfigured;
    Size defaultPreviewSize;
    Context appContext;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    Rect sensorArraySize;
    final int labelOffset;
    final float pinchThreshold;
    final int burstModeCode;
    final int hdrModeCode;
    final int previewWidthTarget;
    final int previewHeightTarget;
    final int maxBurstCount;
    final int maxBurstFrames;
    String fileNumberPadding;
    boolean isGalleryOpen;
    boolean isPhotoMode;
    boolean histogramActive;
    int orientationState;
    boolean gyroActive;
    ArrayList capturedFiles;
    ArrayList pendingFiles;
    int captureStage;
    final int[] intervalSecondsValues;
    final int[] durationMinutesValues;
    final int[] fpsValues;
    List bracketValues;
    private BroadcastReceiver mediaReceiver;
    private BroadcastReceiver batteryReceiver;
    float zoomFactor;
    int focusState;
    int exposureState;
    int whiteBalanceState;
    int flashState;
    final int maxFramesPerSecond;
    boolean hasCustomProfile;
    boolean has1006Profile;
    MeteringRectangle meteringRegion;
    int focusAreaSize;
    final int minFocusDistance;
    final int maxExposureNs;
    List captureResults;
    int pendingCaptures;
    Semaphore cameraOpenCloseLock;
    CameraCaptureSession.CaptureCallback captureCallback;
    private File outputFile;

    // Listeners are attached only once.
    private void bindListeners() {
        // isGalleryOpen serves as the once-flag. It is set before attaching and not cleared here,
        // so later calls do nothing.
        if (!isGalleryOpen) {
            isGalleryOpen = true;

            cameraModeButtonView.setOnTouchListener(new ShutterTouchListener(this));
            cameraModeDialContainer.setOnTouchListener(new ZoomTouchListener(this));

            driveModeButtonView.setOnTouchListener(new PanelTouchForwarder(this));
            driveModeDialContainer.setOnTouchListener(new DialTouchListener(this));
            ecSlideArea.setOnTouchListener(new ExposureDialListener(this));
            indicatorRow.setOnTouchListener(new ButtonTouchDispatcher(this));


            flashButton.setOnTouchListener(new ModeZeroTouchListener(this));
            bottomBar2.setOnTouchListener(new ModeOneTouchListener(this));
            isoSettingsPanel.setOnTouchListener(new ModeTwoTouchListener(this));
            helpPanel.setOnTouchListener(new ModeThreeTouchListener(this));
            formatPanel.setOnTouchListener(new ModeFourTouchListener(this));
            aspectRatioCustomButton.setOnClickListener(new AspectRatioZeroClickListener(this));
            aspectRatio169Button.setOnClickListener(new AspectRatioOneClickListener(this));
            aspectRatio43Button.setOnClickListener(new AspectRatioTwoClickListener(this));
            aspectRatio11Button.setOnClickListener(new AspectRatioThreeClickListener(this));

            contentFrame.setOnTouchListener(new ConsumeTouchListener(this));
            lensPanel.setOnClickListener(new OpenPagerClickListener(this));
            blurHolder.setOnClickListener(new ModeClickListener(this));
            // blurHolder has both a click and a touch listener. If the touch listener returns
            // true, the click is never delivered.
            blurHolder.setOnTouchListener(new ShutterTouchListener2(this));
            bottomFrame.setOnClickListener(new OverlayToggleClickListener(this));
            gridButton.setOnClickListener(new GridToggleClickListener(this));
            levelButton.setOnClickListener(new LevelToggleClickListener(this));
            levelIcon.setOnClickListener(new ResetExposureClickListener(this));
            jpegRAWButton.setOnClickListener(new JpegRawToggleClickListener(this));
            focusArcsContainer.setOnClickListener(new DelayedRefreshClickListener(this));
            dimOverlay.setOnTouchListener(new ZoomSliderTouchListener(this));
            brightnessButton.setOnClickListener(new MaxBrightnessClickListener(this));
            cameraRollButton.setOnClickListener(new UseLocationClickListener(this));
            appSoundsVibrateButton.setOnClickListener(new SoundModeClickListener(this));
            aboutButtonButtonContainer.setOnClickListener(new OpenAboutClickListener(this));
            // If the long-click listener returns true, the click listener does not fire for that
            // press.
            aboutButtonButtonContainer.setOnLongClickListener(new LongClickToggleListener(this));
            timestampPanel.setOnClickListener(new PanelClickListener(this));
            normalModeButton.setOnClickListener(new NormalShotClickListener(this));
            bracketModeButton.setOnClickListener(new BracketShotClickListener(this));
            bracketSeekBar.setOnSeekBarChangeListener(new BracketSeekBarListener(this));

            // One instance serves seven buttons, so any per-button behaviour has to come from the
            // View passed to onClick.
            TimerButtonClickListener timerButtonClickListener = new TimerButtonClickListener(this);

            menuButton.setOnClickListener(timerButtonClickListener);
            settingsButton.setOnClickListener(timerButtonClickListener);
            flashButton2.setOnClickListener(timerButtonClickListener);
            focusLockButton.setOnClickListener(timerButtonClickListener);
            exposureLockButton.setOnClickListener(timerButtonClickListener);
            gridToggleButton.setOnClickListener(timerButtonClickListener);
            levelToggleButton.setOnClickListener(timerButtonClickListener);

            exposureSeekBar.setOnSeekBarChangeListener(new TimelapseIntervalSeekBarListener(this));
            durationSeekBar.setOnSeekBarChangeListener(new TimelapseDurationSeekBarListener(this));
            fpsSeekBar.setOnSeekBarChangeListener(new TimelapseFpsSeekBarListener(this));

            timelapsePhotoButton.setOnClickListener(new TimelapsePhotoClickListener(this));
            timelapseVideoButton.setOnClickListener(new TimelapseVideoClickListener(this));

            timelapseSmallButton.setOnClickListener(new TimelapseResolutionClickListener(this));
            shutterButton.setOnClickListener(new TimelapseResolutionHighClickListener(this));

            AspectRatioFocusListener aspectRatioFocusListener = new AspectRatioFocusListener(this);

            aspectWidthInput.setOnFocusChangeListener(aspectRatioFocusListener);
            aspectHeightInput.setOnFocusChangeListener(aspectRatioFocusListener);

            AspectInputTextWatcher aspectTextWatcher = new AspectInputTextWatcher(this);

            aspectWidthInput.addTextChangedListener(aspectTextWatcher);
            aspectHeightInput.addTextChangedListener(aspectTextWatcher);


            MainItemClickListener myListener = new MainItemClickListener(this);
            SecondaryItemClickListener mySecondaryListener = new SecondaryItemClickListener(this);
            TertiaryItemClickListener myTertiaryListener = new TertiaryItemClickListener(this);
            QuaternaryItemClickListener myQuaternaryListener = new QuaternaryItemClickListener(this);
            // One touch listener is shared by all four single-choice lists below.
            ListTouchPointListener touchListener = new ListTouchPointListener(this);

            autoExposureButton.setOnClickListener(new VideoResolutionZeroClickListener(this));
            autoFocusButton.setOnClickListener(new VideoResolutionOneClickListener(this));
            autoWhiteBalanceButton.setOnClickListener(new VideoResolutionTwoClickListener(this));

            ResolutionButtonClickListener resolutionButtonClickListener = new ResolutionButtonClickListener(this);

            autoIsoButton.setOnClickListener(resolutionButtonClickListener);
            autoShutterButton.setOnClickListener(resolutionButtonClickListener);
            frameRateButton30.setOnClickListener(resolutionButtonClickListener);

            hdrToggleButton.setOnClickListener(new VideoQualityZeroClickListener(this));
            flashToggleButton.setOnClickListener(new VideoQualityOneClickListener(this));
            qualityButtonHigh.setOnClickListener(new VideoQualityTwoClickListener(this));

            flashListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            flashListView.setOnItemClickListener(myListener);
            flashListView.setOnTouchListener(touchListener);

            isoListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            isoListView.setOnItemClickListener(mySecondaryListener);
            isoListView.setOnTouchListener(touchListener);

            exposureList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            exposureList.setOnItemClickListener(myTertiaryListener);
            exposureList.setOnTouchListener(touchListener);

            shutterListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            shutterListView.setOnItemClickListener(myQuaternaryListener);
            shutterListView.setOnTouchListener(touchListener);

            introLayout.setOnTouchListener(new NoOpTouchListener(this));
        }

    }

    private void showUnlockDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.unlock_proshot))
                .setMessage(getString(R.string.unlock_proshot_message))
                .setPositiveButton(android.R.string.yes, new DialogOkClickListener(this))
                .setNegativeButton(android.R.string.no, new NoOpDialogClickListener(this))
                .setIcon(R.drawable.unlock_icon)
                .show();
    }

    final void launchPurchase() {
        // photoSaver and fileHandler must be set before this runs. onActivityResult hands results
        // back to the same photoSaver.
        photoSaver.launchPurchaseFlow(this, fileNumberPadding, 1439508, fileHandler, ProShotUtils.getDeviceId());
    }

    final void updateSoundIcon() {
        // The values 0, 1 and 2 map to sounds on, vibrate and silent. Any other value leaves the
        // icon unchanged. The icon must be the first child of appSoundsVibrateButton.
        switch (AppSettings.prefs.getInt("USER_PREFS_APP_SOUNDS_VIBRATE_SILENT")) {
            case 0:
                ((ImageView) appSoundsVibrateButton.getChildAt(0)).setImageDrawable(getDrawable(R.drawable.sounds_on_icon));
                break;
            case 1:
                ((ImageView) appSoundsVibrateButton.getChildAt(0)).setImageDrawable(getDrawable(R.drawable.vibrate_icon));
                break;
            case 2:
                ((ImageView) appSoundsVibrateButton.getChildAt(0)).setImageDrawable(getDrawable(R.drawable.sounds_off_icon));
                break;
            default:
                break;
        }
    }

    final void updateBracketModeUi() {
        // 0 means normal shooting. Any other value shows bracket mode.
        if (AppSettings.prefs.getInt("USER_PREFS_NORMAL_OR_BRACKET_SHOT") == 0) {
            normalModeButton.setBackground(getDrawable(R.drawable.circular_button_selected));
            bracketModeButton.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
            bracketLabel2.setVisibility(View.GONE);
            bracketSeekBar.setVisibility(View.GONE);
            // The placeholder is written while the label is hidden, so it is already there when
            // the label is next shown.
            bracketLabel2.setText("\u00B1" + "---");
            modeIcon.setImageDrawable(getDrawable(R.drawable.normalshootingmodeicon));
        } else {
            normalModeButton.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
            bracketModeButton.setBackground(getDrawable(R.drawable.circular_button_selected));
            bracketLabel2.setVisibility(View.VISIBLE);
            bracketSeekBar.setVisibility(View.VISIBLE);

            // With an empty list, the label keeps its previous text. Otherwise
            // USER_PREFS_BRACKET_INDEX must be below bracketValues.size(). "%.1f" uses the default
            // locale, so 0.7 shows as "±0.7" or "±0,7".
            if (bracketValues.size() > 0) {
                bracketLabel2.setText("\u00B1" + String.format("%.1f", bracketValues.get(AppSettings.prefs.getInt("USER_PREFS_BRACKET_INDEX"))));
            }
            modeIcon.setImageDrawable(getDrawable(R.drawable.bracket));
        }
    }

    final void updateLevelUi() {
        int levelState = AppSettings.prefs.getInt("USER_PREFS_LEVEL");
        if (levelState == 0) {
            ProShotUtils.setSelectedBackground(levelButton, 0, false);
            levelButton.setText(getString(R.string.level));
            levelIndicator.setVisibility(View.INVISIBLE);
            angleLabel.setVisibility(View.INVISIBLE);
            if (accelerometer != null) {
                // unregisterListener(this) drops every sensor for this listener before
                // re-registering, so a state change never leaves two registrations. With the level
                // off, the accelerometer still runs at a 250000 µs period, which is 4 Hz.
                sensorManager.unregisterListener(this);
                sensorManager.registerListener(this, accelerometer, 250000);
            }
        } else {
            // State 1 hides the angle label. Any other nonzero value is level 2 and shows it.
            if (levelState == 1) {
                ProShotUtils.setSelectedBackground(levelButton, 1, true);
                levelButton.setText(getString(R.string.level) + " 1");
                angleLabel.setVisibility(View.INVISIBLE);
            } else {
                ProShotUtils.setSelectedBackground(levelButton, 1, false);
                levelButton.setText(getString(R.string.level) + " 2");
                angleLabel.setVisibility(View.VISIBLE);
            }

            // the level needs faster sensor updates than the idle rate
            if (accelerometer != null) {
                sensorManager.unregisterListener(this);
                // A period of 100000 µs is 10 Hz.
                sensorManager.registerListener(this, accelerometer, 100000);
            }

            // Handler() binds to the calling thread's looper. The layout runnable runs after this
            // method returns.
            new Handler().post(new LevelLayoutRunnable(this));
        }
    }

    final void updateTimelapseUi() {
        // 0 is photo timelapse. It dims the fps label to 30% and disables the fps bar and both
        // resolution buttons.
        if (AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO") == 0) {
            timelapsePhotoButton.setBackground(getDrawable(R.drawable.circular_button_selected));
            timelapseVideoButton.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
            fpsLabel.setAlpha(0.3f);
            fpsSeekBar.setEnabled(false);
            timelapseSmallButton.setEnabled(false);
            shutterButton.setEnabled(false);
            timelapseSmallButton.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
            shutterButton.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));

        } else {
            timelapseVideoButton.setBackground(getDrawable(R.drawable.circular_button_selected));
            timelapsePhotoButton.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
            fpsLabel.setAlpha(1.0f);
            fpsSeekBar.setEnabled(true);
            timelapseSmallButton.setEnabled(true);
            shutterButton.setEnabled(true);
            // In video mode, the resolution button backgrounds come from
            // updateTimelapseResolutionButtons, not from here.
            updateTimelapseResolutionButtons();
        }
    }

    @Override
    public void onComplete() {
        // Nothing happens until viewPager exists. Each call replaces overlayPager with a new
        // ModePagerAdapter.
        if (viewPager != null) {
            viewPager.b(1);

            // The offset is 10 dp, for example 30 px at density 3. The left border gets that width
            // and is shifted left by the same amount.
            int focusOffset = (int) ProShotUtils.dpToPx(10.0f, getApplicationContext());

            aspectRatioBorderLeftHack.getLayoutParams().width = focusOffset;
            aspectRatioBorderLeftHack.setTranslationX(-focusOffset);

            viewPager.c(focusOffset);

            overlayPager = new ModePagerAdapter(this, this, getSupportFragmentManager());
            viewPager.a(overlayPager);
            viewPager.d();

            viewPager.a(new PageChangeListener(this));
            // This passes the index of the adapter's last page, getCount() - 1.
            viewPager.a(overlayPager.getCount() - 1);
            viewPager.setScrollListener((ProgressListener) this);
            setSwipeEnabled(true);
        }
    }

    @Override
    public void onProgress(float offset) {
        // Both containers get the same translation, offset minus captureIndex, so they move
        // together.
        allCameraUIContainer.setTranslationX(offset - captureIndex);
        portraitPanel.setTranslationX(offset - captureIndex);

        // Clicks on the focus arcs are turned off while no metering region is set. Nothing here
        // turns them back on.
        if (meteringRegion == null) {
            focusArcsContainer.setClickable(false);
        }
    }

    void animateSlide(View animView, View portraitPanelView, View dialView, View rightPanelRef, int direction, int distance, int startX, int endX) {
        int startWidth, startHeight;
        // && binds tighter than ||. Portrait with a non-negative direction, or landscape with a
        // negative one, reads animView's height and dialView's width. Every other case reads the
        // opposite pair.
        if (orientationState == Configuration.ORIENTATION_PORTRAIT && direction >= 0 || orientationState == Configuration.ORIENTATION_LANDSCAPE && direction < 0) {
            startWidth = animView.getLayoutParams().height;
            startHeight = dialView.getLayoutParams().width;
        } else {
            startWidth = animView.getLayoutParams().width;
            startHeight = dialView.getLayoutParams().height;
        }

        // The panel shrinks by the size of direction whatever its sign. A start of 300 with
        // direction -80 gives 220.
        int finalWidth = startWidth - Math.abs(direction);
        int totalSize = resizablePanel.getLayoutParams().width;
        int panelZ = resizablePanel.getLayoutParams().height;

        Animation animation = new AnimatedLayoutResizeAnimation(this, direction, animView, startWidth, finalWidth, portraitPanelView, dialView, startHeight, rightPanelRef, panelZ, startX, endX, totalSize, distance);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator(2.0f));
        animation.setAnimationListener(new LayoutResizeAnimationListener(this, animView, portraitPanelView, dialView, rightPanelRef, direction, startX, endX, distance));
        // clearAnimation stops any slide still running before the new one starts. fillAfter keeps
        // the end state once the 500 ms run finishes.
        animView.clearAnimation();
        animView.startAnimation(animation);
    }

    // A mostly vertical drag changes the zoom.
    @Override
    public boolean isAllowed(Point fromTouch, Point toTouch, boolean isRelease) {
        boolean didChange = false;

        // No zoom gesture is taken while isPhotoMode, histogramActive or gyroActive is set. The
        // method then returns false.
        if (!isPhotoMode && !histogramActive && !gyroActive) {
            float deltaX = ProShotUtils.pxToDp(toTouch.x - fromTouch.x, getApplicationContext());
            float deltaY = ProShotUtils.pxToDp(toTouch.y - fromTouch.y, getApplicationContext());
            float length = (float) Math.sqrt(Math.pow(deltaX, 2.0) + Math.pow(deltaY, 2.0));
            // A drag counts only if it is longer than 3 dp, steeper than 45 degrees from
            // horizontal, and moves at least 5 dp vertically. A purely vertical drag divides by
            // zero in float, which gives infinity and an angle of 90 degrees, so it passes. The
            // length check keeps 0/0 from reaching the angle test.
            if (length > 3.0f
                    && !(Math.abs((float) (Math.atan((float) (toTouch.y - fromTouch.y) / (toTouch.x - fromTouch.x)) * 180.0 / Math.PI)) <= 45.0f)
                    && !(Math.abs(ProShotUtils.pxToDp(toTouch.y - fromTouch.y, getApplicationContext())) < 5.0f)) {
                // Dragging up makes deltaY negative, which raises zoom. A drag of 30 dp upward
                // adds 2.0.
                float newZoom = zoomFactor + deltaY / -15.0f;
                float maxDigitalZoom = cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM).floatValue();
                // Zoom stays between 1 and the smaller of 100 and the square of the maximum
                // digital zoom. A maximum of 4 gives a cap of 16. cameraCharacteristics must
                // already be loaded here.
                newZoom = Math.max(1.0f, Math.min(Math.min((float) Math.pow(10.0, 2.0), (float) Math.pow(maxDigitalZoom, 2.0)), newZoom));
                applyZoom(newZoom);
                // zoomFactor is stored only on release. Each move during a drag is therefore
                // measured from the zoom at the start of the drag and does not compound.
                if (isRelease) {
                    zoomFactor = newZoom;
                }
                didChange = true;
            }
        }
        return didChange;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean didHandle;

        int action = event.getAction();
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Volume keys act as a shutter only when viewPager.canHandleDrag() is true.
                // Otherwise false is returned and the event is not passed to super.
                if (!viewPager.canHandleDrag()) {
                    didHandle = false;
                    break;
                }
                // otherwise the volume keys act like the camera key
            case KeyEvent.KEYCODE_CAMERA:
                // Capture runs on key down only. The matching key up is still reported as handled,
                // so it does not reach super either.
                if (action == KeyEvent.ACTION_DOWN) {
                    updateCaptureMode();
                }

                didHandle = true;
                break;

            default:
                didHandle = super.dispatchKeyEvent(event);
                break;
        }
        return didHandle;
    }

    IntQuad getCameraSettings() {
        IntQuad cameraSettings = new IntQuad();
        // Modes below 3 share the normal settings list, and modes 3 and 4 each have their own. Any
        // other mode returns a newly constructed IntQuad.
        if (cameraMode < 3) {
            cameraSettings = AppSettings.prefs.getSettingsList("USER_PREFS_NORMAL_CAMERA_SETTINGS_LIST");
        } else if (cameraMode == 3) {
            cameraSettings = AppSettings.prefs.getSettingsList("USER_PREFS_CUSTOM1_CAMERA_SETTINGS_LIST");
        } else if (cameraMode == 4) {
            cameraSettings = AppSettings.prefs.getSettingsList("USER_PREFS_CUSTOM2_CAMERA_SETTINGS_LIST");
        }
        return cameraSettings;
    }

    void updateCameraOptionVisibility() {
        // The two buttons appear only when both profiles are present.
        if (has1006Profile && hasCustomProfile) {
            timelapseSmallButton.setVisibility(View.VISIBLE);
            shutterButton.setVisibility(View.VISIBLE);
        } else {
            timelapseSmallButton.setVisibility(View.GONE);
            shutterButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super sees the result only when photoSaver exists and did not consume it. With
        // photoSaver null, the result is not forwarded to super either.
        if (photoSaver != null && !photoSaver.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // A running countdown is cancelled first, and the back press goes no further.
        if (countdownTimer != null) {
            cancelTimer();
        } else if (viewPager.canHandleDrag()) {
            super.onBackPressed();
        } else {
            // Outside the drag-capable state, back does not leave the activity. It re-applies the
            // adapter, restores the page read here, hides the pager and posts a return after 10
            // ms.
            int currentPage = viewPager.c();
            if (overlayPager != null) {
                viewPager.a(overlayPager);
                viewPager.a(currentPage);
            }
            viewPager.setVisibility(View.INVISIBLE);
            // This is the screen width in px plus viewPager.e(). At 360 dp and density 3 that is
            // 1080 px plus e().
            float offset = ProShotUtils.dpToPx(getResources().getConfiguration().screenWidthDp, getApplicationContext()) + viewPager.e();
            new Handler().postDelayed(new ReturnToPageRunnable(this, currentPage, offset), 10);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateLayoutForOrientation();
        updateControlsLayout(false, true);
        int currentPage = viewPager.c();
        // Without an adapter, only the layout updates above run.
        if (overlayPager != null) {
            // A page value of 201 gets ConfigChangeRunnable instead of a page restore.
            if (currentPage != 201) {
                float offset = ProShotUtils.dpToPx(configuration.screenWidthDp, getApplicationContext()) + viewPager.e();
                // Both runnables are delayed 100 ms, so they run after this callback returns.
                new Handler().postDelayed(new RestorePageRunnable(this, currentPage, offset), 100);
            } else {
                new Handler().postDelayed(new ConfigChangeRunnable(this), 100);
            }
            overlayPager.setPortrait(configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
        }
    }
}
