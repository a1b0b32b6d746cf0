package com.evtetix.proshot;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.app.AppCompatActivity;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Semaphore;

/**
 * Single activity that holds the camera2 session state, the capture pipeline and every view of the
 * camera UI. It receives sensor events and camera and capture callbacks itself, so all of that
 * state is shared through these fields rather than passed around.
 */
public class MainActivity extends AppCompatActivity implements SensorEventListener, CameraCallbacks, CaptureCallbackListener {

    static ProShotViewPager viewPager;

    static PagerController overlayPager;

    private static boolean introHintPending = false;

    /**
     * Stored as width over height. It is static, so the value outlives any one activity instance.
     */
    static float aspectRatio = 2.3333333F;

    // Display rotation to JPEG orientation
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    FrameLayout cameraContainer;
    RelativeLayout allCameraUIContainer;
    RelativeLayout interactionControlPanel;
    RelativeLayout bottomPanel;
    RelativeLayout decorativeEXIFStripe;
    RelativeLayout cameraPreviewButton;
    RelativeLayout cameraModeButtonView;
    RelativeLayout cameraModeDialBG;
    ModeDialTicksView leftKnobRing;
    ModeDialTicks_NonLegacyDevices cameraModeDialTicksNonLegacy;
    ModeDialTicks_LegacyDevices cameraModeDialTicksLegacy;
    RelativeLayout modeDialRoot;
    RelativeLayout driveModeDialContainer;
    RelativeLayout driveModeDialBG;
    DriveDialTicks driveDialTicks;
    RelativeLayout driveModeDialLabels;
    Underline modeUIUnderline;
    TextView cameraModeUITitle;
    TextView cameraLabel;
    RelativeLayout bottomPanel2;
    TextView descriptionText;
    RelativeLayout flashPanel;
    RelativeLayout flashPanel2;
    RelativeLayout timerPanel;
    RelativeLayout aePanel;
    RelativeLayout afPanel;
    TextView focusLabel;
    RelativeLayout ecSlideArea;
    ExposureCompensationDial ecDial;
    TextView ecDialHighText;
    TextView apertureLabel;
    RelativeLayout lensPanel;
    RelativeLayout driveModeButtonBackground;
    RelativeLayout cameraModeButtonBackground;
    RelativeLayout aspectRatioContainer;
    RelativeLayout aspectRatioUnderline;
    Button aspectRatioCustomButton;
    Button aspectRatio169Button;
    Button aspectRatio43Button;
    Button aspectRatio11Button;
    RelativeLayout aspectRatioBorderTop;
    RelativeLayout aspectRatioBorderBottom;
    RelativeLayout aspectRatioBorderLeft;
    RelativeLayout aspectRatioBorderRight;
    RelativeLayout portraitPanel;
    RelativeLayout aspectRatioBorderLeftHack;
    FrameLayout cameraModeSettingsContainer;
    FrameLayout driveModeSettingsContainer;
    RelativeLayout modeDial;
    RelativeLayout bottomBar;
    RelativeLayout controlPanel;
    RelativeLayout exposureLayout;
    RelativeLayout gestureLayer;
    TextView cameraModeButtonText;
    TextView cameraModeDescription;
    ImageView modeIcon;
    RightBar rightBar;
    FrameLayout contentFrame;
    Underline menuUnderline;
    RelativeLayout galleryPanel;
    ListView flashListView;
    ListView isoListView;
    ListView shutterListView;
    ListView exposureList;
    RelativeLayout flashButton;
    RelativeLayout bottomBar2;
    RelativeLayout isoSettingsPanel;
    RelativeLayout helpPanel;
    RelativeLayout formatPanel;
    PopupBackground popupBackground;
    LinearLayout indicatorRow;
    TextView aspectLabel;
    TextView fpsLabel;
    TextView afModeText;
    RelativeLayout levelIndicator;
    TextView levelText;
    LevelGauge levelGauge;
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
    ImageView focusFarIcon;
    ImageView focusNearIcon;
    FocusDialView focusDialView;
    RelativeLayout focusInfoPanel;
    ImageView mfAssistArrow;
    TextView focusAssistMultiplierText;
    ImageView exposureIcon;
    TextView batteryLabel;
    TextView countdownText;
    Button exposureCompensationButton;
    FocusArcsOuter focusArcsOuter;
    FocusArcsInner focusArcsInner;
    RelativeLayout exposureCompensationDialContainer;
    FrameLayout bottomFrame;
    RelativeLayout fadeLayer;
    RelativeLayout bottomControls;
    RelativeLayout aboutButtonButtonContainer;
    Button jpegRAWButton;
    Button gridButton;
    Button levelButton;
    TextView cameraButtonSecondaryText;
    EditText aspectWidthInput;
    EditText aspectHeightInput;
    RelativeLayout dialogPanel;
    RelativeLayout blankPanel;
    ImageView cameraFlipButton;
    TextView bracketLabel;
    ImageView recentPhotosThumbnail;
    TextView bracketValueLabel;
    TextView durationDisplay;
    FrameLayout cameraHolder;
    FrameLayout previewHolder;
    FrameLayout sideButtonsC;
    FrameLayout dialogHolder;
    RelativeLayout tapToFocusPanel;
    FrameLayout blurHolder;
    TextView intervalDisplay;
    RelativeLayout introLayout;
    TextView statusText;
    RelativeLayout appSoundsVibrateButton;
    RelativeLayout timestampPanel;
    RelativeLayout focusCircle;
    TextView infoText;
    RelativeLayout exposureDownButton;
    RelativeLayout exposureUpButton;
    RelativeLayout layer2;
    int captureMode;
    LocationManager locationManager;
    LocationListener locationListener;
    float panelHeight;
    Point screenSize;
    Button settingsButton;
    Button flashModeButton;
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
    TextView durationText;
    TextView fpsText;
    Button timelapseSmallButton;
    Button timelapseLargeButton;
    RelativeLayout brightnessButton;
    RelativeLayout cameraRollButton;
    RelativeLayout intervalPanel;
    TextView intervalLabel;
    TextView durationLabel;
    TextView frameCountLabel;
    ProgressBar progressBar;
    RelativeLayout normalModeButton;
    RelativeLayout bracketModeButton;
    SeekBar bracketSeekBar;
    com.evtetix.proshot.util.PrefsHelper prefsHelper;
    int burstCount;
    long recordingStartTime;
    boolean hasSmallProfile;
    boolean hasLargeProfile;
    Point displaySize;
    Date captureStartDate;
    Date lastCaptureDate;
    int captureIndex;
    TextView debugText;
    long lastTapTime;
    CountDownTimer countdownTimer;
    SoundPlayer orientationTracker;
    Timer timelapseTimer;
    Date sessionDate;
    Date nextShotTime;
    Date lastSaveDate;
    Timer recordTimer;
    com.evtetix.proshot.util.PhotoSaver photoSaver;
    com.evtetix.proshot.util.SessionListener fileHandler;
    TotalCaptureResult lastFrameData;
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
    boolean isMeteringSupported;
    boolean hasExtraProfile;
    Size imageSize;
    Context appContext;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    Rect sensorArraySize;
    final int burstLimit;
    final int maxTapDistance;
    final int minSwipeDistance;
    final int tickSpacing;
    final int dialRadius;
    final int dialTickHeight;
    final int labelOffset;
    final float pinchThreshold;
    final int previewWidthTarget;
    final int previewHeightTarget;
    final int maxBurstCount;
    final int minFocusDistance;
    final int burstModeCode;
    final int hdrModeCode;
    final int modeIndexManual;
    final int modeIndexVideo;
    final int modeIndexTimelapse;
    long frameDelayMs;
    String fileNumberPadding;
    int currentMode;
    int previousMode;
    int pendingMode;
    boolean isSettingsOpen;
    boolean isGalleryOpen;
    boolean isPhotoMode;
    boolean histogramActive;
    float currentOverlayAlpha;
    int orientationState;
    boolean gyroActive;
    boolean isTouchEnabled;
    ArrayList isoOptions;
    ArrayList burstFrames;
    ArrayList errorMessages;
    boolean isCapturing;
    int elapsedSeconds;
    final int[] intervalSecondsValues;
    final int[] durationMinutesValues;
    final int[] fpsValues;
    Handler mainHandler;
    List bracketValues;
    boolean introPending;
    boolean cameraReady;
    String dataChunkOne;
    String dataChunkTwo;
    String dataChunkThree;
    String dataChunkFour;
    String dataChunkFive;
    String dataChunkSix;
    String dataChunkSeven;
    String dataChunkEight;
    private BroadcastReceiver batteryReceiver;
    private BroadcastReceiver mediaReceiver;
    float zoomFactor;
    int cameraFacing;
    boolean isTimelapseRunning;
    boolean cameraBusy;
    boolean flashEnabled;
    boolean autoFocusEnabled;
    boolean exposureCompensationEnabled;
    boolean hasExposureLock;
    boolean focusVisible;
    boolean isPanoMode;
    boolean manualFocusEnabled;
    boolean isZoomedIn;
    float dialOffset;
    int isoIndex;
    int profileBitRate6;
    int timelapseBitRate;
    int evIndex;
    final int maxExposureNs;
    boolean hasCustomProfile;
    boolean has1006Profile;
    boolean has1005Profile;
    MeteringRectangle meteringRegion;
    int focusState;
    final int maxFramesPerSecond;
    final int maxBurstFrames;
    final TextureView.SurfaceTextureListener surfaceListener;
    int cameraState;
    private final CameraDevice.StateCallback cameraStateCallback;
    List captureResults;
    private final ImageReader.OnImageAvailableListener imageAvailableListener;
    int afState;
    int captureStage;
    Semaphore cameraLock;
    CameraCaptureSession.CaptureCallback captureCallback;
    private File outputFile;

    static {
        // Each value is a clockwise rotation in degrees and always a multiple of 90. ROTATION_0
        // gives 90, so with the display in its natural rotation the saved image is turned a
        // quarter turn.
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    /**
     * Every final field is assigned here, so adding a final field means adding its value below or
     * the class will not compile.
     */
    public MainActivity() {
        burstLimit = 250;
        maxTapDistance = 46;
        minSwipeDistance = 370;
        tickSpacing = 44;
        dialRadius = 135;
        dialTickHeight = 36;
        labelOffset = 22;
        pinchThreshold = 10.0F;
        // 1200 by 720 has a ratio of 1200 / 720 = 1.667 (5:3).
        previewWidthTarget = 1200;
        previewHeightTarget = 720;
        maxBurstCount = 3;
        minFocusDistance = 184;
        burstModeCode = 120;
        hdrModeCode = 0;
        modeIndexManual = 1;
        modeIndexVideo = 2;
        modeIndexTimelapse = 3;
        frameDelayMs = 35L;
        fileNumberPadding = "0001";
        currentMode = 0;
        previousMode = 0;
        // -1 differs from every mode index set in this constructor (0 to 3), so it cannot be
        // mistaken for a real mode.
        pendingMode = -1;
        isSettingsOpen = false;
        isGalleryOpen = false;
        isPhotoMode = false;
        histogramActive = false;
        currentOverlayAlpha = 0.0F;
        orientationState = 1;
        gyroActive = false;
        isTouchEnabled = false;
        isoOptions = new ArrayList<>();
        burstFrames = new ArrayList<>();
        errorMessages = new ArrayList<>();
        isCapturing = false;
        elapsedSeconds = 0;
        // These lists are in ascending order. Any index into them must stay below their lengths,
        // which are 9, 11 and 6 entries.
        intervalSecondsValues = new int[]{1, 2, 5, 10, 30, 60, 120, 300, 600};
        durationMinutesValues = new int[]{1, 2, 5, 10, 30, 60, 120, 360, 720, 1440, 9999};
        fpsValues = new int[]{24, 25, 30, 48, 50, 60};
        mainHandler = null;
        bracketValues = new ArrayList<>();
        introPending = false;
        cameraReady = false;
        dataChunkOne = "i3boKI69gakiXUvaKF19D23AHQS1gPQMFyMzRK/bLBgd4AmBXdy87xq/HCuIfsdLPIFnaTGfdk4wetr+6sdkljffMehfmlKI69gakNIAlkfaUanIcXZp/WkBkFTH2npbHNMB6hS1l0pBnfasluhqrDeP9gakiXMjYtCUCvXKyQOM5ygqrDePArAIMB82RNiXUvaKQMFyMBXdy8x8w/B0KMfsdLPIFnaTGfdk4wetr+6sdkljffMehfmlnNZg09snnUCvXKyH2/c2YjNhNB7QOM5ygMwdLxh3iW9EfWKQMFyMBXdy9D23AH0pBnfasluhPhflekjFUanIrDePArAIMB82RNiXUvaKQMFyMBX0Zg09snnUCvXKyH2/c2Yjj8wx56dB8O+q";
        dataChunkTwo = "349ptfzodP*rhaff9-qp98r4eFr9Hiuh38n3jIPO)njel-ASmlnNIAlkfasw/vrgcyligdwAfkjfpk/WkBkFTH2npbHNMB6hS1RyEJEcAvm9uIjz6B82z9RhYtC88jQfKxUOpgGMB2Q57rpB82RNA+qQkl0pBnfazHKJnj4raelfsdLewR2ZNhNB7QOM5ygII6teT85Ro9snnUCvXKyQOM5ygqrDj4raelfsdLPIFnaThPhflekjFUanIcXZppLU3kW32hfazHKJnj4raelfsdLPIFnS1gPQMFyMzRKZZNMey96MjYtC88jFyMzasdRK/deX0QcI8Y46I6tehtCc5oPwBEW3+0Zg09snnUFTH2npbHNMB6hS1l0pBnfasluhqrDel7Ne";
        dataChunkThree = "l0pBnfasluhPhflekjFUanIcXZppLU3kW32hfazHKJnj4raelfsdLPIFnaTGfdk4wetr+6sdkljffMehfi23SM0KMyAHMojQNCzFyMzRK/deX0QcI8Y6I6tec5oPwB0G0Zg09snnUCvXKyH2/c2YjjXLT/dT265ItnxF16P2VYySZZNMey96DePArAIMB82RNiXUvaKQMFyMBXdy8x8w/B0KMU3kW32hTGfdk4wetr+6sdzodP*rhaqrDePArAIMmlnNIAlkfasw/vrgcAfkjkFTH2npbHNMB9gakNIAlkfaUanIcXZp/WkBkFTH2npbHNMB6hS1lxF18r4eFr9Hiuh38n3jIPO)nOM5ygMwdLxh3iW9EfWhFA1bQVFOA+sbHNMB6hS1";
        dataChunkFour = "9snnUCvXKyQOM5ygqrDePArAIMB82RNiXUvaKQMFyMBXdy8x8w/B0KMU3kW32hTGfdk4wetr+6sdzodP*rhaqrDePArAIMfaslu65ItnxF18r4eFr9Hiuh38n3jIPO)njeQcI8Y6V+Y1fx8w/BIPO)njel-ASmlnNIAlkfai3boKI69gakiXMjYtC88jQfhR2K5zEnzII6teT85RoPg3UdxHmQEGKxUOpgGMB2Q57ANjw8qDiKKF19D23AHQS1gPQMFyMzRK/bcQNCzFyMzRK/deX0QcI8Y6I6tec5oPwBhS1l0pBnfasluhqrDeP9gakiXMjYtCUCvXKyQOMfdk4wetr+6sdkljDqq4afmlnNIAlkArAIMB82RNiXUvaKQMFyMBXdy8";
        dataChunkFive = "mlnNIAlkfasw/vrgcAfkjfpk/WkBkFTH2npbHNMB6hS1l0pBnfasluhqrDeP9gakiXMjYtC88jQfhR2K5zEnzII6teT85Ro9snnUCvXKyQOM5ygqrDj4raelfsdLPIFnaTGfdk4wetr+6sdkljffMehfmlnNIAlkfasw/vrgcAfkjkFTH2npbHNMB6hS1RyEJEcKF19D23AHQS1gPQMFyM32hfazHKJnj4raelfsd35faMB9kxQIwpJGhPDH1wiUSUxadeX0QcI8Y6V+Y1fx8w/B0KMyAHMkpi9wpiKn6SWefkjfpkMB6+FHhS1RWkBkyEJEcAvmdxHmQEp9OA+sbHNMB6hS1l0pBnfaRo9snl0pBnfasluhPhflekjFUanIcXZ0pBna";
        dataChunkSix = "MojQNCzFyMzasdRK/deX0QcI8Y46I6tehtCc5oPwBEW3+0Zg09snnUCvXKyH2/c2YjNhNB7QOM5ygMwdLxh3iW9EfWKQMFyMBXdy9D23AHQS1gPQMFyMzLBgd4AmBXdy87xq/HCuIQcI8Y6V+Y1fx8w/B0KMyAHMkpi9wpiKKF19D23AHQS1gPQMFyMzRK/bcAvm9uIjz6B82z9Rhc5oPwB0G0ZgxF16P2VYySZZNMey96MjYtC88jQfKxUOpgGMB2Q57rpB82RNA+qQkl0pBnfazHKJnj4raelfsdLewR2ZNhNB7QOM5ygMwdLxh3iW9EfWhFA1bQVFOA+sBCj10ANsAojQNCzH3upPGdi9ec5oPwB0G0Zg042lF8WxhO3j1P-QgUc9";
        dataChunkSeven = "j4raelfsdLPIFnaTGfdk4wetr+6sdkljffMehfmlKI69gakNIAlkfaUanIcXZpp9HiunUCvXKyQOM5ygqrDKJnj4raelfsd35faMB9kxQIwpJGhPDH1wiUSUZNhNB7QOM5ygMwdLxh3iW9EfWhFA1bQVFOA+sbHNMB6hS1l0pBnfaRo9snnUCvXKyQOM5ygqrDj4naTGfdk4wetr+6sdkljffMehfmlnheylookatmeimsomerandomtextmaybe3jIPO)njel-ASmlnNoKI69gakiXUvaKLPIFnaTGfaKQMFyMBXdy88ww1Bj4raelfsdLPIFnaTGfdbHNMB6hS1l0pBnfasYjjXLT/dT26qrDePArAIMBAYrpB82RNA+qQkE+T2bZO";
        dataChunkEight = "Afkjfpk/WkBkFTqrDePArAIMB82RNiXUvaKQMFyMBXdyanIcXZp/WkBkFTH2npbHNMB6hS1lxF18r4eFr9Hiuh38n3jIPO)nOM5ygMwdLxh3iW9EfWhFgMwdLxh3iW9EfWKQM349ptfzodP*rhaff9-qp98r4Gfdk4wetr+6sdkljffMehfi23SM09D23AHQS1gPQj4r+6sdkmlnNIAlkfasw/vrgcAfkjzFyMzRK/deX0QcI8Y6I6tec5oPwB0G0Zg05ygqrDePArAIhS1l0pBnfasluhqrDelfaRo9s85RoPg3Udwetr+6sdEfWhFA1bQVFkljfnKbO6aTPhflekjFads8dMcvHiRf3-Xz/23SGmaVkYn2I69gakiXUdLewR2Zv7M2";
        // The receivers and callbacks below are built once per activity instance and each receives
        // this activity, so they act on this instance's fields.
        batteryReceiver = new MessageReceiver(this);
        mediaReceiver = new MediaMessageReceiver(this);
        zoomFactor = 1.0F;
        cameraFacing = 1;
        isTimelapseRunning = false;
        cameraBusy = false;
        flashEnabled = false;
        autoFocusEnabled = false;
        exposureCompensationEnabled = false;
        hasExposureLock = false;
        focusVisible = false;
        isPanoMode = false;
        manualFocusEnabled = false;
        isZoomedIn = false;
        dialOffset = 0.5F;
        isoIndex = 0;
        profileBitRate6 = 0;
        timelapseBitRate = 0;
        evIndex = 0;
        maxExposureNs = 50000000;
        hasCustomProfile = false;
        has1006Profile = false;
        has1005Profile = false;
        meteringRegion = null;
        focusState = 0;
        maxFramesPerSecond = 15;
        maxBurstFrames = 3;
        surfaceListener = new SurfaceListener(this);
        cameraState = 0;
        cameraStateCallback = new CameraStateCallback(this);
        captureResults = new ArrayList<>();
        imageAvailableListener = new ImageAvailableHandler(this);
        afState = 0;
        captureStage = 0;
        // A single permit, so at most one holder at a time. Every acquire needs a matching
        // release, or the next acquire blocks.
        cameraLock = new Semaphore(1);
        captureCallback = new CaptureStateCallback(this);
        outputFile = null;
    }

    // Highlights the button of the selected timelapse video resolution
    final void updateTimelapseResolutionButtons() {
        // Only the value 0 selects the small button. Any other stored value, including an
        // unexpected one, selects the large button.
        if (AppSettings.prefs.getSettingInt("USER_PREFS_TIMELAPSE_VIDEO_RESOLUTION") == 0) {
            timelapseSmallButton.setBackground(getDrawable(com.evtetix.proshot.R.drawable.circular_button_selected));
            timelapseLargeButton.setBackground(getDrawable(com.evtetix.proshot.R.drawable.cameraroll_roundbuttonbackground));
        } else {
            timelapseSmallButton.setBackground(getDrawable(com.evtetix.proshot.R.drawable.cameraroll_roundbuttonbackground));
            timelapseLargeButton.setBackground(getDrawable(com.evtetix.proshot.R.drawable.circular_button_selected));
        }
    }

    /**
     * Slides the manual-focus assist arrow up by 60 dp over 1.5 s with a decelerating ease.
     */
    final void startMfAssistArrowAnimation() {
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, DisplayUtil.dpToPx(-60.0F, appContext));
        animation.setDuration(1500L);
        animation.setInterpolator(new DecelerateInterpolator(2.0F));
        // A repeat count of -1 repeats without end, so the animation keeps running until the
        // view's animation is cleared.
        animation.setRepeatCount(-1);
        animation.setRepeatMode(-1);
        mfAssistArrow.startAnimation(animation);
    }

    // Magnifies the preview 3x and slides the overlay away
    final void zoomInPreview() {
        // This flag is only recorded and is not checked before scaling. Two calls in a row give 3
        // × 3 = 9x, and one zoomOutPreview then leaves the preview at 3x.
        isZoomedIn = true;
        // The scale is multiplied rather than set to a fixed value, so any scale already applied
        // to the view is kept. For example, a base of 1.2 becomes 3.6.
        textureView.setScaleX(textureView.getScaleX() * 3.0F);
        textureView.setScaleY(textureView.getScaleY() * 3.0F);
        // The cast truncates toward zero. At a density of 2.625, -50 dp is -131.25 px, which
        // becomes -131.
        int offset = (int) DisplayUtil.dpToPx(-50.0F, appContext);
        // Cancels any slide still running, for example from a quick zoom out and back in, so the
        // new animation starts from the view's current place.
        dimOverlay.clearAnimation();
        TranslateAnimation animation;
        // In orientation state 1 the overlay slides along the y axis. In every other state it
        // slides along the x axis by the same offset.
        if (orientationState == 1) {
            animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, offset);
        } else {
            animation = new TranslateAnimation(0.0F, offset, 0.0F, 0.0F);
        }
        animation.setDuration(300L);
        animation.setInterpolator(new DecelerateInterpolator(2.0F));
        // The listener receives the same pixel offset the animation uses, so whatever it does at
        // the end of the slide matches the distance moved.
        animation.setAnimationListener(new ZoomInAnimationListener(this, offset));
        // setAnimation only attaches the animation. It does not call startAnimation the way
        // startMfAssistArrowAnimation does.
        dimOverlay.setAnimation(animation);
    }

    // Restores the preview scale and brings the overlay back
    final void zoomOutPreview() {
        isZoomedIn = false;
        // Dividing by 3 reverses one zoomInPreview, so calls must stay paired one to one. The
        // division runs even when isZoomedIn is already false.
        textureView.setScaleX(textureView.getScaleX() / 3.0F);
        textureView.setScaleY(textureView.getScaleY() / 3.0F);
        // This is the positive counterpart of the -50 dp offset used when zooming in, truncated
        // the same way by the int cast.
        int offset = (int) DisplayUtil.dpToPx(50.0F, appContext);
        dimOverlay.clearAnimation();
        // The slide back is posted 35 ms later instead of starting now. The animation cleared on
        // the line above therefore has time to end before the runnable acts with this offset.
        dimOverlay.postDelayed(new ZoomOutRunnable(this, offset), 35L);
    }
}
