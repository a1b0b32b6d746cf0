package com.evtetix.proshot;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import android.widget.Toast;
import com.evtetix.proshot.billing.PurchaseHelper;
import com.evtetix.proshot.billing.ResultCallback;
import com.evtetix.proshot.session.SessionListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Single activity that holds the camera2 session state, the capture pipeline and every view of the
 * camera UI. It receives sensor events and camera and capture callbacks itself, so all of that
 * state is shared through these fields rather than passed around.
 */public class MainActivity extends AppCompatActivity implements SensorEventListener, PointPairCheck, ProgressListener {

    /**
     * Static so that the static helpers showPage and setSwipeEnabled can reach the pager. Both
     * check it for null because it is assigned only in onCreate. updatePreviewLayout and
     * onConfigurationChanged treat page 201 of this pager as the camera page.
     */
    static ProShotViewPager viewPager;

    /**
     * Replaced by a new CameraRollPagerAdapter on every onComplete call. onBackPressed and
     * onConfigurationChanged skip their page restore while it is still null.
     */
    static CameraRollPagerAdapter cameraRollAdapter;

    /**
     * Set through setPendingReset and consumed once in onResume. There it sets introPending and
     * schedules the guide, but only when HAS_PLAYED_INTRO is already true; otherwise the tutorial
     * activity starts and the flag stays set.
     */
    private static boolean introHintPending = false;

    /**
     * Custom width divided by height. The default 2.3333333 equals the 21:9 that onCreate writes
     * as the first-run custom ratio. onCreate and applyCustomAspectRatio overwrite it from the
     * stored sides, and updatePreviewTransform and updatePreviewLayout read it when the custom
     * ratio (index 0) is selected.
     */
    static float aspectRatio = 2.3333333F;

    // Display rotation to JPEG orientation
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    RelativeLayout allCameraUIContainer;
    RelativeLayout interactionControlPanel;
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
    TextView driveModeUITitle;
    RelativeLayout flashRightBarItem;
    RelativeLayout flashRightBarContainer;
    RelativeLayout isoRightBarContainer;
    RelativeLayout wbRightBarContainer;
    RelativeLayout shutterRightBarContainer;
    TextView onScreenItemValueText;
    RelativeLayout ecSlideArea;
    ExposureCompensationDial ecDial;
    TextView ecDialHighText;
    TextView ecDialLowText;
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
    RelativeLayout aspectRatioBorderLeftHack;
    FrameLayout cameraModeSettingsContainer;
    FrameLayout driveModeSettingsContainer;
    RelativeLayout modeDial;
    RelativeLayout bottomBar;
    RelativeLayout controlPanel;
    RelativeLayout exposureLayout;
    RelativeLayout exposureCompensationDialContainer;
    TextView cameraModeButtonText;
    TextView cameraModeDescription;
    RightBar rightBar;
    FrameLayout contentFrame;
    Underline menuUnderline;
    RelativeLayout rightBarExpandedInnerContainer;
    ListView flashListView;
    ListView isoListView;
    ListView shutterListView;
    PopupBackground popupBackground;
    TextView levelText;
    LevelGauge levelGauge;
    ImageView focusFarIcon;
    ImageView focusNearIcon;
    FocusDialView focusDialView;
    ImageView mfAssistArrow;
    TextView focusAssistMultiplierText;
    ImageView exposureIcon;
    Button exposureCompensationButton;
    FocusArcsOuter focusArcsOuter;
    FocusArcsInner focusArcsInner;
    RelativeLayout aboutButtonButtonContainer;
    Button jpegRAWButton;
    Button gridButton;
    Button levelButton;
    TextView cameraButtonSecondaryText;
    EditText aspectWidthInput;
    EditText aspectHeightInput;
    ImageView cameraFlipButton;
    ImageView recentPhotosThumbnail;
    TextView bracketValueLabel;
    TextView durationDisplay;
    TextView intervalDisplay;
    TextView statusText;
    RelativeLayout appSoundsVibrateButton;
    RelativeLayout timestampPanel;
    RelativeLayout focusCircle;
    TextView infoText;
    RelativeLayout exposureDownButton;
    RelativeLayout exposureUpButton;
    RelativeLayout layer2;
    /**
     * Drive mode chosen on the right dial: 0 photo, 1 self-timer, 2 timelapse and 3 video.
     * performCaptureAction, setMode, createPreviewSession and restartPreview all branch on these
     * four values.
     */
    int captureMode;
    LocationManager locationManager;
    LocationListener locationListener;
    float panelHeight;
    Point screenSize;
    Point focusPoint;
    Button flashModeButton;
    RelativeLayout timelapsePhotoButton;
    RelativeLayout timelapseVideoButton;
    ResultCallback prefsHelper;
    /**
     * Metered sensitivity that applyCaptureSettings uses as the base for manual exposure. When the
     * user fixes ISO or shutter, the other value is scaled so that ISO times exposure time stays
     * equal to this metered pair.
     */
    int meteredIso;
    /**
     * Metered exposure time in nanoseconds, the same unit as the shutter option values and
     * CaptureRequest.SENSOR_EXPOSURE_TIME. In mode 1 applyCaptureSettings scales it by the ISO
     * ratio to derive the shutter time.
     */
    long meteredExposureTime;
    boolean has720pProfile;
    boolean has1080pProfile;
    Point displaySize;
    Date captureStartDate;
    Date lastCaptureDate;
    int captureIndex;
    TextView debugText;
    long lastTapTime;
    CountDownTimer countdownTimer;
    SoundPlayer soundPlayer;
    Timer timelapseTimer;
    Date sessionDate;
    Date nextShotTime;
    Date lastSaveDate;
    Timer recordTimer;
    PurchaseHelper photoSaver;
    SessionListener fileHandler;
    TotalCaptureResult lastFrameData;
    private String cameraId;
    AutoFitTextureView textureView;
    /**
     * Null until a session has been configured. restartPreview retries every 200 ms while it is
     * null, startPreview and stopPreview do nothing without it, and closeCamera closes and clears
     * it.
     */
    CameraCaptureSession captureSession;
    CameraDevice cameraDevice;
    private Size previewSize;
    private Size videoSize;
    /**
     * Created by prepareOutputSizes before each recording, then released and nulled by
     * stopRecording and closeCamera. Whether it is null also decides, in video and video-timelapse
     * modes, between the preview template and the record template in createPreviewSession and
     * restartPreview.
     */
    MediaRecorder mediaRecorder;
    boolean isRecording;
    private HandlerThread backgroundThread;
    private HandlerThread imageThread;
    /**
     * Handler on the CameraBackground thread. It receives the camera device callbacks and every
     * repeating request, and it is null between stopBackgroundThreads and the next
     * startBackgroundThreads.
     */
    Handler backgroundHandler;
    /**
     * Handler on the ProcessingImageBackground thread. configureCameraOutputs registers the
     * image-available listener of both ImageReaders on it, which keeps image handling off the
     * camera callback thread.
     */
    Handler imageHandler;
    /**
     * JPEG reader from configureCameraOutputs. Its surface is an output of every photo session and
     * a target of every still capture that is not RAW-only.
     */
    private ImageReader imageReader;
    private ImageReader rawImageReader;
    /**
     * Builder of the repeating preview request. restartPreview and createPreviewSession replace it
     * with a fresh builder each time, so a key set on the old builder is lost unless
     * applyCaptureSettings writes it again.
     */
    CaptureRequest.Builder requestBuilder;
    private CaptureRequest previewRequest;
    /**
     * Characteristics of the camera chosen by openCamera2. applyCaptureSettings,
     * getExposureCompensation and isAllowed read ranges and limits from it, so it must be set
     * before the first request is built.
     */
    CameraCharacteristics cameraCharacteristics;
    boolean has2160pProfile;
    boolean hasExtraProfile;
    Size imageSize;
    Context appContext;
    private SensorManager sensorManager;
    private Sensor rotationVectorSensor;
    /**
     * Active sensor area. computeCropRegion centres its zoom crop inside it.
     */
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
    /**
     * Besides its name, this value seeds the Random in onCreate. Changing it changes how onCreate
     * reorders the string it hands to PurchaseHelper.
     */
    long frameDelayMs;
    /**
     * Passed as the second argument of launchPurchaseFlow in launchPurchase.
     */
    String fileNumberPadding;
    int currentMode;
    int previousMode;
    /**
     * -1 means no transform is pending. toggleRightPanel stores previousMode here when the drive
     * dial closes after being opened in photo or timer mode. The next close in a non-video mode
     * then re-runs updatePreviewTransform and resets it to -1.
     */
    int pendingMode;
    boolean viewsInitialized;
    boolean listenersBound;
    boolean cameraModeDialOpen;
    boolean driveModeDialOpen;
    /**
     * Either 0 or 0.4, the alpha that fadeOverlay last faded viewfinderFadeLayer towards.
     * fadeOverlay starts a new fade only when the target differs, so repeated calls in the same
     * direction leave the layer alone.
     */
    float currentOverlayAlpha;
    /**
     * Orientation the interface is laid out for. updateLevelFromRotation sets it from the rotation
     * sensor rather than from the configuration, onPause forces it back to portrait, and every
     * layout method branches on it.
     */
    int orientationState;
    boolean rightMenuOpen;
    boolean isTouchEnabled;
    /**
     * KeyValue lists behind the ISO, shutter and white-balance list views. The stored settings
     * hold indexes into them, and value is an Integer ISO, a Long exposure time in nanoseconds and
     * an Integer AWB mode respectively.
     */
    ArrayList<KeyValue> isoOptions;
    ArrayList<KeyValue> shutterOptions;
    ArrayList<KeyValue> whiteBalanceOptions;
    boolean isCapturing;
    int elapsedSeconds;
    /**
     * Lookup tables indexed by stored preferences: interval seconds by
     * USER_PREFS_TIMELAPSE_INTERVAL_INDEX, duration minutes by USER_PREFS_TIMELAPSE_DURATION_INDEX
     * and playback frame rate by USER_PREFS_TIMELAPSE_VIDEO_FPS_INDEX. onCreate sets the seek bar
     * maxima to each length minus one, so the stored progress is always a valid index.
     */
    final int[] intervalSecondsValues;
    final int[] durationMinutesValues;
    final int[] fpsValues;
    Handler mainHandler;
    /**
     * Raw list of bracket steps. updateBracketModeUi formats the entry at USER_PREFS_BRACKET_INDEX
     * with %.1f, so entries must be Float or Double.
     */
    List bracketValues;
    /**
     * Set while the guide is pending or running. updateLevelFromRotation switches orientation only
     * while it is false.
     */
    boolean introPending;
    /**
     * When false, performCaptureAction shows the unlock dialog instead of taking any capture.
     */
    boolean cameraReady;
    String dataChunkOne;
    String dataChunkTwo;
    String dataChunkThree;
    String dataChunkFour;
    String dataChunkFive;
    String dataChunkSix;
    String dataChunkSeven;
    String dataChunkEight;
    /**
     * Registered in onResume for the actions custom-event-name and custom-event-name1 and
     * unregistered in onPause. onWindowFocusChanged broadcasts the second action on every focus
     * change.
     */
    private BroadcastReceiver messageReceiver;
    private BroadcastReceiver focusMessageReceiver;
    /**
     * Zoom measured as an area factor rather than a linear one. computeCropRegion shrinks each
     * side by its square root and applyZoom shows the root as the label. isAllowed keeps it
     * between 1 and the smaller of 100 and the squared maximum digital zoom, and onResume resets
     * it to 1.
     */
    float zoomFactor;
    int cameraFacing;
    /**
     * While set, restartPreview skips its delayed ApplyFlagRunnable, and applyCaptureSettings
     * writes the manual ISO and exposure time in modes 2 to 4. closeCamera clears it.
     */
    boolean isTimelapseRunning;
    boolean cameraBusy;
    boolean flashEnabled;
    boolean autoFocusEnabled;
    boolean exposureCompensationEnabled;
    boolean hasManualIso;
    boolean hasManualShutter;
    boolean hasManualFocus;
    boolean manualFocusEnabled;
    boolean isZoomedIn;
    /**
     * Manual focus dial position from 0 to 1. In applyCaptureSettings, 0 gives the lens minimum
     * focus distance value and 1 the hyperfocal distance value.
     */
    float dialOffset;
    int bitRate720p;
    int bitRate1080p;
    int bitRate2160p;
    int videoEncodingBitRate;
    final int maxExposureNs;
    boolean hasTimelapse2160pProfile;
    boolean hasTimelapse1080pProfile;
    boolean hasTimelapse720pProfile;
    /**
     * Tap-to-focus region. While it is set, autofocus is enabled and manual focus is off,
     * applyCaptureSettings meters AF and AE on it and uses single AF. resetFocusReticles clears
     * it.
     */
    MeteringRectangle meteringRegion;
    int pendingImageCount;
    final int maxFramesPerSecond;
    final int maxBurstFrames;
    final TextureView.SurfaceTextureListener surfaceListener;
    int cameraState;
    private final CameraDevice.StateCallback cameraStateCallback;
    /**
     * Held image savers. captureImage compares their count with pendingImageCount at the 15-image
     * limit.
     */
    List<ImageSaver> captureResults;
    private final ImageReader.OnImageAvailableListener imageAvailableListener;
    /**
     * Autofocus phase for photo capture. resetFocusReticles and cancelAutoFocus set 0;
     * performCaptureAction reads 0 as start autofocus and 6 as ready to shoot, and it stores 5
     * when a still capture has been issued.
     */
    int afState;
    /**
     * Capture phase. A value of 1 keeps scheduleNextCapture shooting, lets performCaptureAction
     * capture without autofocus and blocks orientation switches. A value of 4 makes the photo
     * branch return false, and 5 holds the fade layer in hideFadeLayer. stopRecording resets it to
     * 0.
     */
    int captureStage;
    /**
     * One-permit semaphore shared by openCamera2 and closeCamera, so that an open and a close
     * never run at the same time.
     */
    Semaphore cameraLock;
    CameraCaptureSession.CaptureCallback captureCallback;
    /**
     * File of the current recording, set by prepareRecorder and handed to the media scanner by
     * stopRecording.
     */
    private File outputFile;

    FrameLayout baseFrameLayout;
    RelativeLayout panelLayout;
    RelativeLayout controlsLayout;
    RelativeLayout overlayLayout;
    RelativeLayout topLayout;
    RelativeLayout sideLayout;
    EditText customAspectWidthInput;
    EditText customAspectHeightInput;
    float dialSize;
    TextView timelapseIntervalText;
    int defaultOffset;
    long eventTime;
    String pendingText;
    boolean showAllDialMarkers;
    boolean keepAllDialMarkers;
    RelativeLayout focusArcsContainer;
    /**
     * Exposure mode chosen on the left dial: 0 Auto, 1 P (shown as M without manual ISO), 2 M, 3
     * C1 and 4 C2. Modes 0 to 2 share one stored settings list, while 3 and 4 each have their own.
     */
    int cameraMode;
	/**
	 * True when updateLevelFromRotation entered landscape with roll near -90. It selects the +90
	 * matrix rotation in updatePreviewTransform and the gauge formula for reverse landscape.
	 */
	boolean isReverseLandscape;
    FrameLayout cameraButton;
    TextView exposureLabel;
    FrameLayout timerModeSettingsContainer;
    int exposureMode;
    int videoModeCode;
    int shootingState;
	RelativeLayout cameraModeDialContainer, cameraModeDialLabels;

	int permissionRequestCode;
    FrameLayout uiAndViewfinderContainer;
    RelativeLayout mainUIContainer;
    RelativeLayout driveModeButtonView;
    RelativeLayout modeUISettingsContainer;
    TextView rightBarExpandedDesc;
    RelativeLayout settingsRightBarContainer;
    RelativeLayout photosButtonView;
    RelativeLayout viewfinderContainer;
    RelativeLayout modeDialLabelAuto;
    RelativeLayout modeDialLabelP;
    RelativeLayout modeDialLabelM;
    RelativeLayout modeDialLabelC1;
    RelativeLayout modeDialLabelC2;
    ImageView driveModeButtonIcon;
    ListView wbListView;
    RelativeLayout isoRightBarItem;
    RelativeLayout wbRightBarItem;
    RelativeLayout shutterRightBarItem;
    RelativeLayout settingsRightBarItem;
    LinearLayout rightBarItemsLinearLayout;
    TextView rightBarExpandedTitle;
    TextView videoBitrateStatsText;
    TextView cameraButtonFocusTypeText;
    RelativeLayout levelGaugeContainer;
    TextView levelDegreesText;
    ImageView resetCameraModeButton;
    Button video720pButton;
    Button video1080pButton;
    Button video4KButton;
    Button videoFrameRate24;
    Button videoFrameRate25;
    Button videoFrameRate30;
    Button videoQualityL;
    Button videoQualityHQ;
    Button videoQualitySHQ;
    RelativeLayout focusDialContainer;
    ImageView focusDialFarIcon;
    ImageView focusDialNearIcon;
    RelativeLayout mfAssistArrowContainer;
    ImageView switchCameraOrFocusModeButtonImage;
    TextView switchCameraOrFocusModeButtonText;
    TextView timerText;
    Button timer1SecondButton;
    FrameLayout switchCameraOrFocusModeButton;
    RelativeLayout viewfinderFadeLayer;
    RelativeLayout cameraAndDriveDialButtons;
    RelativeLayout gridContainer;
    RelativeLayout modeUIContainer;
    ImageView rightBarFlashIcon;
    TextView rightBarISOText;
    ImageView rightBarWBIcon;
    TextView rightBarWBText;
    TextView rightBarShutterText;
    FrameLayout normalSettingsContainer;
    FrameLayout timerSettingsContainer;
    FrameLayout timelapseSettingsContainer;
    FrameLayout videoSettingsContainer;
    RelativeLayout cameraButtonsContainer;
    TextView bracketText;
    RelativeLayout videoContainer;
    TextView videoTimeText;
    RelativeLayout tutorialCursor;
    RelativeLayout tutorialCursorClickCircle;
    TextView tutorialProgressText;
    RelativeLayout tutorialBackground;
    RelativeLayout unlockAppButton;
    Button timer2SecondButton;
    Button timer3SecondButton;
    Button timer5SecondButton;
    Button timer10SecondButton;
    Button timer20SecondButton;
    Button timer30SecondButton;
    SeekBar timelapseIntervalSeekBar;
    SeekBar timelapseDurationSeekBar;
    SeekBar timelapseVideoFPSSeekBar;
    TextView timelapseDurationText;
    TextView timelapseVideoFPSText;
    Button timelapseVideo1080pButton;
    Button timelapseVideo4KButton;
    RelativeLayout screenBrightnessButton;
    RelativeLayout locationButton;
    RelativeLayout timelapseContainer;
    TextView timelapseTimerText;
    TextView timelapseFrameCountText;
    TextView timelapseTimeLeftText;
    ProgressBar savingImagesProgressIndicator;
    RelativeLayout singleShootingButton;
    RelativeLayout bracketShootingButton;
    SeekBar bracketingSeekBar;
    int configValue;
    RelativeLayout locationLabel;
    TextView detailText;
    Date captureDate;
    boolean cameraOpened;
    boolean sessionConfigured;
    Size defaultPreviewSize;
    ArrayList capturedFiles;
    ArrayList pendingFiles;
    int exposureState;
    int whiteBalanceState;
    int flashState;
    int focusAreaSize;
    int pendingCaptures;
    Semaphore cameraOpenCloseLock;

    static {
        // Example: ROTATION_0 gives 90 and ROTATION_270 gives 180. captureImage and
        // prepareRecorder both read this table, so stills and videos get their orientation from
        // the same mapping.
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    /**
     * Sets the final constants and the initial state before onCreate runs. The listener and
     * callback objects created here hold a reference to this activity and exist before any view or
     * camera is set up.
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
        pendingMode = -1;
        viewsInitialized = false;
        listenersBound = false;
        cameraModeDialOpen = false;
        driveModeDialOpen = false;
        currentOverlayAlpha = 0.0F;
        orientationState = Configuration.ORIENTATION_PORTRAIT;
        rightMenuOpen = false;
        isTouchEnabled = false;
        isoOptions = new ArrayList<>();
        shutterOptions = new ArrayList<>();
        whiteBalanceOptions = new ArrayList<>();
        isCapturing = false;
        elapsedSeconds = 0;
        // With the first-run interval index 3 the interval is 10 s. With the first-run duration
        // index 10, the last entry 9999 is selected, which startTimelapse and onCreate treat as no
        // limit rather than as minutes.
        intervalSecondsValues = new int[]{1, 2, 5, 10, 30, 60, 120, 300, 600};
        durationMinutesValues = new int[]{1, 2, 5, 10, 30, 60, 120, 360, 720, 1440, 9999};
        fpsValues = new int[]{24, 25, 30, 48, 50, 60};
        mainHandler = null;
        bracketValues = new ArrayList<>();
        introPending = false;
        cameraReady = false;
        // These eight strings must stay exactly as written. onCreate reads their characters by
        // position, so editing, reflowing or reordering any of them changes the string given to
        // PurchaseHelper.
        dataChunkOne = "i3boKI69gakiXUvaKF19D23AHQS1gPQMFyMzRK/bLBgd4AmBXdy87xq/HCuIfsdLPIFnaTGfdk4wetr+6sdkljffMehfmlKI69gakNIAlkfaUanIcXZp/WkBkFTH2npbHNMB6hS1l0pBnfasluhqrDeP9gakiXMjYtCUCvXKyQOM5ygqrDePArAIMB82RNiXUvaKQMFyMBXdy8x8w/B0KMfsdLPIFnaTGfdk4wetr+6sdkljffMehfmlnNZg09snnUCvXKyH2/c2YjNhNB7QOM5ygMwdLxh3iW9EfWKQMFyMBXdy9D23AH0pBnfasluhPhflekjFUanIrDePArAIMB82RNiXUvaKQMFyMBX0Zg09snnUCvXKyH2/c2Yjj8wx56dB8O+q";
        dataChunkTwo = "349ptfzodP*rhaff9-qp98r4eFr9Hiuh38n3jIPO)njel-ASmlnNIAlkfasw/vrgcyligdwAfkjfpk/WkBkFTH2npbHNMB6hS1RyEJEcAvm9uIjz6B82z9RhYtC88jQfKxUOpgGMB2Q57rpB82RNA+qQkl0pBnfazHKJnj4raelfsdLewR2ZNhNB7QOM5ygII6teT85Ro9snnUCvXKyQOM5ygqrDj4raelfsdLPIFnaThPhflekjFUanIcXZppLU3kW32hfazHKJnj4raelfsdLPIFnS1gPQMFyMzRKZZNMey96MjYtC88jFyMzasdRK/deX0QcI8Y46I6tehtCc5oPwBEW3+0Zg09snnUFTH2npbHNMB6hS1l0pBnfasluhqrDel7Ne";
        dataChunkThree = "l0pBnfasluhPhflekjFUanIcXZppLU3kW32hfazHKJnj4raelfsdLPIFnaTGfdk4wetr+6sdkljffMehfi23SM0KMyAHMojQNCzFyMzRK/deX0QcI8Y6I6tec5oPwB0G0Zg09snnUCvXKyH2/c2YjjXLT/dT265ItnxF16P2VYySZZNMey96DePArAIMB82RNiXUvaKQMFyMBXdy8x8w/B0KMU3kW32hTGfdk4wetr+6sdzodP*rhaqrDePArAIMmlnNIAlkfasw/vrgcAfkjkFTH2npbHNMB9gakNIAlkfaUanIcXZp/WkBkFTH2npbHNMB6hS1lxF18r4eFr9Hiuh38n3jIPO)nOM5ygMwdLxh3iW9EfWhFA1bQVFOA+sbHNMB6hS1";
        dataChunkFour = "9snnUCvXKyQOM5ygqrDePArAIMB82RNiXUvaKQMFyMBXdy8x8w/B0KMU3kW32hTGfdk4wetr+6sdzodP*rhaqrDePArAIMfaslu65ItnxF18r4eFr9Hiuh38n3jIPO)njeQcI8Y6V+Y1fx8w/BIPO)njel-ASmlnNIAlkfai3boKI69gakiXMjYtC88jQfhR2K5zEnzII6teT85RoPg3UdxHmQEGKxUOpgGMB2Q57ANjw8qDiKKF19D23AHQS1gPQMFyMzRK/bcQNCzFyMzRK/deX0QcI8Y6I6tec5oPwBhS1l0pBnfasluhqrDeP9gakiXMjYtCUCvXKyQOMfdk4wetr+6sdkljDqq4afmlnNIAlkArAIMB82RNiXUvaKQMFyMBXdy8";
        dataChunkFive = "mlnNIAlkfasw/vrgcAfkjfpk/WkBkFTH2npbHNMB6hS1l0pBnfasluhqrDeP9gakiXMjYtC88jQfhR2K5zEnzII6teT85Ro9snnUCvXKyQOM5ygqrDj4raelfsdLPIFnaTGfdk4wetr+6sdkljffMehfmlnNIAlkfasw/vrgcAfkjkFTH2npbHNMB6hS1RyEJEcKF19D23AHQS1gPQMFyM32hfazHKJnj4raelfsd35faMB9kxQIwpJGhPDH1wiUSUxadeX0QcI8Y6V+Y1fx8w/B0KMyAHMkpi9wpiKn6SWefkjfpkMB6+FHhS1RWkBkyEJEcAvmdxHmQEp9OA+sbHNMB6hS1l0pBnfaRo9snl0pBnfasluhPhflekjFUanIcXZ0pBna";
        dataChunkSix = "MojQNCzFyMzasdRK/deX0QcI8Y46I6tehtCc5oPwBEW3+0Zg09snnUCvXKyH2/c2YjNhNB7QOM5ygMwdLxh3iW9EfWKQMFyMBXdy9D23AHQS1gPQMFyMzLBgd4AmBXdy87xq/HCuIQcI8Y6V+Y1fx8w/B0KMyAHMkpi9wpiKKF19D23AHQS1gPQMFyMzRK/bcAvm9uIjz6B82z9Rhc5oPwB0G0ZgxF16P2VYySZZNMey96MjYtC88jQfKxUOpgGMB2Q57rpB82RNA+qQkl0pBnfazHKJnj4raelfsdLewR2ZNhNB7QOM5ygMwdLxh3iW9EfWhFA1bQVFOA+sBCj10ANsAojQNCzH3upPGdi9ec5oPwB0G0Zg042lF8WxhO3j1P-QgUc9";
        dataChunkSeven = "j4raelfsdLPIFnaTGfdk4wetr+6sdkljffMehfmlKI69gakNIAlkfaUanIcXZpp9HiunUCvXKyQOM5ygqrDKJnj4raelfsd35faMB9kxQIwpJGhPDH1wiUSUZNhNB7QOM5ygMwdLxh3iW9EfWhFA1bQVFOA+sbHNMB6hS1l0pBnfaRo9snnUCvXKyQOM5ygqrDj4naTGfdk4wetr+6sdkljffMehfmlnheylookatmeimsomerandomtextmaybe3jIPO)njel-ASmlnNoKI69gakiXUvaKLPIFnaTGfaKQMFyMBXdy88ww1Bj4raelfsdLPIFnaTGfdbHNMB6hS1l0pBnfasYjjXLT/dT26qrDePArAIMBAYrpB82RNA+qQkE+T2bZO";
        dataChunkEight = "Afkjfpk/WkBkFTqrDePArAIMB82RNiXUvaKQMFyMBXdyanIcXZp/WkBkFTH2npbHNMB6hS1lxF18r4eFr9Hiuh38n3jIPO)nOM5ygMwdLxh3iW9EfWhFgMwdLxh3iW9EfWKQM349ptfzodP*rhaff9-qp98r4Gfdk4wetr+6sdkljffMehfi23SM09D23AHQS1gPQj4r+6sdkmlnNIAlkfasw/vrgcAfkjzFyMzRK/deX0QcI8Y6I6tec5oPwB0G0Zg05ygqrDePArAIhS1l0pBnfasluhqrDelfaRo9s85RoPg3Udwetr+6sdEfWhFA1bQVFkljfnKbO6aTPhflekjFads8dMcvHiRf3-Xz/23SGmaVkYn2I69gakiXUdLewR2Zv7M2";
        messageReceiver = new MessageReceiver(this);
        focusMessageReceiver = new FocusMessageReceiver(this);
        zoomFactor = 1.0F;
        cameraFacing = CameraCharacteristics.LENS_FACING_BACK;
        isTimelapseRunning = false;
        cameraBusy = false;
        flashEnabled = false;
        autoFocusEnabled = false;
        exposureCompensationEnabled = false;
        hasManualIso = false;
        hasManualShutter = false;
        hasManualFocus = false;
        manualFocusEnabled = false;
        isZoomedIn = false;
        dialOffset = 0.5F;
        bitRate720p = 0;
        bitRate1080p = 0;
        bitRate2160p = 0;
        videoEncodingBitRate = 0;
        maxExposureNs = 50000000;
        hasTimelapse2160pProfile = false;
        hasTimelapse1080pProfile = false;
        hasTimelapse720pProfile = false;
        meteringRegion = null;
        pendingImageCount = 0;
        maxFramesPerSecond = 15;
        maxBurstFrames = 3;
        // These callbacks are created once per activity instance. onResume, openCamera2,
        // configureCameraOutputs and the capture paths pass the same objects to the TextureView
        // and the camera APIs.
        surfaceListener = new SurfaceListener(this);
        cameraState = 0;
        cameraStateCallback = new CameraStateCallback(this);
        captureResults = new ArrayList<>();
        imageAvailableListener = new ImageAvailableHandler(this);
        afState = 0;
        captureStage = 0;
        cameraLock = new Semaphore(1);
        captureCallback = new CaptureStateCallback(this);
        outputFile = null;
    }

    // Highlights the button of the selected timelapse video resolution
    final void updateTimelapseResolutionButtons() {
        // A stored value of 0 selects 1080p and any other value selects 4K. Exactly one of the two
        // buttons gets the selected background.
        if (AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_VIDEO_RESOLUTION") == 0) {
            timelapseVideo1080pButton.setBackground(getDrawable(R.drawable.circular_button_selected));
            timelapseVideo4KButton.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
        } else {
            timelapseVideo1080pButton.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
            timelapseVideo4KButton.setBackground(getDrawable(R.drawable.circular_button_selected));
        }
    }

    final void startMfAssistArrowAnimation() {
        // Moves the arrow 60 dp up over 1.5 s on a decelerating curve. It keeps repeating until
        // the view's animation is cleared.
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, ProShotUtils.dpToPx(-60.0F, appContext));
        animation.setDuration(1500L);
        animation.setInterpolator(new DecelerateInterpolator(2.0F));
        // An infinite repeat count keeps the animation running until the
        // view's animation is cleared.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(-1);
        mfAssistArrow.startAnimation(animation);
    }

    // Magnifies the preview 3x and slides the overlay away
    final void zoomInPreview() {
        // Scales relative to the current scale, so each call must be paired with one
        // zoomOutPreview, which divides by 3. Two zoom-ins in a row would leave the preview at 9
        // times its scale. isZoomedIn records which of the two ran last.
        isZoomedIn = true;
        textureView.setScaleX(textureView.getScaleX() * 3.0F);
        textureView.setScaleY(textureView.getScaleY() * 3.0F);
        int offset = (int) ProShotUtils.dpToPx(-50.0F, appContext);
        focusDialContainer.clearAnimation();
        TranslateAnimation animation;
        // In portrait the focus dial slides along the y axis. In every other state it
        // slides along the x axis by the same offset.
        if (orientationState == Configuration.ORIENTATION_PORTRAIT) {
            animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, offset);
        } else {
            animation = new TranslateAnimation(0.0F, offset, 0.0F, 0.0F);
        }
        animation.setDuration(300L);
        animation.setInterpolator(new DecelerateInterpolator(2.0F));
        animation.setAnimationListener(new TranslateEndAnimationListener(this, offset));
        focusDialContainer.startAnimation(animation);
    }

    // Restores the preview scale and brings the overlay back
    final void zoomOutPreview() {
        // The dial's return slide is posted 35 ms later through TranslateStartRunnable with +50
        // dp, the reverse of the -50 dp slide that zoomInPreview starts.
        isZoomedIn = false;
        textureView.setScaleX(textureView.getScaleX() / 3.0F);
        textureView.setScaleY(textureView.getScaleY() / 3.0F);
        int offset = (int) ProShotUtils.dpToPx(50.0F, appContext);
        focusDialContainer.clearAnimation();
        focusDialContainer.postDelayed(new TranslateStartRunnable(this, offset), 35L);
    }

    final void enableManualFocus() {
        // Sets manualFocusEnabled before refreshFocusControls restarts the preview.
        // applyCaptureSettings then turns AF off and takes the lens distance from dialOffset,
        // while the switch button slides in from 50 dp showing MF.
        manualFocusEnabled = true;
        focusDialContainer.setAlpha(1.0F);
        TranslateAnimation animation = new TranslateAnimation(ProShotUtils.dpToPx(50.0F, appContext), 0.0F, 0.0F, 0.0F);
        animation.setDuration(300L);
        animation.setInterpolator(new DecelerateInterpolator(2.0F));
        switchCameraOrFocusModeButton.setAnimation(animation);
        switchCameraOrFocusModeButtonImage.setVisibility(View.GONE);
        switchCameraOrFocusModeButtonText.setVisibility(View.VISIBLE);
        cameraButtonFocusTypeText.setText("MF");
        refreshFocusControls();
    }

    // The manual focus mirror of showFocusDial: the dial shows dialOffset, the arcs hide, and the
    // restarted preview applies the lens distance.
    final void refreshFocusControls() {
        focusDialView.setValue(dialOffset);
        focusDialView.invalidate();
        hideFocusArcs();
        restartPreview(true);
    }

    // Reads the custom aspect ratio inputs, clamps both sides to (0, 50] and stores them
    final void applyCustomAspectRatio() {
        float width;
        // An empty field, or one with no number yet such as ".", counts as 1, so leaving both
        // fields blank gives a 1:1 ratio.
        if (aspectWidthInput.getText().length() == 0) {
            width = 1.0F;
        } else {
            try {
                width = Float.parseFloat(aspectWidthInput.getText().toString());
            } catch (NumberFormatException e) {
                width = 1.0F;
            }
        }
        float height;
        if (aspectHeightInput.getText().length() == 0) {
            height = 1.0F;
        } else {
            try {
                height = Float.parseFloat(aspectHeightInput.getText().toString());
            } catch (NumberFormatException e) {
                height = 1.0F;
            }
        }
        if (width <= 0.0F) {
            width = 1.0F;
        }
        if (height <= 0.0F) {
            height = 1.0F;
        }
        if (width > 50.0F) {
            width = 50.0F;
        }
        if (height > 50.0F) {
            height = 50.0F;
        }
        // Example: 16 and 9 give about 1.778. An input of 0 or less becomes 1 and 80 becomes 50,
        // so the ratio always lies between 1/50 and 50. Both sides are stored as floats, and
        // onCreate later reads them back truncated to whole numbers.
        aspectRatio = width / height;
        AppSettings.prefs.putFloat("USER_PREFS_CUSTOM_ASPECT_RATIO_WIDTH", width);
        AppSettings.prefs.putFloat("USER_PREFS_CUSTOM_ASPECT_RATIO_HEIGHT", height);
        updatePreviewLayout(true);
    }

    void updateLayoutForOrientation() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        int x = point.x;
        int y = point.y;
        // dialSize is 370 dp unless the short screen side minus 46 dp is smaller. Example: a 1080
        // px short side at density 3 gives 1080 - 138 = 942 px, which is below 370 dp = 1110 px,
        // so the expanded settings frame becomes 942 px tall.
        float available = Math.min(point.x, point.y) - ProShotUtils.dpToPx(46.0F, getApplicationContext());
        ProShotUtils.dpToPx(44.0F, getApplicationContext());
        dialSize = Math.min(ProShotUtils.dpToPx(370.0F, getApplicationContext()), available);
        contentFrame.getLayoutParams().height = (int) dialSize;
        // Each branch removes the alignment rules the other branch adds. Without the removals,
        // switching orientation would leave both TOP and BOTTOM (or LEFT and RIGHT) set, and the
        // view would stretch between them. Any orientationState other than portrait or landscape leaves the
        // layout rules unchanged. removeRule needs API 17 or later.
        if (orientationState == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cameraModeButtonView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            cameraModeButtonView.setLayoutParams(layoutParams);
            cameraModeButtonView.invalidate();
            // The dial container is treated as square, its width is used for both offsets, and it
            // is moved so that its centre sits 5 dp inside the camera mode button's centre. In
            // landscape that button is aligned to the top, so x is measured from the right edge
            // and y from 0.
            cameraModeDialContainer.setTranslationX(x - cameraModeDialContainer.getWidth() / 2 - (cameraModeButtonView.getWidth() / 2 - ProShotUtils.dpToPx(5.0F, getApplicationContext())));
            cameraModeDialContainer.setTranslationY(0 - cameraModeDialContainer.getWidth() / 2 + (cameraModeButtonView.getWidth() / 2 - ProShotUtils.dpToPx(5.0F, getApplicationContext())));
            cameraModeDialContainer.setRotation(-90.0F);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) cameraModeButtonBackground.getLayoutParams();
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            cameraModeButtonBackground.setLayoutParams(layoutParams1);
            cameraModeButtonBackground.invalidate();
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) driveModeButtonView.getLayoutParams();
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            driveModeButtonView.setLayoutParams(layoutParams2);
            driveModeButtonView.invalidate();
            // In landscape the drive dial is pinned near the bottom-right corner with no rotation.
            // In portrait it moves to the bottom left with x measured from 0 and is rotated 90
            // degrees.
            driveModeDialContainer.setTranslationX(x - driveModeDialContainer.getWidth() / 2 - (driveModeButtonView.getWidth() / 2 - ProShotUtils.dpToPx(4.0F, getApplicationContext())));
            driveModeDialContainer.setTranslationY(y - driveModeDialContainer.getWidth() / 2 - (driveModeButtonView.getWidth() / 2 + ProShotUtils.dpToPx(1.0F, getApplicationContext())));
            driveModeDialContainer.setRotation(0.0F);
            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) driveModeButtonBackground.getLayoutParams();
            layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams3.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            driveModeButtonBackground.setLayoutParams(layoutParams3);
            driveModeButtonBackground.invalidate();
            RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) cameraButtonsContainer.getLayoutParams();
            layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams4.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams4.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams4.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams4.setMargins(0, 0, (int) ProShotUtils.dpToPx(7.0F, appContext), 0);
            cameraButtonsContainer.setLayoutParams(layoutParams4);
            cameraButtonsContainer.invalidate();
            // The button is rotated -90 and its content +90, so the content stays upright while
            // the button sits along the side edge. The same counter-rotation is used for mfAssistArrowContainer
            // and focusAssistMultiplierText below.
            cameraButtonsContainer.setRotation(-90.0F);
            cameraButton.setRotation(90.0F);
            switchCameraOrFocusModeButton.setRotation(90.0F);
            RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) focusDialContainer.getLayoutParams();
            layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams5.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams5.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams5.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams5.setMargins(0, 0, (int) ProShotUtils.dpToPx(-21.0F, appContext), 0);
            focusDialContainer.setLayoutParams(layoutParams5);
            focusDialContainer.invalidate();
            focusDialContainer.setRotation(-90.0F);
            focusDialFarIcon.setRotation(101.0F);
            focusDialNearIcon.setRotation(78.0F);
            // Each icon gets new RelativeLayout params built from plain MarginLayoutParams. That
            // copy keeps size and margins but drops the old rules, which is why ALIGN_PARENT_RIGHT
            // is added back to the far icon only.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(focusDialNearIcon.getLayoutParams());
            params.setMargins((int) ProShotUtils.dpToPx(8.0F, appContext), (int) ProShotUtils.dpToPx(30.0F, appContext), 0, 0);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(params);
            focusDialNearIcon.setLayoutParams(params1);
            ViewGroup.MarginLayoutParams params2 = new ViewGroup.MarginLayoutParams(focusDialFarIcon.getLayoutParams());
            params2.setMargins(0, (int) ProShotUtils.dpToPx(30.0F, appContext), (int) ProShotUtils.dpToPx(8.0F, appContext), 0);
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(params2);
            params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            focusDialFarIcon.setLayoutParams(params3);
            RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) mfAssistArrowContainer.getLayoutParams();
            layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams6.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams6.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams6.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams6.setMargins(0, 0, (int) ProShotUtils.dpToPx(150.0F, appContext), 0);
            mfAssistArrowContainer.setLayoutParams(layoutParams6);
            mfAssistArrowContainer.setRotation(-90.0F);
            focusAssistMultiplierText.setRotation(90.0F);
            cameraModeButtonView.setTranslationX(ProShotUtils.dpToPx(4.0F, getApplicationContext()));
            cameraModeButtonView.setTranslationY(0.0F);
            driveModeButtonView.setTranslationX(ProShotUtils.dpToPx(4.0F, getApplicationContext()));
            driveModeButtonView.setTranslationY(0.0F);
            // The value text is 40 sp with a 2 dp bottom margin in landscape and 36 sp with a 38
            // dp bottom margin in portrait. In both cases it is pinned to the left and bottom
            // through fresh params.
            onScreenItemValueText.setTextSize(40.0F);
            ViewGroup.MarginLayoutParams params4 = new ViewGroup.MarginLayoutParams(onScreenItemValueText.getLayoutParams());
            params4.setMargins((int) ProShotUtils.dpToPx(8.0F, getApplicationContext()), 0, 0,
                    (int) ProShotUtils.dpToPx(2.0F, getApplicationContext()));
            RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(params4);
            params5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            onScreenItemValueText.setLayoutParams(params5);
        } else if (orientationState == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cameraModeButtonView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            cameraModeButtonView.setLayoutParams(layoutParams);
            cameraModeButtonView.invalidate();
            cameraModeDialContainer.setTranslationX(x - cameraModeDialContainer.getWidth() / 2 - (cameraModeButtonView.getWidth() / 2 - ProShotUtils.dpToPx(5.0F, getApplicationContext())));
            cameraModeDialContainer.setTranslationY(y - cameraModeDialContainer.getWidth() / 2 - (cameraModeButtonView.getWidth() / 2 - ProShotUtils.dpToPx(5.0F, getApplicationContext())));
            cameraModeDialContainer.setRotation(0.0F);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) cameraModeButtonBackground.getLayoutParams();
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            cameraModeButtonBackground.setLayoutParams(layoutParams1);
            cameraModeButtonBackground.invalidate();
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) driveModeButtonView.getLayoutParams();
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            driveModeButtonView.setLayoutParams(layoutParams2);
            driveModeButtonView.invalidate();
            driveModeDialContainer.setTranslationX(0 - driveModeDialContainer.getWidth() / 2 + (driveModeButtonView.getWidth() / 2 - ProShotUtils.dpToPx(0.0F, getApplicationContext())));
            driveModeDialContainer.setTranslationY(y - driveModeDialContainer.getWidth() / 2 - (driveModeButtonView.getWidth() / 2 - ProShotUtils.dpToPx(3.0F, getApplicationContext())));
            driveModeDialContainer.setRotation(90.0F);
            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) driveModeButtonBackground.getLayoutParams();
            layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams3.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            driveModeButtonBackground.setLayoutParams(layoutParams3);
            driveModeButtonBackground.invalidate();
            RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) cameraButtonsContainer.getLayoutParams();
            layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams4.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams4.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams4.removeRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams4.setMargins(0, 0, 0, (int) ProShotUtils.dpToPx(40.0F, appContext));
            cameraButtonsContainer.setLayoutParams(layoutParams4);
            cameraButtonsContainer.invalidate();
            cameraButtonsContainer.setRotation(0.0F);
            cameraButton.setRotation(0.0F);
            switchCameraOrFocusModeButton.setRotation(0.0F);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(focusDialNearIcon.getLayoutParams());
            params.setMargins((int) ProShotUtils.dpToPx(8.0F, appContext), (int) ProShotUtils.dpToPx(29.0F, appContext), 0, 0);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(params);
            focusDialNearIcon.setLayoutParams(params1);
            ViewGroup.MarginLayoutParams params2 = new ViewGroup.MarginLayoutParams(focusDialFarIcon.getLayoutParams());
            params2.setMargins(0, (int) ProShotUtils.dpToPx(29.0F, appContext), (int) ProShotUtils.dpToPx(8.0F, appContext), 0);
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(params2);
            params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            focusDialFarIcon.setLayoutParams(params3);
            RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) focusDialContainer.getLayoutParams();
            layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams5.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams5.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams5.removeRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams5.setMargins(0, 0, 0, (int) ProShotUtils.dpToPx(76.0F, appContext));
            focusDialContainer.setLayoutParams(layoutParams5);
            focusDialContainer.invalidate();
            focusDialContainer.setRotation(0.0F);
            focusDialFarIcon.setRotation(9.0F);
            focusDialNearIcon.setRotation(-10.0F);
            RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) mfAssistArrowContainer.getLayoutParams();
            layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams6.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams6.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams6.removeRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams6.setMargins(0, 0, 0, (int) ProShotUtils.dpToPx(120.0F, appContext));
            mfAssistArrowContainer.setLayoutParams(layoutParams6);
            mfAssistArrowContainer.setRotation(0.0F);
            focusAssistMultiplierText.setRotation(0.0F);
            cameraModeButtonView.setTranslationX(0.0F);
            driveModeButtonView.setTranslationX(0.0F);
            cameraModeButtonView.setTranslationY(ProShotUtils.dpToPx(4.0F, getApplicationContext()));
            driveModeButtonView.setTranslationY(ProShotUtils.dpToPx(4.0F, getApplicationContext()));
            onScreenItemValueText.setTextSize(36.0F);
            ViewGroup.MarginLayoutParams params4 = new ViewGroup.MarginLayoutParams(onScreenItemValueText.getLayoutParams());
            params4.setMargins((int) ProShotUtils.dpToPx(8.0F, getApplicationContext()), 0, 0,
                    (int) ProShotUtils.dpToPx(38.0F, getApplicationContext()));
            RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(params4);
            params5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            onScreenItemValueText.setLayoutParams(params5);
        }
        // Runs after both branches because the dial label angles depend on orientationState and on
        // which labels are visible.
        updateDialMarkers();
    }

    final void updateDialMarkers() {
        // The P, C1 and C2 labels show only when the camera offers manual ISO or manual shutter.
        // Otherwise only Auto and M remain and are spread further apart, for example -15 and -69
        // degrees in portrait instead of 0 and -44.
        boolean showAll = hasManualIso || hasManualShutter;
        if (showAll) {
            modeDialLabelP.setVisibility(View.VISIBLE);
            modeDialLabelC1.setVisibility(View.VISIBLE);
            modeDialLabelC2.setVisibility(View.VISIBLE);
        } else {
            modeDialLabelP.setVisibility(View.INVISIBLE);
            modeDialLabelC1.setVisibility(View.INVISIBLE);
            modeDialLabelC2.setVisibility(View.INVISIBLE);
        }
        // Landscape angles run from 180 down to 90 where the portrait angles run from 0 down to
        // -90. The Auto and M translations are the same in both orientations.
        if (orientationState == Configuration.ORIENTATION_LANDSCAPE) {
            if (showAll) {
                modeDialLabelAuto.setRotation(180.0F);
                modeDialLabelP.setRotation(157.0F);
                modeDialLabelM.setRotation(134.0F);
                modeDialLabelC1.setRotation(112.0F);
                modeDialLabelC2.setRotation(90.0F);
                modeDialLabelAuto.setTranslationX(ProShotUtils.dpToPx(118.0F, appContext));
                modeDialLabelAuto.setTranslationY(ProShotUtils.dpToPx(4.0F, appContext));
                modeDialLabelM.setTranslationX(ProShotUtils.dpToPx(29.0F, appContext));
                modeDialLabelM.setTranslationY(ProShotUtils.dpToPx(39.0F, appContext));
            } else {
                modeDialLabelAuto.setRotation(159.0F);
                modeDialLabelM.setRotation(108.0F);
                modeDialLabelAuto.setTranslationX(ProShotUtils.dpToPx(81.0F, appContext));
                modeDialLabelAuto.setTranslationY(ProShotUtils.dpToPx(12.0F, appContext));
                modeDialLabelM.setTranslationX(ProShotUtils.dpToPx(3.0F, appContext));
                modeDialLabelM.setTranslationY(ProShotUtils.dpToPx(92.0F, appContext));
            }
        } else if (orientationState == Configuration.ORIENTATION_PORTRAIT) {
            if (showAll) {
                modeDialLabelAuto.setRotation(0.0F);
                modeDialLabelP.setRotation(-22.0F);
                modeDialLabelM.setRotation(-44.0F);
                modeDialLabelC1.setRotation(-63.0F);
                modeDialLabelC2.setRotation(-90.0F);
                modeDialLabelAuto.setTranslationX(ProShotUtils.dpToPx(118.0F, appContext));
                modeDialLabelAuto.setTranslationY(ProShotUtils.dpToPx(4.0F, appContext));
                modeDialLabelM.setTranslationX(ProShotUtils.dpToPx(29.0F, appContext));
                modeDialLabelM.setTranslationY(ProShotUtils.dpToPx(39.0F, appContext));
            } else {
                modeDialLabelAuto.setRotation(-15.0F);
                modeDialLabelM.setRotation(-69.0F);
                modeDialLabelAuto.setTranslationX(ProShotUtils.dpToPx(81.0F, appContext));
                modeDialLabelAuto.setTranslationY(ProShotUtils.dpToPx(12.0F, appContext));
                modeDialLabelM.setTranslationX(ProShotUtils.dpToPx(3.0F, appContext));
                modeDialLabelM.setTranslationY(ProShotUtils.dpToPx(92.0F, appContext));
            }
        }
    }

    final void updateCaptureFormatText() {
        // Builds the multi-line label under the shutter button, starting from the JPEG/RAW
        // preference: 0 JPEG, 1 both and 2 RAW. Any other value leaves the format empty.
        int rawMode = AppSettings.prefs.getInt("USER_PREFS_JPEG_RAW_MODE");
        String text = "";
        switch (rawMode) {
            case 0:
                text = "JPEG";
                break;
            case 1:
                text = "JPEG\nRAW";
                break;
            case 2:
                text = "RAW";
                break;
            default:
                break;
        }
        // The timer appends its seconds to the format, for example JPEG and 10s on two lines.
        // Timelapse replaces the format with the mode title and the interval text. Video shows
        // resolution and frame rate and returns at once, so resolution index 1 at 30 fps gives
        // 1080 and 30.
        switch (captureMode) {
            case 1:
                text = text + "\n" + AppSettings.prefs.getInt("USER_PREFS_TIMER_VALUE") + "s";
                break;
            case 2:
                text = getString(R.string.timelapse_mode) + "\n" + timelapseIntervalText.getText();
                break;
            case 3:
                {
                    int resolutionIndex;
                    int frameRate;
                    // Only the back camera reads the back-camera keys. Any other value reads the
                    // front-camera keys.
                    if (cameraFacing == CameraCharacteristics.LENS_FACING_BACK) {
                        resolutionIndex = AppSettings.prefs.getInt("USER_PREFS_VIDEO_RESOLUTION_INDEX_BACK_CAMERA");
                        frameRate = AppSettings.prefs.getInt("USER_PREFS_VIDEO_FRAME_RATE_BACK_CAMERA");
                    } else {
                        resolutionIndex = AppSettings.prefs.getInt("USER_PREFS_VIDEO_RESOLUTION_INDEX_FRONT_CAMERA");
                        frameRate = AppSettings.prefs.getInt("USER_PREFS_VIDEO_FRAME_RATE_FRONT_CAMERA");
                    }
                    switch (resolutionIndex) {
                        case 1:
                            text = "1080\n" + frameRate;
                            cameraButtonSecondaryText.setText(text);
                            return;
                        case 2:
                            text = "4K\n" + frameRate;
                            cameraButtonSecondaryText.setText(text);
                            return;
                        default:
                            text = "720p\n" + frameRate;
                            cameraButtonSecondaryText.setText(text);
                            return;
                    }
                }
            default:
                break;
        }
        cameraButtonSecondaryText.setText(text);
    }

    final void fadeOutFadeLayer() {
        // Fades from the layer's current alpha to 0 over one second. fillAfter holds it at 0 until
        // HideFadeLayerAnimationListener receives the end of the animation.
        viewfinderFadeLayer.clearAnimation();
        AlphaAnimation animation = new AlphaAnimation(viewfinderFadeLayer.getAlpha(), 0.0F);
        animation.setDuration(1000L);
        animation.setInterpolator(new DecelerateInterpolator(2.0F));
        animation.setFillAfter(true);
        animation.setAnimationListener(new HideFadeLayerAnimationListener(this));
        viewfinderFadeLayer.setAnimation(animation);
    }

    final void showVideoModePanel() {
        // Acts only in video mode. The panel grows from zero while sliding from the screen centre,
        // 20.5 dp down, to x/2 minus half its 120 dp width. CENTER_HORIZONTAL is removed so the
        // translation is measured from the left edge, and CenterRuleAnimationListener receives the
        // end.
        if (captureMode == 3) {
            videoContainer.setVisibility(View.VISIBLE);
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            int x = point.x;
            ScaleAnimation animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F);
            TranslateAnimation animation1 = new TranslateAnimation(x / 2, x / 2 - ProShotUtils.dpToPx(120.0F, appContext) / 2.0F,
                    ProShotUtils.dpToPx(41.0F, appContext) / 2.0F, 0.0F);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            videoContainer.setLayoutParams(layoutParams);
            AnimationSet set = new AnimationSet(true);
            set.setInterpolator(new OvershootInterpolator(1.0F));
            set.setFillAfter(true);
            set.setDuration(300L);
            set.addAnimation(animation);
            set.addAnimation(animation1);
            set.setAnimationListener(new CenterRuleAnimationListener(this));
            videoContainer.startAnimation(set);
        }
    }

    // The tutorial's pages run over the camera page, so page 0 brings the pager back to it.
    void setGuidePage(int page) {
        if (page == 0) {
            viewPager.setCurrentItem(201, false);
        }
    }

    final void showGuide() {
        // Starts the four-step guide on the camera page. The cursor pops up from its centre over
        // 400 ms with a slight overshoot.
        setGuidePage(0);
        tutorialProgressText.setText("1/4");
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        tutorialCursor.setVisibility(View.VISIBLE);
        ScaleAnimation animation = new ScaleAnimation(0.01F, 1.0F, 0.01F, 1.0F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(400);
        animation.setInterpolator(new OvershootInterpolator(1.0F));
        tutorialCursor.startAnimation(animation);
        // ScheduledAnimationRunnable receives the screen size and is posted 1400 ms later, one
        // second after the 400 ms pop-in ends.
        new Handler().postDelayed(new ScheduledAnimationRunnable(this, widthPixels, heightPixels), 1400);
    }

    // Returns the animation duration in milliseconds
    final int playPulseOutAnimation() {
        // The click circle doubles in size while fading out. The returned 500 equals the set's
        // duration, so callers can schedule their next step after it.
        ScaleAnimation animation = new ScaleAnimation(1.0F, 2.0F, 1.0F, 2.0F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        AlphaAnimation animation1 = new AlphaAnimation(1.0F, 0.0F);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animation);
        set.addAnimation(animation1);
        set.setDuration(500);
        tutorialCursorClickCircle.startAnimation(set);
        return 500;
    }

    // Returns the animation duration in milliseconds
    final int playPulseHoldAnimation() {
        // Grows the click circle while fading it in to half opacity. fillAfter keeps it at that
        // size and alpha after the 500 ms end.
        ScaleAnimation animation = new ScaleAnimation(1.0F, 2.0F, 1.0F, 2.0F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        AlphaAnimation animation1 = new AlphaAnimation(0.0F, 0.5F);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animation);
        set.addAnimation(animation1);
        set.setDuration(500);
        set.setFillAfter(true);
        tutorialCursorClickCircle.startAnimation(set);
        return 500;
    }

    /**
     * Shrinks the click circle from double size back to normal at a constant 0.5 alpha. Without
     * fillAfter the view returns to its own state afterwards.
     */
    final int playFlashAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 0.5f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(500);
        tutorialCursorClickCircle.startAnimation(animationSet);
        return 500;
    }

    final void slidePreviewOut(){
        // Moves the cursor back to a vertical translation of 0 over one second. ResetViewListener
        // receives the end of the move.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -tutorialCursor.getTranslationY());
        translateAnimation.setDuration(1000);
        translateAnimation.setAnimationListener(new ResetViewListener(this));
        tutorialCursor.startAnimation(translateAnimation);
    }

    final void scheduleFinish() {
        // burstModeCode is a final field set to 120, so ProgressShowRunnable is always queued on
        // the UI thread. ProgressHideCheck follows 100 ms later on a handler for the calling
        // thread's looper.
        if (burstModeCode > 0) {
            runOnUiThread(new ProgressShowRunnable(this));
        }
        new Handler().postDelayed(new ProgressHideCheck(this),100);
    }

    private void prepareOutputSizes() {
        // Called from startVideoRecording. It picks the recorder size first and then a preview
        // size of the same aspect ratio, and it creates the MediaRecorder whose surface
        // createPreviewSession later adds as an output.
        int textureViewWidth = textureView.getWidth();
        int textureViewHeight = textureView.getHeight();
        StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

        videoSize = chooseVideoSize(map.getOutputSizes(MediaRecorder.class));
        previewSize = chooseBestPreviewSize(map.getOutputSizes(SurfaceTexture.class), textureViewWidth, textureViewHeight, videoSize);
        mediaRecorder = new MediaRecorder();

        // chooseBestPreviewSize returns 0x0 when no size matches, and then the first listed
        // SurfaceTexture size is used.
        if (previewSize.getWidth() == 0 && previewSize.getHeight() == 0) {
            previewSize = map.getOutputSizes(SurfaceTexture.class)[0];
        }

        if (previewSize.getWidth() > previewSize.getHeight()) {
            textureView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
        } else {
            textureView.setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
        }

        updatePreviewTransform(textureView.getWidth(), textureView.getHeight(), false);
    }

    final void closeCamera() {
        // Holds cameraLock for the whole teardown so it cannot overlap with openCamera2. An active
        // recording is stopped first with true, which skips stopRecording's session rebuild. The
        // repeating request, session, device, both readers and the recorder are then released in
        // that order. cameraLock is released and cameraBusy cleared in finally, even after a
        // caught exception.
        try {
            cameraLock.acquire();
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
        runOnUiThread(new CameraViewResetRunnable(this));
    }

    private void startBackgroundThreads() {
        // Two looper threads: CameraBackground handles camera callbacks and repeating requests,
        // and ProcessingImageBackground runs the ImageReader listener. Both must be running before
        // openCamera2 passes backgroundHandler to CameraManager.openCamera and before
        // configureCameraOutputs registers imageHandler.
        backgroundThread = new HandlerThread("CameraBackground");
        imageThread = new HandlerThread("ProcessingImageBackground");
        backgroundThread.start();
        imageThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        imageHandler = new Handler(imageThread.getLooper());
    }

    private void stopBackgroundThreads() {
        // quitSafely lets messages already queued run, and join waits for both threads to end
        // before the handlers are cleared. An interrupt during the join leaves the fields set.
        backgroundThread.quitSafely();
        imageThread.quitSafely();
        try{
            backgroundThread.join();
            imageThread.join();
            backgroundThread = null;
            imageThread = null;
            backgroundHandler = null;
            imageHandler = null;
        }catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    final void startPreview(){
        // Rebuilds previewRequest from the current builder and repeats it on the background
        // thread; without a session it does nothing. IllegalStateException is caught as well,
        // because camera2 throws it when the session has been closed.
        try {
            if (captureSession != null) {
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
        // Clears the focus reticles and the metering state without animation and without
        // restarting the preview, then stops the repeating request. Any exception is printed and
        // ignored.
        try {
            if (captureSession != null) {
                resetFocusReticles(false, false);
                captureSession.stopRepeating();
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final boolean performCaptureAction() {   //Depending on the capture mode, it will perform the matching capture action (photo, timer, timelapse, video).
        //Returns true if it started a capture action.
        boolean backgroundTaskInitiated = false;
        // cameraReady gates every drive mode. While it is false, only the unlock dialog appears
        // and false is returned.
        if (!cameraReady) {
            showUnlockDialog();
        } else {
            switch (captureMode) {
                case 0: // Photo
                    // In photo mode, stage 1 captures directly unless afState is already 5. Stage
                    // 4 returns false. Otherwise afState 0 starts an autofocus trigger and afState
                    // 6 issues the capture, while any other afState returns false without acting.
                    if (captureStage == 1) {
                        if (afState != 5 && captureImage()) {
                            afState = 5;
                            backgroundTaskInitiated = true;
                        }
                        return backgroundTaskInitiated;
                    }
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
                    if (timelapseTimer == null) {
                        startTimelapse();
                        break;
                    }
                    stopTimelapse();
                    break;
                case 3: // Video
                    if (!isRecording) {
                        cameraButton.setEnabled(false);
                        switchCameraOrFocusModeButton.setEnabled(false);

                        startVideoRecording();
                        break;
                    }
                    stopRecording(false);
                    break;
                default:
                    break;
            }
            // Every branch that breaks out of the switch reports true, including the timer,
            // timelapse and video toggles and the default case.
            backgroundTaskInitiated = true;
        }
        return backgroundTaskInitiated;
    }

    /**
     * restartPreview(false) rebuilds the builder with the current settings without sending it. A
     * single request with AF_TRIGGER_CANCEL is then captured, afState returns to 0, and the stored
     * previewRequest repeats again.
     */
    final void cancelAutoFocus() {
        try {
            restartPreview(false);
            requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
            captureSession.capture(requestBuilder.build(), captureCallback, backgroundHandler);
            afState = 0;
            captureSession.setRepeatingRequest(previewRequest, captureCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private Size chooseVideoSize(Size[] availableSizes) {
        Size chosenSize = new Size(0,0);
        // For timelapse video, 4K is used only with a 2160p timelapse profile and the 4K
        // preference. Otherwise a 1080p timelapse profile gives 1080p and anything else gives
        // 720p.
        if (captureMode == 2) { // Capturing a timelapse
            if (hasTimelapse2160pProfile) {
                if (AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_VIDEO_RESOLUTION") == 1) {
                    chosenSize = new Size(3840, 2160);
                } else {
                    chosenSize = new Size(1920, 1080);
                }
            } else if (hasTimelapse1080pProfile) {
                chosenSize = new Size(1920, 1080);
            } else {
                chosenSize = new Size(1280, 720);
            }
        } else {
            int selectedProfile;
            if (cameraFacing == CameraCharacteristics.LENS_FACING_BACK) {
                selectedProfile = AppSettings.prefs.getInt("USER_PREFS_VIDEO_RESOLUTION_INDEX_BACK_CAMERA");
            } else {
                selectedProfile = AppSettings.prefs.getInt("USER_PREFS_VIDEO_RESOLUTION_INDEX_FRONT_CAMERA");
            }

            // Outside timelapse, the stored index of the active camera facing selects 1080p for 1
            // and 4K for 2. Every other value selects 720p.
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
            // Example: asking for 3840x2160 on a camera that lists 1920x1080 but not 4K fails the
            // exact pass. The ratio pass then returns the first 16:9 entry in the array's order,
            // compared by exact float equality. With no 16:9 entry at all, the last listed size is
            // returned.
            if ((float) s.getWidth() / (float) s.getHeight() == (float) chosenSize.getWidth() / (float) chosenSize.getHeight()) {
                return s;
            }
        }
        //If not, just return the last size.
        return availableSizes[availableSizes.length -1];
    }

    private Size chooseBestPreviewSize(Size[] availableSizes, int width, int height, Size aspect) {
        List<Size> compatibleSizes = new ArrayList<>();

        // The target height is the view's shorter side, clamped to the range 720 to 1200. Example:
        // a 1080x2280 view gives 1080, a 600 px short side is raised to 720, and 1440 is capped at
        // 1200.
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
        // A size qualifies when its width/height ratio is within 0.03 of aspect's and its height
        // does not exceed the target. For a 1920x1080 aspect at target 1080, both 1280x720 and
        // 1920x1080 qualify, and the maximum under SizeAreaComparator is returned.
        for (Size size : availableSizes) {
            if (Math.abs((float) size.getWidth() / (float) size.getHeight() - (float) w / (float) h) <= 0.03 && size.getHeight() <= finalHeight) {
                compatibleSizes.add(size);
            }
        }

        // With no qualifying size the height limit is dropped, and the first size in array order
        // whose ratio is strictly within 0.03 is returned. If even that fails, Size(0,0) comes
        // back and both callers fall back to the first listed preview size.
        if (compatibleSizes.size() == 0) {
            for (Size option : availableSizes) {
                if (Math.abs((float) option.getWidth() / (float) option.getHeight() - (float) w / (float) h) < 0.03) {
                    return option;
                }
            }
        }

        Size preview = new Size(0,0);
        if (compatibleSizes.size() > 0) {
            preview = Collections.max(compatibleSizes, new SizeAreaComparator());
        }
        return preview;
    }

    void setCameraMode(int mode) {
        // The front camera is always treated as Auto and the choice is not stored. For the back
        // camera the mode is saved under CurrentCameraMode, which onCreate restores.
        if (cameraFacing == CameraCharacteristics.LENS_FACING_FRONT) {
            cameraMode = 0;
        } else {
            cameraMode = mode;
            AppSettings.prefs.putInt("CurrentCameraMode", cameraMode);
        }

        leftKnobRing.setTick(cameraMode);
        leftKnobRing.invalidate();
        popupBackground.resetOffset();
        // addedPanels starts at 1 for the flash item and drops to 0 without flash, and each mode
        // then adds its own item count. The bar is 22 dp plus 36 dp per item. Example: M mode (2)
        // with flash has 1 + 4 = 5 items, giving a 202 dp bar and a 180 dp item list.
        int addedPanels = 1;
        if (flashEnabled) {
            flashRightBarItem.setVisibility(View.VISIBLE);
        } else {
            flashRightBarItem.setVisibility(View.GONE);
            addedPanels -= 1;
        }
        isoRightBarItem.setVisibility(View.GONE);
        wbRightBarItem.setVisibility(View.GONE);
        shutterRightBarItem.setVisibility(View.GONE);

        switch (cameraMode) {
            case 0: // Auto mode
                addedPanels += 1;

                cameraModeButtonText.setText(getString(R.string.auto));
                cameraModeButtonText.setTextSize(10);
                cameraModeUITitle.setText(getString(R.string.auto));
                cameraModeDescription.setText(getString(R.string.auto_mode_desc));
                rightBar.getLayoutParams().height = (int) ProShotUtils.dpToPx(22 + addedPanels * 36, getApplicationContext());
                rightBarItemsLinearLayout.getLayoutParams().height = (int) ProShotUtils.dpToPx(addedPanels * 36, getApplicationContext());
                break;
            case 1: // P or M mode - depending on hasManualIso
                // Mode 1 shows as P, with ISO and white balance, when manual ISO exists. Otherwise
                // it shows as M with white balance only, one row shorter.
                if (hasManualIso) {
                    addedPanels += 3;
                    cameraModeButtonText.setText("P");
                    cameraModeButtonText.setTextSize(16);
                    cameraModeUITitle.setText(getString(R.string.program_mode));
                    cameraModeDescription.setText(getString(R.string.p_mode_desc));
                    isoRightBarItem.setVisibility(View.VISIBLE);
                    wbRightBarItem.setVisibility(View.VISIBLE);
                } else {
                    addedPanels += 2;
                    cameraModeButtonText.setText("M");
                    cameraModeButtonText.setTextSize(16);
                    cameraModeUITitle.setText(getString(R.string.manual_mode));
                    cameraModeDescription.setText(getString(R.string.custom_mode_desc));
                    wbRightBarItem.setVisibility(View.VISIBLE);
                }
                rightBar.getLayoutParams().height = (int) ProShotUtils.dpToPx(22 + addedPanels * 36, getApplicationContext());
                rightBarItemsLinearLayout.getLayoutParams().height = (int) ProShotUtils.dpToPx(addedPanels * 36, getApplicationContext());
                break;
            case 2: // M mode
                addedPanels += 4;
                cameraModeButtonText.setText("M");
                cameraModeButtonText.setTextSize(16);
                cameraModeUITitle.setText(getString(R.string.manual_mode));
                cameraModeDescription.setText(getString(R.string.m_mode_desc));
                isoRightBarItem.setVisibility(View.VISIBLE);
                wbRightBarItem.setVisibility(View.VISIBLE);
                shutterRightBarItem.setVisibility(View.VISIBLE);

                rightBar.getLayoutParams().height = (int) ProShotUtils.dpToPx(22 + addedPanels * 36, getApplicationContext());
                rightBarItemsLinearLayout.getLayoutParams().height = (int) ProShotUtils.dpToPx(addedPanels * 36, getApplicationContext());
                break;
            case 3: // Custom C1 mode
                addedPanels += 4;
                cameraModeButtonText.setText("C1");
                cameraModeButtonText.setTextSize(16);
                cameraModeUITitle.setText(getString(R.string.custom1_mode));
                cameraModeDescription.setText(getString(R.string.custom_mode_desc));
                isoRightBarItem.setVisibility(View.VISIBLE);
                wbRightBarItem.setVisibility(View.VISIBLE);
                shutterRightBarItem.setVisibility(View.VISIBLE);
                rightBar.getLayoutParams().height = (int) ProShotUtils.dpToPx(22 + addedPanels * 36, getApplicationContext());
                rightBarItemsLinearLayout.getLayoutParams().height = (int) ProShotUtils.dpToPx(addedPanels * 36, getApplicationContext());
                break;
            case 4: // Custom C2 mode
                addedPanels += 4;
                cameraModeButtonText.setText("C2");
                cameraModeButtonText.setTextSize(16);
                cameraModeUITitle.setText(getString(R.string.custom2_mode));
                cameraModeDescription.setText(getString(R.string.custom_mode_desc));
                isoRightBarItem.setVisibility(View.VISIBLE);
                wbRightBarItem.setVisibility(View.VISIBLE);
                shutterRightBarItem.setVisibility(View.VISIBLE);
                rightBar.getLayoutParams().height = (int) ProShotUtils.dpToPx(22 + addedPanels * 36, getApplicationContext());
                rightBarItemsLinearLayout.getLayoutParams().height = (int) ProShotUtils.dpToPx(addedPanels * 36, getApplicationContext());
                break;
            default:
                break;
        }
        rightBar.invalidate();

        // The stored settings of the new mode are replayed through each list's own click listener
        // with id -999999. onSettingSelected then updates icons and prefs without restarting the
        // preview each time, and the single restartPreview below applies them all together.
        IntQuad modeSettings = getCameraSettings();
        if (flashEnabled) {
            flashListView.setSelection(modeSettings.first);
            flashListView.getOnItemClickListener().onItemClick(flashListView, null, modeSettings.first, -999999);
        }
        // ISO is replayed only with manual ISO, white balance for any mode above 0, and
        // shutter only above mode 1 with hasManualShutter.
        if (cameraMode > 0) {
            if (hasManualIso) {
                isoListView.setSelection(modeSettings.second);
                isoListView.getOnItemClickListener().onItemClick(isoListView, null, modeSettings.second, -999999);
            }
            wbListView.setSelection(modeSettings.fourth);
            wbListView.getOnItemClickListener().onItemClick(wbListView, null, modeSettings.fourth, -999999);
            if (cameraMode > 1) {
                if (hasManualShutter) {
                    shutterListView.setSelection(modeSettings.third);
                    shutterListView.getOnItemClickListener().onItemClick(shutterListView, null, modeSettings.third, -999999);
                }
            }
        }
        restartPreview(true);
    }

    private void openCamera(int width, int height) {
        CameraManager cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            if (cameraManager.getCameraIdList().length > 1) { //Allow for facing toggle
                switchCameraOrFocusModeButton.setVisibility(View.VISIBLE);
            } else {
                switchCameraOrFocusModeButton.setVisibility(View.INVISIBLE);
                // With a single camera, the flip button is hidden and cameraFacing is forced to
                // that camera's facing, so a device with only a front camera still opens it.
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
            // The first camera whose LENS_FACING equals cameraFacing has its outputs configured
            // and its id stored. openCamera2 relies on cameraId being set here.
            for (String camera : cameraManager.getCameraIdList()) {
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(camera);
                if (cameraCharacteristics.get(CameraCharacteristics.LENS_FACING).intValue() == cameraFacing){
                    configureCameraOutputs(width, height, cameraCharacteristics,false);
                    this.cameraId = camera;
                    return;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            // A NullPointerException, for example from a camera that reports no LENS_FACING, shows
            // CameraErrorDialog instead of ending the activity.
            CameraErrorDialog cameraErrorDialog = new CameraErrorDialog();
            cameraErrorDialog.show(getFragmentManager(), "dialog");
        }
    }

    void slideInIndicator(final int maxWidth, final int maxHeight, final int capturedNum) {
        //Animates the countdown panel from its position toward the center of the screen
        int centerX = (maxWidth / 2) - rightBar.getWidth();
        int centerY = (rightBar.getHeight() * -1) / 4;
        // centerX is half of maxWidth minus the right bar's width, and centerY is a quarter of the
        // bar's height upward. SlideInAnimationListener receives both together with capturedNum
        // and the two sizes.
        TranslateAnimation translateCenter = new TranslateAnimation(0.0f, centerX, 0.0f, centerY);
        translateCenter.setDuration(1500);
        translateCenter.setInterpolator(new DecelerateInterpolator(1.0f));
        translateCenter.setAnimationListener(new SlideInAnimationListener(this,centerX,centerY,capturedNum,maxWidth,maxHeight));

        tutorialCursor.startAnimation(translateCenter);
    }

    void configureCameraOutputs(int width, int height, CameraCharacteristics chars, boolean rawEnabled) {
        StreamConfigurationMap map = chars.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // By default the JPEG reader uses the largest JPEG size under SizeAreaComparator.
        Size largestSize = Collections.max(Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)), new SizeAreaComparator());
        Size sizeToUse = largestSize;
        if (rawEnabled) {
            List<Size> mapList = Arrays.asList(map.getOutputSizes(ImageFormat.JPEG));
            List<Size> matching1080pList = new ArrayList<>();
            // When rawEnabled is true, a mid-size JPEG is chosen instead: above 1.9 MP and below
            // 5.2 MP, or below 8.2 MP when the largest size exceeds 11 MP. Example: a 4032x3024
            // (12.2 MP) sensor allows 3264x2448 (8.0 MP, 4:3) if it comes first among matching
            // sizes. Without a ratio match the largest size stays.
            int min = 5200000;
            if (largestSize.getWidth() * largestSize.getHeight() > 11000000) {
                min = 8200000;
            }
            //Find all sizes between 1.9MP and 5.2MP (if largest is up to 11MP), or between 1.9MP and 8.2MP (if larger than 11MP).
            for (Size s : mapList) {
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
                    if (Math.abs((float) largestSize.getWidth() / (float) largestSize.getHeight() - (float) w / (float) h) < 0.03) {
                        sizeToUse = option;
                        break;
                    }
                }
            }
        }
        // The JPEG reader holds up to 15 images, the same limit captureImage applies to
        // pendingImageCount. Its images go to imageAvailableListener on imageHandler.
        imageReader = ImageReader.newInstance(sizeToUse.getWidth(), sizeToUse.getHeight(), ImageFormat.JPEG, 15);
        imageReader.setOnImageAvailableListener(imageAvailableListener, imageHandler);
        // A RAW_SENSOR reader at the largest RAW size, holding 3 images to match captureImage's
        // RAW limit, is created only when rawEnabled is false, the camera lists the RAW capability
        // and it does not face front.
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
        // Example: a chosen 1440x1080 passes as 4:3. 2160x1080 (ratio 2.0) fails both checks and
        // is replaced by 1280x720 when that size is listed, then by 1280x960, then by the first
        // listed size.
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

        if (previewSize.getWidth() > previewSize.getHeight()) {
            textureView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
        } else {
            textureView.setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
        }
    }

	void updatePreviewTransform(int width, int height, boolean animate) {
		if (textureView != null && previewSize != null) {
			// deviceRotation comes from orientationState, not from the display rotation. Reverse
			// landscape is handled only through isReverseLandscape in the matrix step below.
			boolean isPortrait = orientationState == Configuration.ORIENTATION_PORTRAIT;
			int deviceRotation = isPortrait ? Surface.ROTATION_0 : Surface.ROTATION_90;
			Matrix matrix = new Matrix();
			RectF viewRect = new RectF(0, 0, width, height);
			RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int dpWidth = metrics.widthPixels;
			int dpHeight = metrics.heightPixels;
			// deviceRatio is the long screen side over the short one, always at least 1. For
			// example, 2280x1080 gives about 2.11.
			float deviceRatio;
			if (dpWidth > dpHeight) {
				deviceRatio = (float) dpWidth / dpHeight;
			} else {
				deviceRatio = (float) dpHeight / dpWidth;
			}
			// ratio is the texture view's aspect, set from previewSize, and desiredRatio is the
			// framing the user chose. Video mode and video timelapse always frame 16:9.
			float ratio = textureView.getAspectRatio();
			float desiredRatio;
			if ((captureMode == 2 && AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO") == 1) || captureMode == 3) {
				desiredRatio = 16F / 9F;
			} else {
				switch (AppSettings.prefs.getInt("SELECTED_ASPECT_RATIO")) {
					case 0:
						desiredRatio = aspectRatio;
						break;
					case 1:
						desiredRatio = 16f / 9f;
						break;
					case 2:
						desiredRatio = 4f / 3f;
						break;
					case 3:
						desiredRatio = 1;
						break;
					default:
						desiredRatio = 4f / 3f;
						break;
				}
			}
			float yxRatio;
			// no extra zoom when the preview ratio is close to the screen ratio
			if (deviceRatio + .05 > ratio && deviceRatio - .05 < ratio) {
				yxRatio = 1;
			} else if (deviceRatio > ratio) {
				if (desiredRatio > ratio) {
					yxRatio = deviceRatio / ratio;
				} else {
					yxRatio = 1;
				}
			} else {
				// When the preview is longer than the screen, yxRatio is ratio over deviceRatio if
				// the screen is longer than the framing; for example, ratio 2.33 on a 2.0 screen
				// with 16:9 framing gives about 1.17. Otherwise only landscape gets deviceRatio
				// over ratio.
				if (deviceRatio > desiredRatio) {
					yxRatio = ratio / deviceRatio;
				} else {
					if (deviceRotation == Surface.ROTATION_90 || deviceRotation == Surface.ROTATION_270) {
						yxRatio = deviceRatio / ratio;
					} else {
						yxRatio = 1;
					}
				}
			}
			float centerX, centerY;
			centerX = viewRect.centerX();
			centerY = viewRect.centerY();
			// In landscape, the matrix maps the view onto a buffer rect with swapped sides,
			// centred on the view, and turns it -90 degrees, or +90 in reverse landscape. scale,
			// the larger of the two side ratios, is folded into yxRatio.
			if (deviceRotation == Surface.ROTATION_90 || deviceRotation == Surface.ROTATION_270) {
				float scale = Math.max(
						(float) height / previewSize.getHeight(),
						(float) width / previewSize.getWidth());
				yxRatio *= scale;
				bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
				matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
				if (isReverseLandscape) {
					matrix.postRotate(90, centerX, centerY);
				} else {
					matrix.postRotate(-90, centerX, centerY);
				}
			}
			// The scale goes onto the view itself, multiplied by AppSettings' scale. With animate,
			// the change is posted 35 ms later through ZoomAnimationRunnable instead of being
			// applied at once.
			if (animate) {
				new Handler().postDelayed(new ZoomAnimationRunnable(this, yxRatio), 35);
			} else {
				textureView.setScaleX(AppSettings.getInstance().scale * yxRatio);
				textureView.setScaleY(yxRatio * AppSettings.getInstance().scale);
			}
			textureView.setTransform(matrix);
			// false is required here: updatePreviewLayout(true) calls back into this method, so
			// passing true would make the two methods call each other without end.
			updatePreviewLayout(false);
		}
	}

	private void applyWhiteBalance(CaptureRequest.Builder b) {
		//set the WB according to the camera settings
		int wbIndex = getCameraSettings().fourth;
		// Reads the stored white-balance index of the current mode and writes that option's AWB
		// mode. The index must lie within whiteBalanceOptions.
		int newWB = (Integer) whiteBalanceOptions.get(wbIndex).value;
		b.set(CaptureRequest.CONTROL_AWB_MODE, newWB);
	}

	private void applyCaptureSettings(CaptureRequest.Builder captureRequestBuilder, boolean isPictureTaken, double evCompensation) {
		// Keys are written in a fixed order: focus, zoom crop, flash and AE mode, EV, then
		// per-mode white balance and manual exposure. Later steps overwrite CONTROL_AE_MODE from
		// earlier ones, so a manual ISO ends with AE off whatever flash chose. isPictureTaken
		// marks still captures, and evCompensation carries bracket steps.
		IntQuad cam = getCameraSettings();
		// With a tap region, AF and AE meter on that region with single AF. Without one, autofocus
		// is continuous, using the video variant only in video mode with a recorder present.
		if (autoFocusEnabled && !manualFocusEnabled) {
			if (meteringRegion != null) {
				captureRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{meteringRegion});
				captureRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{meteringRegion});
				captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
						CaptureRequest.CONTROL_AF_MODE_AUTO);
			} else {
				int t = captureMode == 3 && mediaRecorder != null
						? CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO
						: CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
				captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, t);
			}

		} else if (manualFocusEnabled) {
			captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
			// Example: a minimum focus distance of 10 and a hyperfocal distance of 0.2 give a span
			// of 9.8. dialOffset 0.5 then sets 10 - 4.9 = 5.1, and dialOffset 1 sets 0.2.
			float minFocusDistance = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE).floatValue();
			float distance = Math.abs(minFocusDistance - cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_HYPERFOCAL_DISTANCE).floatValue());
			// the focus dial moves between the minimum focus distance and the hyperfocal distance
			captureRequestBuilder.set(CaptureRequest.LENS_FOCUS_DISTANCE, minFocusDistance - (distance * dialOffset));
		}
		//set the zoom
		captureRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, computeCropRegion(zoomFactor));
		//set flash
		if (flashEnabled) {
			switch (cam.first) {
				case 0: //flash off
					captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
					captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
					break;
				case 1: //flash on
					// Flash on and auto change AE mode only for a still capture, or when the
					// exposure is not manual. Otherwise the builder keeps its previous AE mode.
					if (isPictureTaken || !isManualExposure()) {
						captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_SINGLE);
						captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
					}
					break;
				case 2: // flash auto
					if (isPictureTaken || !isManualExposure()) {
						captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
					}
					break;
				case 3: //torch
					captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
					captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
					break;
				default:
					break;
			}
		} else {
			// Without a flash unit, AE is always plain ON, whatever the stored flash index is.
			captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
		}

		// EV compensation is written only when the exposure is not manual. The dial is dimmed
		// in the manual case in onSettingSelected.
		if (exposureCompensationEnabled && !isManualExposure()) {
			// The cast truncates after adding the dial's steps to the bracket offset, so a dial
			// value of 3 with a bracket step of -2 writes 1.
			int finalEV = (int) (getExposureCompensation() + evCompensation);
			captureRequestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, finalEV);
		}

		//manual photo mode settings
		switch (cameraMode) {
			case 0:
				captureRequestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
				break;
			case 1:
				applyWhiteBalance(captureRequestBuilder);
				// Manual ISO is forced only for a picture, on a camera with manual ISO. ISO index 0
				// leaves auto exposure in charge.
				if (hasManualIso && isPictureTaken) {
					int currentISO = getCameraSettings().second;
					if (currentISO > 0) {
						//user has selected an ISO value so calculate the shutter
						//from the metered ISO and exposure time
						int iso = (Integer) isoOptions.get(currentISO).value;
						// The shutter is scaled by the ISO ratio so that ISO times time equals the
						// metered pair. Example: metered ISO 400 at 20,000,000 ns with ISO 100
						// chosen gives pow2 = 2 and 80,000,000 ns. An EV of -3 with a 1/3 step
						// then halves that to 40,000,000 ns before the clamp.
						float pow2 = (float) (Math.log((float) this.meteredIso / iso) / Math.log(2.0));
						long shutter;
						if (pow2 == 0) {
							shutter = this.meteredExposureTime;
						} else {
							double exposureTime = this.meteredExposureTime;
							shutter = (long) (Math.pow(2.0, pow2) * exposureTime);
						}
						//account for EV by adjusting the exposure time
						if (evCompensation != 0) {
							shutter = (long) (Math.pow(2.0,
									cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP).doubleValue() * evCompensation) * shutter);
						}

						//keep the exposure time inside the range the camera supports
						long minShutter = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE).getLower();
						long maxShutter = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE).getUpper();
						if (shutter < minShutter) {
							shutter = minShutter;
						} else if (shutter > maxShutter) {
							shutter = maxShutter;
						}

						captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
						captureRequestBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, iso);
						captureRequestBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, shutter);
					}
				}
				break;
			case 2:
			case 3:
			case 4: {
				applyWhiteBalance(captureRequestBuilder);
				int isoToUse;
				// With ISO on Auto (index 0), the chosen shutter drives ISO the other way. Metered
				// ISO 400 at 20,000,000 ns with a 10,000,000 ns shutter gives a ratio of 2 and ISO
				// 800, clamped to the sensor range. progressivePow is 0 only when the metered time
				// is 0, and the metered ISO is then used.
				if (getCameraSettings().second == 0) {
					//use the shutter speed as the base
					int currentShutterIndex = getCameraSettings().third;
					long value = (Long) shutterOptions.get(currentShutterIndex).value;
					float progressivePow = (float) this.meteredExposureTime / value;
					if (progressivePow == 0) {
						isoToUse = this.meteredIso;
					} else {
						float pow2 = (float) (Math.log(progressivePow) / Math.log(2.0));
						double iso = this.meteredIso;
						isoToUse = (int) (Math.pow(2.0, pow2) * iso);
					}

					int minISO = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE).getLower();
					int maxISO = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE).getUpper();
					if (isoToUse < minISO) {
						isoToUse = minISO;
					} else if (isoToUse > maxISO) {
						isoToUse = maxISO;
					}
				} else { //lock the shutter
					isoToUse = (Integer) isoOptions.get(getCameraSettings().second).value;
				}

				// EV scales ISO in the same way it scales the shutter: with a 1/3 step, +3 doubles
				// it and -3 halves it.
				int finalIso = evCompensation != 0
						? (int) (Math.pow(2.0,
						cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP).doubleValue() * evCompensation) * isoToUse) : isoToUse;

				// Preview requests stop here unless the exposure is manual, keeping only the
				// white balance set above.
				if (!isManualExposure() && !isPictureTaken) {
					break;
				}
				long sValue = (Long) shutterOptions.get(getCameraSettings().third).value;
				// The manual ISO and exposure time reach the request only while
				// isTimelapseRunning. Otherwise this branch leaves the AE keys as the flash step
				// set them.
				if (isTimelapseRunning) {
					captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
					captureRequestBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, finalIso);
					captureRequestBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, sValue);
				}
				break;
			}
			default: {
				break;
			}
		}
	}

	void onSettingSelected(AdapterView<?> parent, int position, long id) {
		// Hides the highlight chip of every child the list currently has, then the adapter redraws
		// with its new selectedIndex.
		for (int i = 0; i < parent.getChildCount(); ++i) {
			View chip = parent.getChildAt(i).findViewById(R.id.rightBarExpandedListItemBackground);
			chip.setVisibility(View.INVISIBLE);
		}
		OptionsAdapter adapter = (OptionsAdapter) parent.getAdapter();
		adapter.selectedIndex = position;
		adapter.notifyDataSetChanged();
		// getCameraSettings returns the stored quad of the current mode. Only the field for this
		// list changes (first flash, second ISO, third shutter, fourth white balance), and the
		// whole quad is written back under the key it came from.
		IntQuad camSettings = getCameraSettings();

		if (parent == flashListView) {
			camSettings.first = position;
			switch (position) {
				case 0: //off
					rightBarFlashIcon.setImageDrawable(getDrawable(R.drawable.flash_off));
					break;
				case 1: //on
					rightBarFlashIcon.setImageDrawable(getDrawable(R.drawable.flash_on));
					break;
				case 2: //auto
					rightBarFlashIcon.setImageDrawable(getDrawable(R.drawable.flash_auto));
					break;
				case 3: //torch
					rightBarFlashIcon.setImageDrawable(getDrawable(R.drawable.torch));
					break;
				default:
					break;
			}
		} else if (parent == isoListView) {
			camSettings.second = position;
			KeyValue kv = isoOptions.get(position);
			rightBarISOText.setText(kv.key);
		} else if (parent == wbListView) {
			camSettings.fourth = position;
			// Auto white balance shows the text label. Each listed preset shows its icon instead.
			int currentMode = (Integer) whiteBalanceOptions.get(position).value;
			switch (currentMode) {
				case CaptureRequest.CONTROL_AWB_MODE_AUTO:
					rightBarWBText.setVisibility(View.VISIBLE);
					rightBarWBIcon.setVisibility(View.INVISIBLE);
					break;
				case CaptureRequest.CONTROL_AWB_MODE_INCANDESCENT:
					rightBarWBIcon.setVisibility(View.VISIBLE);
					rightBarWBText.setVisibility(View.INVISIBLE);
					rightBarWBIcon.setImageDrawable(getDrawable(R.drawable.wb_incandescent));
					break;
				case CaptureRequest.CONTROL_AWB_MODE_FLUORESCENT:
					rightBarWBIcon.setVisibility(View.VISIBLE);
					rightBarWBText.setVisibility(View.INVISIBLE);
					rightBarWBIcon.setImageDrawable(getDrawable(R.drawable.wb_fluorescent));
					break;
				case CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT:
					rightBarWBIcon.setVisibility(View.VISIBLE);
					rightBarWBText.setVisibility(View.INVISIBLE);
					rightBarWBIcon.setImageDrawable(getDrawable(R.drawable.wb_daylight));
					break;
				case CaptureRequest.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT:
					rightBarWBIcon.setVisibility(View.VISIBLE);
					rightBarWBText.setVisibility(View.INVISIBLE);
					rightBarWBIcon.setImageDrawable(getDrawable(R.drawable.wb_cloudy));
					break;
				case CaptureRequest.CONTROL_AWB_MODE_SHADE:
					rightBarWBIcon.setVisibility(View.VISIBLE);
					rightBarWBText.setVisibility(View.INVISIBLE);
					rightBarWBIcon.setImageDrawable(getDrawable(R.drawable.wb_shade));
					break;
				default:
					break;
			}
		} else if (parent == shutterListView) {
			camSettings.third = position;
			//update text
			KeyValue kv = shutterOptions.get(position);
			rightBarShutterText.setText(kv.key);
		}

		// Modes 0 to 2 share the normal list, so an ISO picked in P also applies in M.
		if (cameraMode < 3) {
			AppSettings.prefs.putSettingsList("USER_PREFS_NORMAL_CAMERA_SETTINGS_LIST", camSettings);
		} else if (cameraMode == 3) {
			AppSettings.prefs.putSettingsList("USER_PREFS_CUSTOM1_CAMERA_SETTINGS_LIST", camSettings);
		} else if (cameraMode == 4) {
			AppSettings.prefs.putSettingsList("USER_PREFS_CUSTOM2_CAMERA_SETTINGS_LIST", camSettings);
		}

		// -999999 marks a selection that must not restart the preview
		if (id != -999999L) {
			restartPreview(true);
		}
		// The dial is dimmed to 0.1 when the exposure is manual, since EV is not applied then,
		// or while the right menu is open.
		if (isManualExposure() && exposureCompensationEnabled) {
			exposureCompensationDialContainer.setAlpha(0.1f);
		} else {
			if (exposureCompensationEnabled) {
				if (rightMenuOpen) {
					exposureCompensationDialContainer.setAlpha(0.1f);
				} else
					exposureCompensationDialContainer.setAlpha(1);
			}
		}
	}

	void saveVideoFrameRate(Button b) {
		//store the frame rate shown on the button for the current camera
		//and refresh the quality settings
		if (cameraFacing == CameraCharacteristics.LENS_FACING_BACK) {
			// The button text must be a plain integer such as 30, because parseInt throws on
			// anything else. updateQualityButtons then moves the highlight and recomputes the
			// bitrate.
			AppSettings.prefs.putInt("USER_PREFS_VIDEO_FRAME_RATE_BACK_CAMERA", Integer.parseInt(b.getText().toString()));
		} else {
			AppSettings.prefs.putInt("USER_PREFS_VIDEO_FRAME_RATE_FRONT_CAMERA", Integer.parseInt(b.getText().toString()));
		}
		updateQualityButtons();
	}

	public static void showPage(String tag, int page) {
		// Always logs the tag, but notifies the adapter's fragments only when both the pager and
		// the adapter exist.
		Logger.log(tag);
		if (viewPager != null && cameraRollAdapter != null) {
			cameraRollAdapter.notifyFragments(page);
		}
	}

	void resetFocusReticles(boolean animate, boolean clearMetering) {
		// Clears tap-to-focus state and moves the focus arcs and level gauge back so that each is
		// centred on the screen. Example: a 1080x2160 screen with a 200 px arc container puts its
		// corner at 440, 980.
		meteringRegion = null;
		afState = 0;
		cameraButtonFocusTypeText.setText("C-AF");
		focusArcsContainer.setClickable(false);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int screenWidth = size.x;
		int screenHeight = size.y;
		int centerX = (screenWidth / 2) - (focusArcsContainer.getWidth() / 2);
		int centerY = (screenHeight / 2) - (focusArcsContainer.getHeight() / 2);
		int lCenterX = (screenWidth / 2) - (levelGaugeContainer.getWidth() / 2);
		int lCenterY = (screenHeight / 2) - (levelGaugeContainer.getHeight() / 2);

		focusArcsContainer.clearAnimation();
		if (animate) {
			TranslateAnimation animation = new TranslateAnimation(0, centerX - focusArcsContainer.getTranslationX(), 0, centerY - focusArcsContainer.getTranslationY());
			animation.setInterpolator(new DecelerateInterpolator(2));
			animation.setDuration(500);
			animation.setAnimationListener(new TranslationResetListener(this, centerX, centerY));
			focusArcsContainer.setAnimation(animation);
			// Only the animated path floors the gauge offsets at 0. The direct path below can set
			// negative offsets when the gauge is larger than the screen.
			if (lCenterX < 0) {
				lCenterX = 0;
			}
			if (lCenterY < 0) {
				lCenterY = 0;
			}
			TranslateAnimation levelAnimation = new TranslateAnimation(0, lCenterX - levelGaugeContainer.getTranslationX(), 0, lCenterY - levelGaugeContainer.getTranslationY());
			levelAnimation.setInterpolator(new DecelerateInterpolator(2));
			levelAnimation.setDuration(500);
			levelAnimation.setAnimationListener(new SecondTranslationResetListener(this, lCenterX, lCenterY));
			levelGaugeContainer.setAnimation(levelAnimation);
		} else {
			focusArcsContainer.setTranslationX(centerX);
			focusArcsContainer.setTranslationY(centerY);
			levelGaugeContainer.setTranslationX(lCenterX);
			levelGaugeContainer.setTranslationY(lCenterY);
		}
		// Restarting the preview rebuilds the request without the cleared meteringRegion, so AF
		// and AE drop the old tap region.
		if (clearMetering && captureSession != null) {
			restartPreview(true);
		}
	}

	private void updateLevelFromRotation(float[] vectors) {
		float[] rotationMatrix = new float[9];
		SensorManager.getRotationMatrixFromVector(rotationMatrix, vectors);
		float[] adjMat = new float[9];
		// Remapping the Y axis onto Z expresses the angles for a device held upright with the
		// camera facing away. Landscape then appears as a roll near +90 or -90 degrees.
		SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, adjMat);
		float[] orientation = new float[3];
		SensorManager.getOrientation(adjMat, orientation);
		// Multiplying by -57 roughly converts radians to degrees, since one radian is about 57.3
		// degrees, and flips the sign.
		float pitch = orientation[1] * -57.0F;
		float roll = orientation[2] * -57.0F;
		// No orientation change and no level update happen while any aspect-ratio border is still
		// animating.
		if (aspectRatioBorderTop.getAnimation() == null && aspectRatioBorderBottom.getAnimation() == null &&
				aspectRatioBorderLeft.getAnimation() == null && aspectRatioBorderRight.getAnimation() == null) {
			if (!isRecording && captureStage != 1 && !introPending) {
				// Entering landscape needs pitch within 30 degrees and roll between 60 and 105 on
				// either side. Returning to portrait needs roll under 30, so between 30 and 60
				// degrees the current layout holds.
				if (orientationState == Configuration.ORIENTATION_PORTRAIT) {
					//is the device in landscape orientation?
					if (Math.abs(pitch) < 30 && ((roll > 60 && roll < 105) || (roll < -60 && roll > -105))) {
						orientationState = Configuration.ORIENTATION_LANDSCAPE;
						if (roll > 60 && roll < 105) {
							isReverseLandscape = false;
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						} else {
							isReverseLandscape = true;
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
						}
					}
				} else {
					//is the device in portrait mode?
					if ((roll < 30 && roll > 0) || (roll > -30 && roll < 0)) {
						orientationState = Configuration.ORIENTATION_PORTRAIT;
						isReverseLandscape = false;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}
			}
			//if the level indicators are enabled
			//update them
			if (AppSettings.prefs.getInt("USER_PREFS_LEVEL") > 0) {
				if (AppSettings.prefs.getInt("USER_PREFS_LEVEL") > 1) {
					levelDegreesText.setText(String.format("%.1f\u00b0, %.1f\u00b0", pitch, roll));
				}
				// The device counts as level within 1.5 degrees: roll near 0 in portrait, or roll
				// near ±90 in landscape.
				boolean levelTest = false;
				if (orientationState == Configuration.ORIENTATION_PORTRAIT) {
					if (Math.abs(roll) < 1.5) {
						levelTest = true;
					}
				} else {
					if (Math.abs(Math.abs(roll) - 90) < 1.5) {
						levelTest = true;
					}
				}
				if (levelGauge.setLevel(levelTest)) {
					levelGauge.invalidate();
				}
				if (levelTest) {
					levelGauge.setRotation(0);
				} else {
					if (orientationState == Configuration.ORIENTATION_PORTRAIT) {
						levelGauge.setRotation(roll);
					} else {
						// Example: a roll of 85 in normal landscape gives -(85 - 90) = 5 degrees
						// of gauge rotation.
						if (isReverseLandscape) {
							levelGauge.setRotation(-1 * (roll + 90));
						} else {
							levelGauge.setRotation(-1 * (roll - 90));
						}
					}
				}
			}
		}
	}

    final boolean captureImage() {
        boolean sessionActive = false;
        try {
            if (cameraDevice == null) {
                return sessionActive;
            }
            // pendingImageCount counts images requested but not yet handled. With RAW enabled, three
            // outstanding images are enough to refuse another shot.
            if (AppSettings.prefs.getInt("USER_PREFS_JPEG_RAW_MODE") > 0 && pendingImageCount >= 3) {
                Thread.yield();
                cancelAutoFocus();
                return sessionActive;
            } else if (pendingImageCount >= 15) {
                // At the 15-image limit, PostQueuedRunnable is posted to the UI thread only when
                // captureResults holds at least as many entries as images are pending. Either
                // refusal cancels autofocus and returns false.
                if (captureResults.size() > 0 && captureResults.size() >= pendingImageCount) {
                    runOnUiThread(new PostQueuedRunnable(this));
                }
                Thread.yield();
                cancelAutoFocus();
                return sessionActive;
            } else {
                // numOfImages counts the images one request yields. RAW counts only in photo or
                // timer mode on a non-front camera with the RAW preference on, and JPEG counts
                // unless the preference is 2. With JPEG plus RAW it is 2, so a bracket adds 6 to
                // pendingImageCount.
                int numOfImages = 0;
                CaptureRequest.Builder captureBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                if (AppSettings.prefs.getInt("USER_PREFS_JPEG_RAW_MODE") > 0 && captureMode < 2
                        && cameraCharacteristics.get(CameraCharacteristics.LENS_FACING)
                        != CameraCharacteristics.LENS_FACING_FRONT) {
                    captureBuilder.addTarget(rawImageReader.getSurface());
                    numOfImages = 1;
                }
                if (AppSettings.prefs.getInt("USER_PREFS_JPEG_RAW_MODE") < 2) {
                    captureBuilder.addTarget(this.imageReader.getSurface());
                    numOfImages++;
                }
                applyCaptureSettings(captureBuilder, true, 0.0);
                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                // For the front camera in portrait, only the 90 degree case is
                // adjusted: 90 + 270 - 90 = 270. The other rotations leave JPEG_ORIENTATION unset.
                if (orientationState == Configuration.ORIENTATION_PORTRAIT
                        && cameraFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                    if (ORIENTATIONS.get(rotation) == 90) {
                        captureBuilder.set(CaptureRequest.JPEG_ORIENTATION,
                                ORIENTATIONS.get(rotation) + 270 - 90);
                    }
                } else {
                    captureBuilder.set(CaptureRequest.JPEG_ORIENTATION,
                            ORIENTATIONS.get(rotation));
                }
                // Uses the last known GPS fix. locationManager is assigned only when
                // toggleLocationUpdates runs with the location preference on.
                if (AppSettings.prefs.getBoolean("USER_PREFS_USE_LOCATION")) {
                    captureBuilder
                            .set(CaptureRequest.JPEG_GPS_LOCATION, locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
                }
                CaptureResultListener captureListener = new CaptureResultListener(this);
                // The repeating preview stops before the still request is submitted, and
                // resetCaptureUi posts ShowOverlayRunnable to the UI thread.
                captureSession.stopRepeating();
                resetCaptureUi();
                // A single shot adds numOfImages to pendingImageCount and to the stored shot
                // count.
                if (AppSettings.prefs.getInt("USER_PREFS_NORMAL_OR_BRACKET_SHOT") == 0) {
                    pendingImageCount += numOfImages;
                    captureSession.capture(captureBuilder.build(), captureListener, null);
                    AppSettings.prefs.putInt("USER_VALUE_NUM_SHOTS_TAKEN", numOfImages + AppSettings.prefs.getInt("USER_VALUE_NUM_SHOTS_TAKEN"));
                } else {
                    // Bracketing builds three requests from one builder at minus, zero and plus
                    // (bracket index + 1) steps, so index 1 gives -2, 0 and +2. Each
                    // applyCaptureSettings call overwrites the previous keys before build()
                    // snapshots them.
                    List<CaptureRequest> captureList = new ArrayList();
                    applyCaptureSettings(captureBuilder, true, (AppSettings.prefs.getInt("USER_PREFS_BRACKET_INDEX") + 1) * -1);
                    captureList.add(captureBuilder.build());
                    applyCaptureSettings(captureBuilder, true, 0.0);
                    captureList.add(captureBuilder.build());
                    applyCaptureSettings(captureBuilder, true, AppSettings.prefs.getInt("USER_PREFS_BRACKET_INDEX") + 1);
                    captureList.add(captureBuilder.build());
                    pendingImageCount = (numOfImages * 3) + pendingImageCount;
                    captureSession.captureBurst(captureList, captureListener, null);
                }
                return true;
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return sessionActive;
    }

    final boolean isManualExposure() {
        IntQuad cameraSettings = getCameraSettings();
        // Manual exposure means M, C1 or C2 mode with an ISO other than Auto chosen.
        return cameraMode > 1 && cameraSettings.second > 0;
    }

    private void resetCaptureUi() {
        runOnUiThread(new ShowOverlayRunnable(this));
    }

    final void hideFadeLayer() {
        // While captureStage is 5 the fade layer stays and this check runs again 50 ms later; every
        // other stage hides it at once.
        if (captureStage != 5) {
            viewfinderFadeLayer.setAlpha(0);
            viewfinderFadeLayer.setVisibility(View.GONE);
            return;
        }
        viewfinderFadeLayer.postDelayed(new HideFadeLayerRunnable(this), 50);
    }

    final int getExposureCompensation() {
        // Turns the dial's -1 to 1 value into whole AE compensation steps, half the device range
        // per unit. Example: a range of -12 to 12 gives 12 per unit, so 0.5 yields 6. Stored
        // values outside ±1 are clamped first.
        float fractionalEv = AppSettings.prefs.getFloat("EC_DIAL_VALUE");
        if (fractionalEv < -1) {
            fractionalEv = -1;
        } else if (fractionalEv > 1) {
            fractionalEv = 1;
        }
        return Math.round(Math.abs(cameraCharacteristics
                .get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE).getUpper() - cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE).getLower()) / 2.0f * fractionalEv);
    }

    private void showFocusArcs() {
        // Both arcs share one ScaleAnimation that grows them from their centres.
        // ScaleResetListener receives its end.
        focusArcsContainer.setVisibility(View.VISIBLE);
        focusArcsOuter.clearAnimation();
        focusArcsInner.clearAnimation();
        Animation scale = new ScaleAnimation(0.01f, 1.0f, 0.01f, 1.0f,  Animation.RELATIVE_TO_SELF, 0.5f,  Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(500);
        scale.setInterpolator(new DecelerateInterpolator(2.0f));
        scale.setAnimationListener(new ScaleResetListener(this));
        focusArcsOuter.setAnimation(scale);
        focusArcsInner.setAnimation(scale);
    }

    private void hideFocusArcs() {
        // Both arcs shrink together on one shared animation. HideViewListener receives its end.
        focusArcsOuter.clearAnimation();
        focusArcsInner.clearAnimation();
        Animation scale = new ScaleAnimation(1.0f, 0.01f, 1.0f, 0.01f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(500);
        scale.setInterpolator(new DecelerateInterpolator(2.0f));
        scale.setAnimationListener(new HideViewListener(this));
        focusArcsOuter.setAnimation(scale);
        focusArcsInner.setAnimation(scale);
    }

    static String buildFileBaseName() {
        // Uses local date and time to the second, so two videos started within the same second get
        // the same name.
        return "ProShot_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    }

    private void startTimer() {
        // Any running countdown is cancelled first. The CountdownTimer runs two seconds longer
        // than the chosen countdown with one-second ticks, so the default 10 s runs for 12,000 ms.
        cancelTimer();
        int countdownSeconds = AppSettings.prefs.getInt("USER_PREFS_TIMER_VALUE");
        timerText.setVisibility(View.VISIBLE);
        timerText.setText("" + countdownSeconds);
        this.countdownTimer = new CountdownTimer(this, (countdownSeconds + 2) * 1000, 1000L, countdownSeconds);
        this.countdownTimer.start();
    }

    final void cancelTimer() {
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
            this.countdownTimer = null;
        }
        timerText.setVisibility(View.GONE);
    }

    private void startTimelapse() {
        // Locks focus without the reset flag. A video timelapse starts recording; a photo
        // timelapse covers the viewfinder, reconfigures the JPEG reader through
        // configureCameraOutputs with true and posts RestartRunnable 100 ms later.
        triggerAutoFocus(false);
        timelapseContainer.setVisibility(View.VISIBLE);
        aspectRatioContainer.setVisibility(View.GONE);

            if (AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO") == 1) {
                startVideoRecording();
            } else {
                viewfinderFadeLayer.clearAnimation();
                viewfinderFadeLayer.setVisibility(View.VISIBLE);
                viewfinderFadeLayer.setAlpha(1);
                configureCameraOutputs(textureView.getWidth(), textureView.getHeight(), cameraCharacteristics, true);
                new Handler().postDelayed(new RestartRunnable(this), 100);
            }

        sessionDate = new Date();
        this.timelapseTimer = new Timer();
        this.elapsedSeconds = 0;
        timelapseFrameCountText.setText("" + this.elapsedSeconds);
        timelapseTimeLeftText.setText("00:00:00");
        // nextShotTime is one interval from now, 10 s for index 3. TimelapseTimerTask ticks every
        // second from 200 ms onwards and receives that interval in milliseconds.
        this.nextShotTime = new Date();
        int nextShotDelay = this.intervalSecondsValues[AppSettings.prefs
                .getInt("USER_PREFS_TIMELAPSE_INTERVAL_INDEX")] * 1000;
        this.nextShotTime.setTime(System.currentTimeMillis() + nextShotDelay);
        this.timelapseTimer.scheduleAtFixedRate(new TimelapseTimerTask(this, nextShotDelay), 200, 1000);
        if (AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_DURATION_INDEX") < this.durationMinutesValues.length - 1) {
            timelapseTimeLeftText.setVisibility(View.VISIBLE);
        } else {
            timelapseTimeLeftText.setVisibility(View.GONE);
        }
        Display display = getWindowManager().getDefaultDisplay();
        Point globalSize = new Point();
        display.getSize(globalSize);
        int screenWidth = globalSize.x;
        AnimationSet intervalAnimSet = new AnimationSet(true);
        Animation intervalAnimScale = new ScaleAnimation(0, 1, 0, 1);
        // The panel grows like the video panel, sliding from the screen centre to x/2 minus half
        // of its 184 dp width.
        Animation intervalAnimTrans = new TranslateAnimation(screenWidth / 2, (screenWidth / 2) - (ProShotUtils.dpToPx(184.0f, appContext) / 2.0f), ProShotUtils.dpToPx(41.0f, appContext) / 2.0f, 0);
        RelativeLayout.LayoutParams intervalParams = (RelativeLayout.LayoutParams) timelapseContainer.getLayoutParams();
        intervalParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        timelapseContainer.setLayoutParams(intervalParams);
        intervalAnimSet.setInterpolator(new OvershootInterpolator(1));
        intervalAnimSet.setFillAfter(true);
        intervalAnimSet.setDuration(300);
        intervalAnimSet.addAnimation(intervalAnimScale);
        intervalAnimSet.addAnimation(intervalAnimTrans);
        intervalAnimSet.setAnimationListener(new CenterTimelapsePanelListener(this));
        timelapseContainer.startAnimation(intervalAnimSet);
    }

    final void stopTimelapse() {
        // Cancels the autofocus lock and the timer, and stops any video recording. The aspect bar
        // returns only for photo timelapse.
        if (this.timelapseTimer != null) {
            cancelAutoFocus();
            this.timelapseTimer.cancel();
            timelapseTimer = null;
        }
        if (isRecording) {
            stopRecording(false);
        }
        timelapseContainer.setVisibility(View.GONE);
        if (AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO") == 0) {
            aspectRatioContainer.setVisibility(View.VISIBLE);
        }
        Display display = getWindowManager().getDefaultDisplay();
        Point globalSize = new Point();
        display.getSize(globalSize);
        AnimationSet intervalAnimSet = new AnimationSet(true);
        Animation intervalAnimScale = new ScaleAnimation(1, 0, 1, 0);
        // Reverses the entry animation: the panel shrinks while moving half its 184 by 41 dp size
        // right and down from its current translation.
        Animation intervalAnimTrans = new TranslateAnimation(timelapseContainer.getTranslationX(), timelapseContainer.getTranslationX() + ProShotUtils.dpToPx(184.0f, appContext) / 2.0f, 0, ProShotUtils.dpToPx(41.0f, appContext) / 2.0f);
        RelativeLayout.LayoutParams intervalParams = (RelativeLayout.LayoutParams) timelapseContainer.getLayoutParams();
        intervalParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        timelapseContainer.setLayoutParams(intervalParams);
        intervalAnimSet.setInterpolator(new OvershootInterpolator(1));
        intervalAnimSet.setFillAfter(true);
        intervalAnimSet.setDuration(300);
        intervalAnimSet.addAnimation(intervalAnimScale);
        intervalAnimSet.addAnimation(intervalAnimTrans);
        intervalAnimSet.setAnimationListener(new CenterTimelapsePanelListener(this));
        timelapseContainer.startAnimation(intervalAnimSet);
    }

    final void scheduleNextCapture() {
        if (captureStage != 1) {
            return;
        }
        boolean somethingChanged = performCaptureAction();
        int shootInterval = AppSettings.prefs.getInt("USER_PREFS_JPEG_RAW_MODE") > 0 ? 1000 : 250;
        // Example: a 1 s shutter is 1,000,000,000 ns, which gives 2,000 ms and replaces the 250 ms
        // or 1,000 ms base.
        if (cameraMode >= 2) {
            IntQuad cameraSettings = getCameraSettings();
            // Wait at least twice the selected exposure time (stored in nanoseconds)
            long exposureWaitMs = (Long) shutterOptions.get(cameraSettings.third).value / 1000000L * 2L;
            if (shootInterval < exposureWaitMs) {
                shootInterval = (int) exposureWaitMs;
            }
        }
        // When performCaptureAction reports no change, the 50 ms interval overrides both values
        // computed above.
        if (!somethingChanged) {
            shootInterval = 50;
        }
        new Handler().postDelayed(new NextCaptureRunnable(this), shootInterval);
    }

    private File createVideoFile() {
        // Saves into the DCIM camera folder from AppSettings under the timestamp base name.
        return new File(AppSettings.dcimCameraDir, MainActivity.buildFileBaseName() + ".mp4");
    }

    private void startVideoRecording() {
        // Stops the preview, locks the custom ratio inputs and covers the viewfinder.
        // prepareOutputSizes then creates the recorder, and CaptureModeRunnable runs 100 ms later.
        try {
            captureSession.stopRepeating();
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        aspectWidthInput.setEnabled(false);
        aspectHeightInput.setEnabled(false);
        aspectRatioCustomButton.setEnabled(false);
        viewfinderFadeLayer.clearAnimation();
        viewfinderFadeLayer.setVisibility(View.VISIBLE);
        viewfinderFadeLayer.setAlpha(1);
        prepareOutputSizes();
        new Handler().postDelayed(new CaptureModeRunnable(this), 100);
        hideFocusArcs();
    }

    final void startRecordingTimer() {
        // Restarts the on-screen clock at 00:00:00. ElapsedTimerTask runs every second from 200 ms
        // onwards.
        this.lastSaveDate = new Date();
        this.recordTimer = new Timer();
        videoTimeText.setText("00:00:00");
        this.recordTimer.scheduleAtFixedRate(new ElapsedTimerTask(this), 200, 1000);
    }

    private void prepareRecorder() throws IOException {
        // Returns without configuring or preparing anything when appContext is not yet set by
        // onCreate.
        if (appContext == null) {
            return;
       }
        // Video comes from a surface that createPreviewSession adds to the record request after
        // this returns. setAudioEncoder, setVideoSize and setVideoEncoder follow setOutputFormat,
        // and prepare comes last.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        this.outputFile = createVideoFile();
        mediaRecorder.setOutputFile(this.outputFile.getAbsolutePath());
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncodingBitRate(192000);
        mediaRecorder.setAudioSamplingRate(48000);
        // Normal video uses the bitrate from updateQualityButtons and the stored frame rate for
        // the active camera facing.
        if (captureMode != 2) {
            mediaRecorder.setVideoEncodingBitRate(this.videoEncodingBitRate);
            if (cameraFacing == CameraCharacteristics.LENS_FACING_BACK) {
                mediaRecorder.setVideoFrameRate(AppSettings.prefs.getInt("USER_PREFS_VIDEO_FRAME_RATE_BACK_CAMERA"));
            } else {
                mediaRecorder.setVideoFrameRate(AppSettings.prefs.getInt("USER_PREFS_VIDEO_FRAME_RATE_FRONT_CAMERA"));
            }
        } else {
            // Timelapse uses 1.5 times the profile bitrate. setCaptureRate takes captured frames
            // per second, so a 10 s interval gives 0.1. Played back at the default 30 fps, each
            // second of video covers 300 s.
            if (has2160pProfile && AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_VIDEO_RESOLUTION") == 1) {
                mediaRecorder.setVideoEncodingBitRate((int) (this.bitRate2160p * 1.5));
            } else if (has1080pProfile || has2160pProfile) {
                mediaRecorder.setVideoEncodingBitRate((int) (this.bitRate1080p * 1.5));
            } else {
                mediaRecorder.setVideoEncodingBitRate((int) (this.bitRate720p * 1.5));
            }
            mediaRecorder.setCaptureRate(1.0f / this.intervalSecondsValues[AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_INTERVAL_INDEX")]);
            mediaRecorder.setVideoFrameRate(this.fpsValues[AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_VIDEO_FPS_INDEX")]);
        }
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoSize(this.videoSize.getWidth(), this.videoSize.getHeight());
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int orientation = ORIENTATIONS.get(rotation);
        // Matches the still path: a front camera at 90 degrees in portrait is hinted
        // as 270.
        if (orientationState == Configuration.ORIENTATION_PORTRAIT && cameraFacing == CameraCharacteristics.LENS_FACING_FRONT && orientation == 90) {
            orientation += 180;
        }
        mediaRecorder.setOrientationHint(orientation);
            mediaRecorder.prepare();

    }

    private void stopMediaRecorder() {
        // isRecording is cleared before stop(), so it is already false if stop throws.
        if (isRecording) {
            isRecording = false;
            mediaRecorder.stop();
        }
    }

    final void updateCamcorderProfiles() {
        this.has720pProfile = false;
        this.has1080pProfile = false;
        this.has2160pProfile = false;
        this.hasExtraProfile = false;
        this.hasTimelapse2160pProfile = false;
        this.hasTimelapse1080pProfile = false;
        this.hasTimelapse720pProfile = false;
        this.bitRate720p = 0;
        this.bitRate1080p = 0;
        this.bitRate2160p = 0;
        imageSize = null;
        // CamcorderProfile takes an integer camera id, so cameraId must be a numeric string here.
        int cameraId = Integer.parseInt(this.cameraId);
        video720pButton.setVisibility(View.GONE);
        video1080pButton.setVisibility(View.GONE);
        video4KButton.setVisibility(View.GONE);
        // Each profile found shows its button and stores its bitrate for updateQualityButtons and
        // prepareRecorder. Everything is reset first, so a camera switch never keeps the previous
        // camera's profiles.
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_1080P)) {
            this.has1080pProfile = true;
            this.bitRate1080p = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_1080P).videoBitRate;
            video1080pButton.setVisibility(View.VISIBLE);
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
            this.has720pProfile = true;
            this.bitRate720p = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P).videoBitRate;
            video720pButton.setVisibility(View.VISIBLE);
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_2160P)) {
            this.has2160pProfile = true;
            // Used for 4K video and 4K timelapse.
            this.bitRate2160p = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_2160P).videoBitRate;
            video4KButton.setVisibility(View.VISIBLE);
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_TIME_LAPSE_2160P)) {
            this.hasTimelapse2160pProfile = true;
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_TIME_LAPSE_1080P)) {
            this.hasTimelapse1080pProfile = true;
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_TIME_LAPSE_720P)) {
            this.hasTimelapse720pProfile = true;
        }
    }

    final void updateQualityButtons() {
        int resolutionIndex;
        int fps;
        int qualityIndex;
        if (cameraFacing == CameraCharacteristics.LENS_FACING_BACK) {
            resolutionIndex = AppSettings.prefs.getInt("USER_PREFS_VIDEO_RESOLUTION_INDEX_BACK_CAMERA");
            fps = AppSettings.prefs.getInt("USER_PREFS_VIDEO_FRAME_RATE_BACK_CAMERA");
            qualityIndex = AppSettings.prefs.getInt("USER_PREFS_VIDEO_QUALITY_INDEX_BACK_CAMERA");
        } else {
            resolutionIndex = AppSettings.prefs.getInt("USER_PREFS_VIDEO_RESOLUTION_INDEX_FRONT_CAMERA");
            fps = AppSettings.prefs.getInt("USER_PREFS_VIDEO_FRAME_RATE_FRONT_CAMERA");
            qualityIndex = AppSettings.prefs.getInt("USER_PREFS_VIDEO_QUALITY_INDEX_FRONT_CAMERA");
        }
        int baseBitRate = 0;
        video720pButton.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
        video1080pButton.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
        video4KButton.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
        switch (resolutionIndex) {
            case 0:
                video720pButton.setBackground(getDrawable(R.drawable.circular_button_selected));
                baseBitRate = this.bitRate720p;
                break;
            case 1:
                video1080pButton.setBackground(getDrawable(R.drawable.circular_button_selected));
                baseBitRate = this.bitRate1080p;
                break;
            case 2:
                video4KButton.setBackground(getDrawable(R.drawable.circular_button_selected));
                baseBitRate = this.bitRate2160p;
                break;
        }
        videoFrameRate24.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
        videoFrameRate25.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
        videoFrameRate30.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
        switch (fps) {
            case 24:
                videoFrameRate24.setBackground(getDrawable(R.drawable.circular_button_selected));
                break;
            case 25:
                videoFrameRate25.setBackground(getDrawable(R.drawable.circular_button_selected));
                break;
            case 30:
                videoFrameRate30.setBackground(getDrawable(R.drawable.circular_button_selected));
                break;
        }
        videoQualityL.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
        videoQualityHQ.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
        videoQualitySHQ.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
        // The quality multiplier is 0.8 for L, 1.2 for HQ and 2.0 for SHQ. An unknown index or
        // resolution leaves a factor of 0, giving a bitrate of 0.
        float multiplier = 0.0f;
        switch (qualityIndex) {
            case 0:
                videoQualityL.setBackground(getDrawable(R.drawable.circular_button_selected));
                multiplier = 0.8f;
                break;
            case 1:
                videoQualityHQ.setBackground(getDrawable(R.drawable.circular_button_selected));
                multiplier = 1.2f;
                break;
            case 2:
                videoQualitySHQ.setBackground(getDrawable(R.drawable.circular_button_selected));
                multiplier = 2.0f;
                break;
        }
        // prepareRecorder uses this bitrate in bits per second outside timelapse, so this method
        // must run before recording starts.
        videoEncodingBitRate = (int) (multiplier * baseBitRate);
        if (videoEncodingBitRate > 50000000) {
            videoEncodingBitRate = 50000000;
        }
        // Example: a 17,000,000 bit/s 1080p profile at HQ gives 20,400,000, shown as about 20
        // Mbit/s and 20,400,000 × 60 / 8 / 1,000,000 = 153 MB per minute. 60L keeps the product in
        // long arithmetic.
        videoBitrateStatsText.setText("~" + (videoEncodingBitRate / 1000000) + "Mbits/" + getString(R.string.seconds_abbrev) + ", "
                + ((videoEncodingBitRate * 60L) / 8 / 1000000) + "MB/" + getString(R.string.minutes_short));
    }

	public static void setSwipeEnabled(boolean enabled) {
		// Does nothing before onCreate has assigned the pager.
		if (viewPager != null)
			viewPager.setSwipeAllowed(enabled);
	}

	final void openCamera2(int width, int height) {
		CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
		try {
			// The permit is released by the camera's state callback, or here when opening fails. A
			// later call waits for it and throws after 2.5 s if it is still held.
			if (!this.cameraLock.tryAcquire(2500L, TimeUnit.MILLISECONDS)) {
				throw new RuntimeException("Time out waiting to lock camera opening.");
			}
			// openCamera picks the camera, sizes its outputs and sets cameraId, which the next two
			// lines use. The device callbacks then arrive on backgroundHandler, so
			// startBackgroundThreads must already have run.
			openCamera(width, height);
			cameraCharacteristics = manager.getCameraCharacteristics(this.cameraId);
			manager.openCamera(this.cameraId, this.cameraStateCallback, this.backgroundHandler);
		} catch (CameraAccessException ex) {
			this.cameraLock.release();
			ex.printStackTrace();
		} catch (InterruptedException ex) {
			throw new RuntimeException("Interrupted while trying to lock camera opening.", ex);
		}
	}

	private void applyZoom(float zoomLevel) {
		try {
			// restartPreview(false) rebuilds the builder without sending it, and the crop for
			// zoomLevel then replaces the one written from zoomFactor. The label shows the linear
			// zoom, so an area zoom of 4 shows 2.0X.
			restartPreview(false);
			requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, computeCropRegion(zoomLevel));
			try {
				previewRequest = requestBuilder.build();
				captureSession.setRepeatingRequest(previewRequest, captureCallback, backgroundHandler);
				showOverlayText(String.format("%.1f", Math.sqrt(zoomLevel)) + "X");
			} catch (CameraAccessException cameraEx) {
				cameraEx.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void showOverlayText(String text) {
		// The text stays fully visible for one second and then fades over one second. fillAfter
		// keeps it invisible afterwards.
		onScreenItemValueText.setText(text);
		onScreenItemValueText.clearAnimation();
		onScreenItemValueText.setAlpha(1.0F);
		AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
		fadeOut.setFillAfter(true);
		fadeOut.setDuration(1000L);
		fadeOut.setStartOffset(1000L);
		onScreenItemValueText.setAnimation(fadeOut);
	}

	// Crops the sensor area around its centre for the given zoom factor.
	Rect computeCropRegion(float zoomLevel) {
		// With aspect a = W/H, cropHeight is H times the square root of zoomLevel, and both scales
		// reduce to one over that root. Example: a 4000x3000 array at zoom 4 gives a 2000x1500
		// crop at (1000, 750, 3000, 2250).
		float aspect = (float) sensorArraySize.width() / sensorArraySize.height();
		float cropHeight = (float) Math.sqrt(sensorArraySize.width() * sensorArraySize.height() * zoomLevel / aspect);
		float widthScale = sensorArraySize.width() / (aspect * cropHeight);
		float heightScale = sensorArraySize.height() / cropHeight;
		float cropW = widthScale * sensorArraySize.width();
		float cropH = heightScale * sensorArraySize.height();
		return new Rect((int) ((sensorArraySize.width() - cropW) / 2.0F), (int) ((sensorArraySize.height() - cropH) / 2.0F),
				(int) (cropW + (sensorArraySize.width() - cropW) / 2.0F), (int) (cropH + (sensorArraySize.height() - cropH) / 2.0F));
	}

	void setMode(int mode) {
		// A running countdown or timelapse is stopped before switching, so neither keeps firing in
		// the new mode.
		if (countdownTimer != null) {
			cancelTimer();
		}
		if (timelapseTimer != null) {
			stopTimelapse();
		}

		captureMode = mode;
		driveDialTicks.setSelectedIndex(mode);
		driveDialTicks.invalidate();
		normalSettingsContainer.setVisibility(View.INVISIBLE);
		timerSettingsContainer.setVisibility(View.INVISIBLE);
		timelapseSettingsContainer.setVisibility(View.INVISIBLE);
		videoSettingsContainer.setVisibility(View.INVISIBLE);
		cameraButton.setBackground(getDrawable(R.drawable.camera_button));
		switch (mode) {
			case 0: // Photo
				driveModeUITitle.setText(getString(R.string.normal_mode));
				if (AppSettings.prefs.getInt("USER_PREFS_NORMAL_OR_BRACKET_SHOT") == 0) {
					driveModeButtonIcon.setImageDrawable(getDrawable(R.drawable.normalshootingmodeicon));
				} else {
					driveModeButtonIcon.setImageDrawable(getDrawable(R.drawable.bracket));
				}
				normalSettingsContainer.setVisibility(View.VISIBLE);
				break;
			case 1: // Timer
				driveModeUITitle.setText(getString(R.string.timer_mode));
				driveModeButtonIcon.setImageDrawable(getDrawable(R.drawable.selftimermodeicon));
				timerSettingsContainer.setVisibility(View.VISIBLE);
				break;
			case 2: // Timelapse
				driveModeUITitle.setText(getString(R.string.timelapse_mode));
				driveModeButtonIcon.setImageDrawable(getDrawable(R.drawable.timelapsemodeicon));
				timelapseSettingsContainer.setVisibility(View.VISIBLE);
				break;
			case 3: // Video
				driveModeUITitle.setText(getString(R.string.video_mode));
				driveModeButtonIcon.setImageDrawable(getDrawable(R.drawable.videomodeicon));
				videoSettingsContainer.setVisibility(View.VISIBLE);
				cameraButton.setBackground(getDrawable(R.drawable.camera_button_video));
				break;
		}
	}

	final void animateToCenter(int screenWidth, int screenHeight, final int slideSign) {
		tutorialProgressText.setText("2/4");
		// The offsets bring the cursor's centre to the screen centre. Example: 1080 px wide with
		// translationX 100 and a width of 80 gives 540 - 100 - 40 = 400.
		int translateX = screenWidth / 2 - (int) tutorialCursor.getTranslationX() - tutorialCursor.getWidth() / 2;
		int translateY = screenHeight / 2 - (int) tutorialCursor.getTranslationY() - tutorialCursor.getHeight() / 2;
		TranslateAnimation slideAnim = new TranslateAnimation(0, translateX, 0, translateY);
		slideAnim.setDuration(2000);
		slideAnim.setInterpolator(new DecelerateInterpolator(1));
		slideAnim.setAnimationListener(new SlideAnimationListener(this, translateX, translateY, screenWidth, slideSign));
		tutorialCursor.startAnimation(slideAnim);
	}

	void showSettingsItem(int itemIndex) {
		if (!rightMenuOpen) {
			animateRightMenu(true);
		}
		for (int i = 0; i < rightBarItemsLinearLayout.getChildCount(); i++) {
			rightBarItemsLinearLayout.getChildAt(i).setAlpha(0.3f);
		}
		// itemIndex must be a child index of rightBarItemsLinearLayout; otherwise getChildAt returns null and
		// setAlpha throws.
		rightBarItemsLinearLayout.getChildAt(itemIndex).setAlpha(1f);

		// Position of the popup arrow: 36 units per visible item, centred on the row.
		int arrowOffset = 0;
		int flashOffset = (!this.flashEnabled) ? 0 : 1;
		// In Auto only flash and settings exist, so settings (index 4) maps to slot 1. With flash
		// the arrow sits at -18 for flash and +18 for settings; without flash it sits at 0.
		if (cameraMode == 0) {
			int totalSteps = flashOffset + 1;
			int mappedIndex = itemIndex == 4 ? 1 : itemIndex;
			mappedIndex = !this.flashEnabled ? mappedIndex - 1 : mappedIndex;
			mappedIndex = (mappedIndex < 0) ? 0 : mappedIndex;
			arrowOffset = 18 + (36 * mappedIndex) - (36 * totalSteps / 2);
		} else if (cameraMode == 1) {
			int totalSteps = flashOffset + 3;
			int mappedIndex = itemIndex == 4 ? 3 : itemIndex;
			mappedIndex = !this.flashEnabled ? mappedIndex - 1 : mappedIndex;
			// Without manual ISO there is one slot fewer and every index shifts down one. The
			// clamp below keeps the first slot at 0.
			if (!hasManualIso) {
				totalSteps = totalSteps - 1;
				mappedIndex = mappedIndex - 1;
			}
			mappedIndex = (mappedIndex < 0) ? 0 : mappedIndex;
			// With flash and manual ISO the four slots sit at -54, -18, 18 and 54, and settings
			// maps to the last.
			arrowOffset = 18 + (36 * mappedIndex) - (36 * totalSteps / 2);
		} else {
			// M, C1 and C2 use the item index directly. With flash the five slots give -72, -36,
			// 0, 36 and 72, since 36 × 5 / 2 is rounded down to 90 by integer division.
			int totalSteps = flashOffset + 4;
			int mappedIndex = !this.flashEnabled ? itemIndex - 1 : itemIndex;
			mappedIndex = (mappedIndex < 0) ? 0 : mappedIndex;
			arrowOffset = 18 + (36 * mappedIndex) - (36 * totalSteps / 2);
		}
		// Panels are swapped and feedback given only when setArrowOffset returns true. The list
		// scroll after the block runs either way.
		if (popupBackground.setArrowOffset(arrowOffset)) {
			flashRightBarContainer.setVisibility(View.GONE);
			isoRightBarContainer.setVisibility(View.GONE);
			wbRightBarContainer.setVisibility(View.GONE);
			shutterRightBarContainer.setVisibility(View.GONE);
			settingsRightBarContainer.setVisibility(View.GONE);
			ProShotUtils.performFeedback(rightBar, appContext, isRecording);
			switch (itemIndex) {
				case 0:
					rightBarExpandedTitle.setText(getString(R.string.flash_title));
					rightBarExpandedDesc.setText(getString(R.string.flash_desc));
					flashRightBarContainer.setVisibility(View.VISIBLE);
					flashRightBarItem.setAlpha(1f);
					break;
				case 1:
					rightBarExpandedTitle.setText(getString(R.string.iso));
					rightBarExpandedDesc.setText(getString(R.string.iso_desc));
					isoRightBarContainer.setVisibility(View.VISIBLE);
					isoRightBarItem.setAlpha(1f);
					isoListView.smoothScrollToPosition(getCameraSettings().second);
					break;
				case 2:
					rightBarExpandedTitle.setText(getString(R.string.wb_title));
					rightBarExpandedDesc.setText(getString(R.string.wb_desc));
					wbRightBarContainer.setVisibility(View.VISIBLE);
					wbRightBarItem.setAlpha(1f);
					break;
				case 3:
					rightBarExpandedTitle.setText(getString(R.string.shutter_title));
					rightBarExpandedDesc.setText(getString(R.string.shutter_desc));
					shutterRightBarContainer.setVisibility(View.VISIBLE);
					shutterRightBarItem.setAlpha(1f);
					shutterListView.smoothScrollToPosition(getCameraSettings().third);
					break;
				case 4: // Settings
					rightBarExpandedTitle.setText(getString(R.string.settings_title));
					rightBarExpandedDesc.setText(getString(R.string.settings_desc));
					settingsRightBarContainer.setVisibility(View.VISIBLE);
					settingsRightBarItem.setAlpha(1f);
					break;
			}
			popupBackground.invalidate();
		}
		switch (itemIndex) {
			case 1:
				isoListView.smoothScrollToPosition(getCameraSettings().second);
				break;
			case 3:
				shutterListView.smoothScrollToPosition(getCameraSettings().third);
				break;
		}

	}

	void setBrightnessMax(boolean init) {
		// Maximum brightness is applied only when the preference is on and init is false.
		// Otherwise the button is reset and the system goes back to automatic brightness, which is
		// what onPause relies on by passing true.
		if (AppSettings.prefs.getBoolean("USER_PREFS_MAX_BRIGHTNESS") && !init) {
			screenBrightnessButton.setBackground(getDrawable(R.drawable.circular_button_selected));
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
		} else {
			screenBrightnessButton.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		}
	}

	void animatePreviewSlide(final int slideDirection) {
		// Slides the cursor back to an x translation of 0 and halfway back towards y 0 over two
		// seconds.
		int slideX = (int) tutorialCursor.getTranslationX() * -1;
		int slideY = (int) tutorialCursor.getTranslationY() * -1 / 2;
		TranslateAnimation anim = new TranslateAnimation(0, slideX, 0, slideY);
		anim.setDuration(2000);
		anim.setInterpolator(new DecelerateInterpolator(1));
		anim.setAnimationListener(new SequenceAnimationListener(this, slideX, slideY, slideDirection));
		tutorialCursor.startAnimation(anim);
	}

	void showFocusDial(boolean animate) {
		// Returns to autofocus. The dial dims to 0.1 and resets to -1, and manualFocusEnabled is
		// cleared before restartPreview so the request uses AF again. animate is passed as
		// resetFocusReticles' clearMetering, so true restarts the preview a second time.
		TranslateAnimation out = new TranslateAnimation(ProShotUtils.dpToPx(50.0F, appContext), 0, 0, 0);
		out.setDuration(300);
		out.setInterpolator(new DecelerateInterpolator(2));
		switchCameraOrFocusModeButton.setAnimation(out);
		focusDialContainer.setAlpha(0.1f);
		focusDialView.setPosition(-1);
		focusDialView.invalidate();
		manualFocusEnabled = false;
		restartPreview(true);
		switchCameraOrFocusModeButtonImage.setVisibility(View.VISIBLE);
		switchCameraOrFocusModeButtonText.setVisibility(View.GONE);
		resetFocusReticles(false, animate);
		showFocusArcs();
	}

	// Demonstrates a swipe by injecting a touch at the screen centre and dragging it.
	void simulateTap(int slideDir) {
		tutorialProgressText.setText("4/4");
		int delay = playPulseHoldAnimation();
		final int slideAmount = (int) ProShotUtils.dpToPx(120.0F, appContext);
		TranslateAnimation slideAnim = new TranslateAnimation(0, slideAmount, 0, 0);
		slideAnim.setDuration(1500);
		// The slide begins after the 500 ms hold plus slideDir milliseconds.
		slideAnim.setStartOffset(delay + slideDir);
		tutorialCursor.startAnimation(slideAnim);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		long downTime = SystemClock.uptimeMillis();
		long moveTime = SystemClock.uptimeMillis() + 10;
		float screenCenterX = (float) (screenWidth / 2);
		float screenCenterY = (float) (screenHeight / 2);
		// An ACTION_DOWN at the screen centre goes straight to viewPager. TouchDragAnimation and
		// SwipeAnimationListener receive the same downTime and centre for the rest of the gesture.
		MotionEvent downEvent = MotionEvent.obtain(downTime, moveTime, MotionEvent.ACTION_DOWN, screenCenterX, screenCenterY, 0);
		viewPager.dispatchTouchEvent(downEvent);
		final long referenceTime = downTime;
		Animation dragAnim = new TouchDragAnimation(this,
				referenceTime, screenCenterX, screenCenterY);
		dragAnim.setDuration(1500);
		dragAnim.setStartOffset(slideAnim.getStartOffset());
		dragAnim.setAnimationListener(new SwipeAnimationListener(this, slideAmount, slideDir, screenWidth, screenHeight,
				referenceTime));
		viewPager.startAnimation(dragAnim);
	}

	void toggleLeftPanel(boolean autoSwitch) {
		if (rightMenuOpen) {
			animateRightMenu(false);
		} else {
			// Opening this dial first closes the drive dial with autoSwitch true, which skips that
			// dial's haptic feedback and control fade.
			if (driveModeDialOpen && !autoSwitch) {
				toggleRightPanel(true);
			}
			if (!autoSwitch) {
				ProShotUtils.performFeedback(cameraModeDialContainer, appContext, isRecording);
			}
			// Opening scales the background up from zero while sliding in from its centre, and the
			// tick ring and labels rotate 140 degrees back to rest in opposite directions. Closing
			// reverses this, and fillAfter keeps the final state.
			int pivotX = cameraModeDialBG.getWidth() / 2;
			int pivotY = cameraModeDialBG.getHeight() / 2;
			Animation scaleAnim, translateAnim, rotateAnim;
			Animation rotateAnim2;
			// cameraModeDialOpen true means the left dial is open, and this shrinks it toward its centre;
			// otherwise it grows back from there.
			if (cameraModeDialOpen) {
				scaleAnim = new ScaleAnimation(1f, 0f, 1f, 0f);
				translateAnim = new TranslateAnimation(0, pivotX, ProShotUtils.dpToPx(4f, getApplicationContext()),
						pivotY + ProShotUtils.dpToPx(4f, getApplicationContext()));
				rotateAnim = new RotateAnimation(0f, -140f, leftKnobRing.getWidth() / 2,
						leftKnobRing.getHeight() / 2);
				rotateAnim2 = new RotateAnimation(0f, 140f, cameraModeDialLabels.getWidth() / 2,
						cameraModeDialLabels.getHeight() / 2);
			} else {
				scaleAnim = new ScaleAnimation(0f, 1f, 0f, 1f);
				translateAnim = new TranslateAnimation(pivotX - ProShotUtils.dpToPx(1f, getApplicationContext()), 0,
						pivotY + ProShotUtils.dpToPx(2f, getApplicationContext()), 0);
				rotateAnim = new RotateAnimation(140f, 0f, leftKnobRing.getWidth() / 2,
						leftKnobRing.getHeight() / 2);
				rotateAnim2 = new RotateAnimation(-140f, 0f, cameraModeDialLabels.getWidth() / 2,
						cameraModeDialLabels.getHeight() / 2);
				cameraModeDialContainer.setVisibility(View.VISIBLE);
			}
			cameraModeDialOpen = !cameraModeDialOpen;
			scaleAnim.setFillAfter(true);
			scaleAnim.setDuration(500);
			translateAnim.setFillAfter(true);
			translateAnim.setDuration(500);
			rotateAnim.setFillAfter(true);
			rotateAnim.setDuration(500);
			rotateAnim2.setFillAfter(true);
			rotateAnim2.setDuration(500);
			rotateAnim.setInterpolator(new DecelerateInterpolator(2));
			rotateAnim2.setInterpolator(new DecelerateInterpolator(2));

			AnimationSet animSet = new AnimationSet(true);
			animSet.addAnimation(scaleAnim);
			animSet.addAnimation(translateAnim);
			animSet.setFillAfter(true);
			animSet.setInterpolator(new DecelerateInterpolator(2f));
			animSet.setAnimationListener(new HideCameraModeDialAnimationListener(this));
			cameraModeDialBG.startAnimation(animSet);
			leftKnobRing.startAnimation(rotateAnim);
			cameraModeDialLabels.startAnimation(rotateAnim2);

			// Only a toggle started by the user changes the control overlay. Automatic toggles
			// leave it to the dial that caused them.
			if (!autoSwitch) {
				setControlsVisible(cameraModeDialOpen);
			}
		}
	}

	final void toggleRightPanel(boolean autoSwitch) {
		// While rightMenuOpen, only the right menu is closed and no dial state changes.
		if (rightMenuOpen) {
			animateRightMenu(false);
		} else {
			if (cameraModeDialOpen && !autoSwitch) {
				toggleLeftPanel(true);
			}
			if (!autoSwitch) {
				ProShotUtils.performFeedback(driveModeDialContainer, appContext, isRecording);
			}
			int pivotX = driveModeDialBG.getWidth() / 2;
			int pivotY = driveModeDialBG.getHeight() / 2;
			Animation scaleAnim, translateAnim, rotateAnim, rotateAnim2;
			// driveModeDialOpen true means this dial is open and is now being collapsed. The flag is
			// flipped only after both branches.
			if (driveModeDialOpen) {
				scaleAnim = new ScaleAnimation(1f, 0f, 1f, 0f);
				translateAnim = new TranslateAnimation(0, pivotX + ProShotUtils.dpToPx(4f, getApplicationContext()), 0,
						pivotY + ProShotUtils.dpToPx(4f, getApplicationContext()));
				rotateAnim = new RotateAnimation(0f, -140f, driveDialTicks.getWidth() / 2,
						driveDialTicks.getHeight() / 2);
				rotateAnim2 = new RotateAnimation(0f, 140f, driveModeDialLabels.getWidth() / 2,
						driveModeDialLabels.getHeight() / 2);
				// On close, video modes hide the aspect bar and refit the preview to 16:9. The
				// mode label is refreshed in every case.
				if (captureMode == 3 || (captureMode == 2
						&& AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO") == 1)) {
					aspectRatioContainer.setVisibility(View.INVISIBLE);
					updatePreviewTransform(textureView.getWidth(), textureView.getHeight(), true);
				}
				else {
					aspectRatioContainer.setVisibility(View.VISIBLE);
					if (pendingMode >= 0) {
						updatePreviewTransform(textureView.getWidth(), textureView.getHeight(), true);
						pendingMode = -1;
					}
				}

				if (previousMode < 2) {
					pendingMode = previousMode;
				}
				updateCaptureFormatText();
			} else {
				scaleAnim = new ScaleAnimation(0f, 1f, 0f, 1f);
				translateAnim = new TranslateAnimation(pivotX + ProShotUtils.dpToPx(4f, getApplicationContext()), 0,
						pivotY + ProShotUtils.dpToPx(4f, getApplicationContext()), 0);
				rotateAnim = new RotateAnimation(140f, 0f, driveDialTicks.getWidth() / 2,
						driveDialTicks.getHeight() / 2);
				rotateAnim2 = new RotateAnimation(-140f, 0f, driveModeDialLabels.getWidth() / 2,
						driveModeDialLabels.getHeight() / 2);
				// On open, the mode in force is remembered, and any recording or timelapse is
				// stopped before the mode can change.
				driveModeDialContainer.setVisibility(View.VISIBLE);
				previousMode = captureMode;
				if (isRecording) {
					if (captureMode == 2) {
						stopTimelapse();
					} else {
						stopRecording(false);
					}
				}
				if (timelapseTimer != null) {
					stopTimelapse();
				}
			}
			driveModeDialOpen = !driveModeDialOpen;
			scaleAnim.setFillAfter(true);
			scaleAnim.setDuration(500);
			translateAnim.setFillAfter(true);
			translateAnim.setDuration(500);
			rotateAnim.setFillAfter(true);
			rotateAnim.setDuration(500);
			rotateAnim2.setFillAfter(true);
			rotateAnim2.setDuration(500);
			rotateAnim.setInterpolator(new DecelerateInterpolator(2));
			rotateAnim2.setInterpolator(new DecelerateInterpolator(2));

			AnimationSet animSet = new AnimationSet(true);
			animSet.addAnimation(scaleAnim);
			animSet.addAnimation(translateAnim);
			animSet.setFillAfter(true);
			animSet.setInterpolator(new DecelerateInterpolator(2f));
			animSet.setAnimationListener(new HideDriveModeDialAnimationListener(this));
			driveModeDialBG.startAnimation(animSet);
			driveDialTicks.startAnimation(rotateAnim);
			driveModeDialLabels.startAnimation(rotateAnim2);

			if (!autoSwitch) {
				setControlsVisible(driveModeDialOpen);
			}
		}
	}

	private void setControlsVisible(boolean visible) {
		fadeOverlay(visible);

		// Showing swaps the main UI for the mode UI and hides the arcs, plus the grid and level
		// when enabled. It then widens the underline to 250 dp after 500 ms and slides the title
		// and settings in by 40 dp.
		if (visible) {
			modeUIContainer.setVisibility(View.VISIBLE);
			mainUIContainer.setVisibility(View.INVISIBLE);
			focusArcsContainer.setVisibility(View.INVISIBLE);

			if (AppSettings.prefs.getInt("USER_PREFS_GRID") > 0) {
				gridContainer.setVisibility(View.INVISIBLE);
			}
			if (AppSettings.prefs.getInt("USER_PREFS_LEVEL") > 0) {
				levelGaugeContainer.setVisibility(View.INVISIBLE);
			}

			WidthAnimation w = new WidthAnimation(modeUIUnderline, (int)ProShotUtils.dpToPx(250, this.getApplicationContext()));
			w.setDuration(750);
			w.setStartOffset(500);
			w.setInterpolator(new AccelerateDecelerateInterpolator());
			modeUIUnderline.startAnimation(w);

			AlphaAnimation a1 = new AlphaAnimation(0f, 1.0f);
			TranslateAnimation t1 = new TranslateAnimation(0, 0, (int)ProShotUtils.dpToPx(40, this.getApplicationContext()), 0);
			AnimationSet s1 = new AnimationSet(true);
			a1.setDuration(500);
			t1.setDuration(500);
			s1.addAnimation(a1);
			s1.addAnimation(t1);
			s1.setInterpolator(new DecelerateInterpolator(2));
			modeUISettingsContainer.setVisibility(View.VISIBLE);

			TranslateAnimation t3 = new TranslateAnimation(0, 0, (int)ProShotUtils.dpToPx(40, this.getApplicationContext()), (int)ProShotUtils.dpToPx(0, this.getApplicationContext()));
			AlphaAnimation a3 = new AlphaAnimation(0f, 1.0f);
			AnimationSet s3 = new AnimationSet(true);
			s3.setDuration(500);
			s3.setStartOffset(100);
			s3.setInterpolator(new DecelerateInterpolator(2));
			s3.addAnimation(t3);
			s3.addAnimation(a3);

			// If neither branch applies, modeUISettingsContainer is shown without an entry animation.
			if (cameraModeDialOpen) {
				cameraModeSettingsContainer.setVisibility(View.VISIBLE);
				cameraModeUITitle.setVisibility(View.VISIBLE);
				driveModeSettingsContainer.setVisibility(View.INVISIBLE);
				driveModeUITitle.setVisibility(View.INVISIBLE);
				cameraModeSettingsContainer.startAnimation(s3);
				cameraModeUITitle.startAnimation(s1);
			}
			else if (driveModeDialOpen) {
				driveModeSettingsContainer.setVisibility(View.VISIBLE);
				driveModeUITitle.setVisibility(View.VISIBLE);
				cameraModeSettingsContainer.setVisibility(View.INVISIBLE);
				cameraModeUITitle.setVisibility(View.INVISIBLE);
				driveModeSettingsContainer.startAnimation(s3);
				driveModeUITitle.startAnimation(s1);
			}
		} else {
			// Hiding restores the main UI at once. The settings panel slides down 50 dp while
			// fading over 250 ms.
			mainUIContainer.setVisibility(View.VISIBLE);
			focusArcsContainer.setVisibility(View.VISIBLE);

			if (AppSettings.prefs.getInt("USER_PREFS_GRID") > 0) {
				gridContainer.setVisibility(View.VISIBLE);
			}
			if (AppSettings.prefs.getInt("USER_PREFS_LEVEL") > 0) {
				levelGaugeContainer.setVisibility(View.VISIBLE);
			}

			AlphaAnimation a2 = new AlphaAnimation(1.0f, 0f);
			TranslateAnimation t2 = new TranslateAnimation(0, 0, 0, (int)ProShotUtils.dpToPx(50, this.getApplicationContext()));
			AnimationSet s2 = new AnimationSet(false);
			a2.setDuration(250);
			t2.setDuration(250);
			s2.addAnimation(a2);
			s2.addAnimation(t2);
			s2.setInterpolator(new AccelerateInterpolator(2));
			// Hiding modeUISettingsContainer is left to the listener once the slide-out finishes.
			s2.setAnimationListener(new HideControlsAnimationListener(this));
			modeUISettingsContainer.startAnimation(s2);
		}
	}

	private void fadeOverlay(boolean fadeIn) {
		// Fading in dims the other controls to 0.1 and fades the shade layer from 0 to 0.4. Fading
		// out restores them to 1 and fades the shade back to 0.
		AlphaAnimation alphaAnimation = fadeIn ? new AlphaAnimation(0, 0.4f) : new AlphaAnimation(0.4f, 0);
		float alpha = fadeIn ? 0.1f : 1;

		float newAlpha = fadeIn ? 0.4f : 0;

		alphaAnimation.setFillAfter(true);

		alphaAnimation.setDuration(500);

		alphaAnimation.setInterpolator(new DecelerateInterpolator(2));

		aspectRatioContainer.setAlpha(alpha);
		// The exposure dial and cameraAndDriveDialButtons are only dimmed or restored under these conditions.
		// Otherwise their alpha is left untouched.
		if (!isManualExposure()) {
			exposureCompensationDialContainer.setAlpha(alpha);
		}
		photosButtonView.setAlpha(alpha);
		focusArcsContainer.setAlpha(alpha);
		if (rightMenuOpen) {
			cameraAndDriveDialButtons.setAlpha(alpha);
		}

		if (AppSettings.prefs.getInt("USER_PREFS_GRID") > 0) {
			gridContainer.setAlpha(alpha);
		}
		if (AppSettings.prefs.getInt("USER_PREFS_LEVEL") > 0) {
			levelGaugeContainer.setAlpha(alpha);
		}

		if (currentOverlayAlpha != newAlpha) {
			alphaAnimation.setAnimationListener(new FadeOutAnimationListener(this));
			viewfinderFadeLayer.setVisibility(View.VISIBLE);
			viewfinderFadeLayer.setAlpha(1f);
			exposureCompensationDialContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			aspectRatioContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			viewfinderFadeLayer.startAnimation(alphaAnimation);
			currentOverlayAlpha = newAlpha;
		}

		// Page swiping is blocked while the overlay is shown and allowed again when it fades out.
		setSwipeEnabled(!fadeIn);
	}

	final void animateRightMenu(boolean menuOpen) {

		// rightMenuOpen is set before fadeOverlay when opening and cleared after it when closing.
		// This ordering means cameraAndDriveDialButtons is dimmed on open and restored to alpha 1 on close.
		if (menuOpen) {
			rightMenuOpen = true;
		}

		fadeOverlay(menuOpen);

		if (!menuOpen) {
			rightMenuOpen = false;
		}

		ProShotUtils.performFeedback(rightBar, appContext, isRecording);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;

		// The panel grows out of the right bar, 44 dp in from the right edge and centred
		// vertically, to 135 dp further left and raised by half of panelHeight. Closing plays the
		// reverse with no overshoot.
		float expandedPanelTranslateX = ProShotUtils.dpToPx(44, this.getApplicationContext());

		ScaleAnimation s1;
		TranslateAnimation t1;

		if (menuOpen) {
			contentFrame.setTranslationX(0);
			contentFrame.setTranslationY(0);

			s1 = new ScaleAnimation(0f, 1f, 0f, 1f);
			t1 = new TranslateAnimation(width - expandedPanelTranslateX,
					width - expandedPanelTranslateX - ProShotUtils.dpToPx(135, this.getApplicationContext()),
					height / 2,
					height / 2 - panelHeight / 2);

			// The underline spans the inner container's width with its left padding subtracted
			// twice, once for each side.
			float maxWidth = rightBarExpandedInnerContainer.getWidth() - 2 * rightBarExpandedInnerContainer.getPaddingLeft();

			WidthAnimation w = new WidthAnimation(menuUnderline, (int) maxWidth);
			w.setDuration(750);
			w.setStartOffset(500);
			w.setInterpolator(new AccelerateDecelerateInterpolator());

			menuUnderline.startAnimation(w);

			contentFrame.setVisibility(View.VISIBLE);
			cameraAndDriveDialButtons.setVisibility(View.INVISIBLE);
			focusDialContainer.setVisibility(View.GONE);
			aboutButtonButtonContainer.setVisibility(View.VISIBLE);
			// The about button is raised above the centre by half the item list's height plus 30
			// dp.
			aboutButtonButtonContainer.setTranslationY(-1 *
					(rightBarItemsLinearLayout.getHeight() / 2 + ProShotUtils.dpToPx(30, appContext)));
		} else {
			s1 = new ScaleAnimation(1f, 0f, 1f, 0f);
			t1 = new TranslateAnimation(width - expandedPanelTranslateX - ProShotUtils.dpToPx(135, this.getApplicationContext()),
					width - expandedPanelTranslateX,
					height / 2 - panelHeight / 2,
					height / 2);

			// Closing rebuilds the frame's params from plain margins, which drops the centring and
			// right-alignment rules and leaves a 44 dp right margin.
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(contentFrame.getLayoutParams());
			params.setMargins(0, 0, (int) expandedPanelTranslateX, 0);

			RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(params);

			newParams.removeRule(RelativeLayout.CENTER_VERTICAL);
			newParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			contentFrame.setLayoutParams(newParams);

			for (int i = 0; i < rightBarItemsLinearLayout.getChildCount(); i++) {
				rightBarItemsLinearLayout.getChildAt(i).setAlpha(1f);
			}

			// Hides the soft keyboard that the custom ratio fields may have opened.
			final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(aspectWidthInput.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(aspectHeightInput.getWindowToken(), 0);

			cameraAndDriveDialButtons.setVisibility(View.VISIBLE);

			// The focus dial comes back only on cameras with manual focus.
			if (hasManualFocus) {focusDialContainer.setVisibility(View.VISIBLE);}

			aboutButtonButtonContainer.setVisibility(View.GONE);
		}

		AnimationSet s2 = new AnimationSet(true);
		s2.setInterpolator(new OvershootInterpolator(menuOpen ? 1 : 0));
		s2.setFillAfter(true);
		s2.setDuration(300);

		s2.addAnimation(s1);
		s2.addAnimation(t1);

		s2.setAnimationListener(new ExpandLayoutAnimationListener(this, expandedPanelTranslateX));

		contentFrame.startAnimation(s2);
	}

	final void updatePreviewLayout(boolean resetMatrix) {
		// Acts only while the pager shows page 201. On other pages the borders stay as they are.
		if (viewPager.getCurrentItem() != 201) {
			return;
		}
		if (textureView != null && resetMatrix) {
			updatePreviewTransform(textureView.getWidth(), textureView.getHeight(), true);
		}

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int displayWidth = displayMetrics.widthPixels;
		int displayHeight = displayMetrics.heightPixels;

		// The top and bottom bars span the display width and the side bars its height, before
		// their thickness is animated.
		aspectRatioBorderBottom.getLayoutParams().width = aspectRatioBorderTop.getLayoutParams().width = displayWidth;
		aspectRatioBorderRight.getLayoutParams().height = aspectRatioBorderLeft.getLayoutParams().height = displayHeight;

		int selectedAspectRatio = AppSettings.prefs.getInt("SELECTED_ASPECT_RATIO");

		// timelapse video and video mode always use 16:9
		if ((captureMode == 2 && AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO") == 1)
				|| captureMode == 3) {
			selectedAspectRatio = 1;
		}

		int borderSize = 0;
		float ratio;

		// borderSize is half the space left along the long side for the chosen ratio. Example: a
		// 1080x2160 portrait screen at 4:3 gives 360. At 21:9 it is negative (-180), so it is
		// recomputed across the short side, (1080 - 2160 / 2.333) / 2 = 77, and negated to -77 to
		// select the side bars.
		switch (selectedAspectRatio) {
			case 0: //Custom
				ratio = aspectRatio;
				if (displayWidth > displayHeight) {
					borderSize = ((int)(displayWidth - ratio * displayHeight)) / 2;
				}
				else {
					borderSize = ((int)(displayHeight - ratio * displayWidth)) / 2;
				}
				//don't allow the user to go past the maximum image size on either axis
				if (borderSize < 0) {
					if (displayWidth > displayHeight) {
						borderSize = ((int)(displayHeight - (1.0f / ratio * displayWidth))) / 2;
					} else {
						borderSize =((int)(displayWidth - (1.0f / ratio * displayHeight))) / 2;
					}
					borderSize *= -1;
				}
				break;
			case 1: //16:9
				ratio = 16.0f / 9.0f;
				if (displayWidth > displayHeight) {
					borderSize = ((int)(displayWidth - ratio * displayHeight)) / 2;
				}
				else {
					borderSize = ((int)(displayHeight - ratio * displayWidth)) / 2;
				}
				//don't allow the user to go past the maximum image size on either axis
				if (borderSize < 0) {
					if (displayWidth > displayHeight) {
						borderSize = ((int)(displayHeight - (1.0f / ratio * displayWidth))) / 2;
					} else {
						borderSize =((int)(displayWidth - (1.0f / ratio * displayHeight))) / 2;
					}
					borderSize *= -1;
				}
				break;
			case 2: //4:3
				ratio = 4.0f / 3.0f;
				if (displayWidth > displayHeight) {
					borderSize = ((int)(displayWidth - ratio * displayHeight)) / 2;
				}
				else {
					borderSize = ((int)(displayHeight - ratio * displayWidth)) / 2;
				}
				//don't allow the user to go past the maximum image size on either axis
				if (borderSize < 0) {
					if (displayWidth > displayHeight) {
						borderSize = ((int)(displayHeight - (1.0f / ratio * displayWidth))) / 2;
					} else {
						borderSize =((int)(displayWidth - (1.0f / ratio * displayHeight))) / 2;
					}
					borderSize *= -1;
				}
				break;
			// A square frame leaves (2160 - 1080) / 2 = 540 on a 1080x2160 screen and never goes
			// negative.
			case 3: //1:1
				if (displayWidth > displayHeight) {
					borderSize = (displayWidth - displayHeight)/2;
				} else {
					borderSize = (displayHeight - displayWidth)/2;
				}
				break;
		}

		// A non-negative size animates the top and bottom bars in portrait and the side bars in
		// landscape. A negative size swaps the pairs.
		if (borderSize >= 0) {
			if (orientationState == Configuration.ORIENTATION_PORTRAIT) {
				animateSlide(aspectRatioBorderTop, aspectRatioBorderBottom,
						aspectRatioBorderLeft, aspectRatioBorderRight, borderSize,
						displayWidth, displayHeight, -1);
			} else {
				animateSlide(aspectRatioBorderLeft, aspectRatioBorderRight,
						aspectRatioBorderTop, aspectRatioBorderBottom, borderSize,
						displayWidth, displayHeight, 1);
			}
		} else {
			if (orientationState == Configuration.ORIENTATION_PORTRAIT) {
				animateSlide(aspectRatioBorderLeft, aspectRatioBorderRight,
						aspectRatioBorderTop, aspectRatioBorderBottom, borderSize,
						displayWidth, displayHeight, -1);
			} else {
				animateSlide(aspectRatioBorderTop, aspectRatioBorderBottom,
						aspectRatioBorderLeft, aspectRatioBorderRight, borderSize,
						displayWidth, displayHeight, 1);
			}
		}

		// The underline moves to a quarter of the container width per ratio index, so index 2 in a
		// 400 px container lands at 200 px.
		int newX = ((aspectRatioContainer.getWidth() * selectedAspectRatio) / 4);
		float oldX = aspectRatioUnderline.getTranslationX();

		TranslateAnimation t = new TranslateAnimation(0, newX - oldX, 0, 0);
		t.setDuration(500);
		t.setInterpolator(new DecelerateInterpolator(2));
		t.setFillAfter(true);
		aspectRatioUnderline.clearAnimation();
		t.setAnimationListener(new ResetTranslationAnimationListener(this, newX));
		aspectRatioUnderline.setAnimation(t);
	}

	public static void setPendingReset() {
		// Read and cleared by the next onResume.
		introHintPending = true;
	}

	final void createPreviewSession(boolean fullReset) {
		try {
			// Builds a new session with the preview surface plus the outputs the current mode
			// needs. The session callback runs on a handler for the calling thread's looper rather
			// than on backgroundHandler, and it receives fullReset.
			SurfaceTexture texture = textureView.getSurfaceTexture();
			assert texture != null;

			texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
			Surface previewSurface;
			List<Surface> outputs;
			previewSurface = new Surface(texture);

			// The preview template is used for photo and timer, for video and video timelapse
			// before a recorder exists, and for photo timelapse. The JPEG and RAW surfaces are
			// outputs only in this branch.
			if (captureMode < 2 || (captureMode == 3 && mediaRecorder == null) ||
					(captureMode == 2 && AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO")==0)
					|| (captureMode == 2 && AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO")==1 && mediaRecorder == null)) { //photo
				requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
				requestBuilder.addTarget(previewSurface);

				if (this.rawImageReader != null) {
					outputs = Arrays.asList(previewSurface,this.rawImageReader.getSurface(), imageReader.getSurface());
				} else {
					outputs = Arrays.asList(previewSurface, imageReader.getSurface());
				}
			} else {
				// The recording path prepares the recorder first, because its surface is needed as
				// both a request target and a session output.
				try {
					prepareRecorder();
				} catch (IOException e) {
					e.printStackTrace();
				}
				requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
				requestBuilder.addTarget(previewSurface);
				Surface recorderSurface = mediaRecorder.getSurface();
				requestBuilder.addTarget(recorderSurface);
				outputs = Arrays.asList(previewSurface, recorderSurface);
			}

			// Here, we create a CameraCaptureSession for camera preview.
			cameraDevice.createCaptureSession(outputs, new CameraSessionCallback(this, fullReset), new Handler());

		} catch (CameraAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void triggerAutoFocus(final boolean resetToCAF) {
		try {
			// Sets AF_TRIGGER_START on the repeating builder and resubmits it.
			// RepeatingRequestRunnable follows 100 ms later with resetToCAF.
			requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
			captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
		} catch (CameraAccessException e) {
			e.printStackTrace();
		}

		// queue the follow-up request shortly after the trigger
		new Handler().postDelayed(new RepeatingRequestRunnable(this,
				resetToCAF), 100);
	}

	final void restartPreview(boolean fullReset) {
		// ApplyFlagRunnable is posted 600 ms later with fullReset, except while a timelapse runs.
		if (!isTimelapseRunning) {
			new Handler().postDelayed(new ApplyFlagRunnable(this,
					fullReset), 600);
		}

		if (captureSession == null) {
			// no session yet, try again later
			new Handler().postDelayed(new ApplyFlagDelayedRunnable(this,
					fullReset), 200);
		} else {
			// a failing stopRepeating is ignored so the preview is still rebuilt
			try {
				captureSession.stopRepeating();
			}
			catch (Exception e) {}

			try {
				SurfaceTexture texture = textureView.getSurfaceTexture();
				assert texture != null;

				texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
				Surface previewSurface = new Surface(texture);

				if (captureMode < 2 || (captureMode == 3 && mediaRecorder == null) ||
						(captureMode == 2 && AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO")==0)
						|| (captureMode == 2 && AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO")==1 && mediaRecorder == null)) {
					requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
					requestBuilder.addTarget(previewSurface);
				} else {
					requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
					requestBuilder.addTarget(previewSurface);
					Surface recorderSurface = mediaRecorder.getSurface();
					requestBuilder.addTarget(recorderSurface);
				}
				// fullReset true sends the new request at once. With false the builder is left for
				// callers such as applyZoom and cancelAutoFocus to change and send themselves.
				applyCaptureSettings(requestBuilder, false, 0.0);

				if (fullReset) {
					previewRequest = requestBuilder.build();
					captureSession.setRepeatingRequest(previewRequest, captureCallback, backgroundHandler);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void stopRecording(final boolean isStoppingDueToFocus) {
		// Resets the capture stage and re-enables the grid button and ratio inputs locked while
		// recording.
		captureStage = 0;
		gridButton.setEnabled(true);
		aspectWidthInput.setEnabled(true);
		aspectHeightInput.setEnabled(true);

		if (recordTimer != null) {
			recordTimer.cancel();
			recordTimer = null;
		}

		// To save the video, we have to stop the recording
		try {
			stopMediaRecorder();
		} catch (Exception stopException) {
			stopException.printStackTrace();
		} finally {
			// Release the MediaRecorder
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;

			// Hands the finished file to the media scanner, with MediaScanListener as the
			// completion callback.
			MediaScannerConnection.scanFile(appContext, new String[] {outputFile.getAbsolutePath()} , null, new MediaScanListener(this));

			// closeCamera passes true, which skips the rebuild because the camera is being closed.
			// Otherwise the photo outputs and a fresh preview session replace the recording
			// session.
			if (!isStoppingDueToFocus) {
				configureCameraOutputs(textureView.getWidth(), textureView.getHeight(), cameraCharacteristics, false);
				createPreviewSession(true);
			}
		}

		// In mode 3, videoContainer collapses 60dp right and 20.5dp down, which is half of 120 by
		// 41, while scaling to 0.
		if (captureMode == 3) {
			videoContainer.setVisibility(View.GONE);

			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);

			ScaleAnimation s1 = new ScaleAnimation(1f, 0f, 1f, 0f);
			TranslateAnimation t1 = new TranslateAnimation(videoContainer.getTranslationX(),
					videoContainer.getTranslationX() + ProShotUtils.dpToPx(120f, appContext) / 2f,
					0,
					ProShotUtils.dpToPx(41f, appContext) / 2f);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();

			params.removeRule(RelativeLayout.CENTER_HORIZONTAL);

			videoContainer.setLayoutParams(params);

			AnimationSet s2 = new AnimationSet(true);
			s2.setInterpolator(new OvershootInterpolator(1));
			s2.setFillAfter(true);
			s2.setDuration(300);

			s2.addAnimation(s1);
			s2.addAnimation(t1);

			s2.setAnimationListener(new CenterVideoPanelListener(this));

			videoContainer.startAnimation(s2);
		}

		showFocusArcs();
	}

	final void toggleLocationUpdates() {
		// Requests GPS updates at most every 60,000 ms or 100 m. captureImage reads the last known
		// fix from this manager.
		if (AppSettings.prefs.getBoolean("USER_PREFS_USE_LOCATION")) {
			locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			locationListener = new LocationUpdateListener(this);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000 * 60, 100, locationListener);

			locationButton.setBackground(getDrawable(R.drawable.circular_button_selected));
		} else {
			if (locationManager != null) {
				locationManager.removeUpdates(locationListener);
			}
			locationButton.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
		}
	}

    // Looks up all view references once; later calls do nothing.
    private void initViews() {
        // viewsInitialized is the run-once guard for initViews. Any other code that sets it to true
        // before this first call stops every lookup, and all the fields stay null.
        if (!viewsInitialized) {
            viewsInitialized = true;
            uiAndViewfinderContainer = (FrameLayout) findViewById(R.id.uiAndViewfinderContainer);
            allCameraUIContainer = (RelativeLayout) findViewById(R.id.allCameraUIContainer);
            mainUIContainer = (RelativeLayout) findViewById(R.id.mainUIContainer);
            decorativeEXIFStripe = (RelativeLayout) findViewById(R.id.decorativeEXIFStripe);
            cameraModeButtonView = (RelativeLayout) findViewById(R.id.cameraModeButtonView);
            cameraModeDialBG = (RelativeLayout) findViewById(R.id.cameraModeDialBG);
            cameraModeDialContainer = (RelativeLayout) findViewById(R.id.cameraModeDialContainer);
            cameraModeDialLabels = (RelativeLayout) findViewById(R.id.cameraModeDialLabels);
            cameraModeDialTicksNonLegacy = (ModeDialTicks_NonLegacyDevices) findViewById(R.id.cameraModeDialTicks_NonLegacyDevices);
            cameraModeDialTicksLegacy = (ModeDialTicks_LegacyDevices) findViewById(R.id.cameraModeDialTicks_LegacyDevices);
            driveModeButtonView = (RelativeLayout) findViewById(R.id.driveModeButtonView);
            driveModeDialContainer = (RelativeLayout) findViewById(R.id.driveModeDialContainer);
            driveModeDialBG = (RelativeLayout) findViewById(R.id.driveModeDialBG);
            driveDialTicks = (DriveDialTicks) findViewById(R.id.driveModeDialTicks);
            driveModeDialLabels = (RelativeLayout) findViewById(R.id.driveModeDialLabels);
            modeUIUnderline = (Underline) findViewById(R.id.modeUIUnderline);
            cameraModeUITitle = (TextView) findViewById(R.id.cameraModeUITitle);
            driveModeUITitle = (TextView) findViewById(R.id.driveModeUITitle);
            modeUISettingsContainer = (RelativeLayout) findViewById(R.id.modeUISettingsContainer);
            cameraModeSettingsContainer = (FrameLayout) findViewById(R.id.cameraModeSettingsContainer);
            driveModeSettingsContainer = (FrameLayout) findViewById(R.id.driveModeSettingsContainer);
            modeDialLabelAuto = (RelativeLayout) findViewById(R.id.modeDialLabelAuto);
            modeDialLabelP = (RelativeLayout) findViewById(R.id.modeDialLabelP);
            modeDialLabelM = (RelativeLayout) findViewById(R.id.modeDialLabelM);
            modeDialLabelC1 = (RelativeLayout) findViewById(R.id.modeDialLabelC1);
            modeDialLabelC2 = (RelativeLayout) findViewById(R.id.modeDialLabelC2);
            cameraModeButtonText = (TextView) findViewById(R.id.cameraModeButtonText);
            cameraModeDescription = (TextView) findViewById(R.id.cameraModeDescription);
            driveModeButtonIcon = (ImageView) findViewById(R.id.driveModeButtonIcon);
            rightBar = (RightBar) findViewById(R.id.rightBar);
            // contentFrame is the rightBarExpanded frame and menuUnderline is the expanded bar's
            // underline.
            contentFrame = (FrameLayout) findViewById(R.id.rightBarExpanded);
            menuUnderline = (Underline) findViewById(R.id.rightBarExpandedUnderline);
            rightBarExpandedInnerContainer = (RelativeLayout) findViewById(R.id.rightBarExpandedInnerContainer);
            flashListView = (ListView) findViewById(R.id.flashListView);
            isoListView = (ListView) findViewById(R.id.isoListView);
            shutterListView = (ListView) findViewById(R.id.shutterListView);
            wbListView = (ListView) findViewById(R.id.wbListView);
            flashRightBarItem = (RelativeLayout) findViewById(R.id.flashRightBarItem);
            isoRightBarItem = (RelativeLayout) findViewById(R.id.isoRightBarItem);
            wbRightBarItem = (RelativeLayout) findViewById(R.id.wbRightBarItem);
            shutterRightBarItem = (RelativeLayout) findViewById(R.id.shutterRightBarItem);
            settingsRightBarItem = (RelativeLayout) findViewById(R.id.settingsRightBarItem);
            popupBackground = (PopupBackground) findViewById(R.id.rightBarExpandedBackground);
            rightBarItemsLinearLayout = (LinearLayout) findViewById(R.id.rightBarItemsLinearLayout);
            rightBarExpandedTitle = (TextView) findViewById(R.id.rightBarExpandedTitle);
            rightBarExpandedDesc = (TextView) findViewById(R.id.rightBarExpandedDesc);
            flashRightBarContainer = (RelativeLayout) findViewById(R.id.flashRightBarContainer);
            isoRightBarContainer = (RelativeLayout) findViewById(R.id.isoRightBarContainer);
            wbRightBarContainer = (RelativeLayout) findViewById(R.id.wbRightBarContainer);
            shutterRightBarContainer = (RelativeLayout) findViewById(R.id.shutterRightBarContainer);
            settingsRightBarContainer = (RelativeLayout) findViewById(R.id.settingsRightBarContainer);
            textureView = (AutoFitTextureView) findViewById(R.id.viewfinderTexture);
            onScreenItemValueText = (TextView) findViewById(R.id.onScreenItemValueText);
            ecSlideArea = (RelativeLayout) findViewById(R.id.ecSlideArea);
            ecDial = (ExposureCompensationDial) findViewById(R.id.ecDial);
            ecDialHighText = (TextView) findViewById(R.id.ecDialHighText);
            ecDialLowText = (TextView) findViewById(R.id.ecDialLowText);
            photosButtonView = (RelativeLayout) findViewById(R.id.photosButtonView);
            driveModeButtonBackground = (RelativeLayout) findViewById(R.id.driveModeButtonBackground);
            cameraModeButtonBackground = (RelativeLayout) findViewById(R.id.cameraModeButtonBackground);
            aspectRatioContainer = (RelativeLayout) findViewById(R.id.aspectRatioContainer);
            aspectRatioUnderline = (RelativeLayout) findViewById(R.id.aspectRatioUnderline);
            aspectRatioCustomButton = (Button) findViewById(R.id.aspectRatioCustomButton);
            aspectRatio169Button = (Button) findViewById(R.id.aspectRatio169Button);
            aspectRatio43Button = (Button) findViewById(R.id.aspectRatio43Button);
            aspectRatio11Button = (Button) findViewById(R.id.aspectRatio11Button);
            aspectRatioBorderTop = (RelativeLayout) findViewById(R.id.aspectRatioBorderTop);
            aspectRatioBorderBottom = (RelativeLayout) findViewById(R.id.aspectRatioBorderBottom);
            aspectRatioBorderLeft = (RelativeLayout) findViewById(R.id.aspectRatioBorderLeft);
            aspectRatioBorderRight = (RelativeLayout) findViewById(R.id.aspectRatioBorderRight);
            viewfinderContainer = (RelativeLayout) findViewById(R.id.viewfinderContainer);
            aspectRatioBorderLeftHack = (RelativeLayout) findViewById(R.id.aspectRatioBorderLeftHack);
            focusArcsOuter = (FocusArcsOuter) findViewById(R.id.focusArcsOuter);
            focusArcsInner = (FocusArcsInner) findViewById(R.id.focusArcsInner);
            focusArcsContainer = (RelativeLayout) findViewById(R.id.focusArcsContainer);
            switchCameraOrFocusModeButton = (FrameLayout) findViewById(R.id.switchCameraOrFocusModeButton);
            exposureCompensationDialContainer = (RelativeLayout) findViewById(R.id.exposureCompensationDialContainer);
            viewfinderFadeLayer = (RelativeLayout) findViewById(R.id.viewfinderFadeView);
            debugText = (TextView) findViewById(R.id.debugText);
            cameraAndDriveDialButtons = (RelativeLayout) findViewById(R.id.cameraAndDriveDialButtons);
            jpegRAWButton = (Button) findViewById(R.id.jpegRAWButton);
            gridButton = (Button) findViewById(R.id.gridButton);
            levelButton = (Button) findViewById(R.id.levelButton);
            cameraButtonSecondaryText = (TextView) findViewById(R.id.cameraButtonSecondaryText);
            aspectWidthInput = (EditText) findViewById(R.id.customAspectRatioWidthEditText);
            aspectHeightInput = (EditText) findViewById(R.id.customAspectRatioHeightEditText);
            gridContainer = (RelativeLayout) findViewById(R.id.gridContainer);
            modeUIContainer = (RelativeLayout) findViewById(R.id.modeUIContainer);
            rightBarFlashIcon = (ImageView) findViewById(R.id.rightBarFlashIcon);
            rightBarISOText = (TextView) findViewById(R.id.rightBarISOText);
            rightBarWBIcon = (ImageView) findViewById(R.id.rightBarWBIcon);
            rightBarWBText = (TextView) findViewById(R.id.rightBarWBText);
            rightBarShutterText = (TextView) findViewById(R.id.rightBarShutterText);
            normalSettingsContainer = (FrameLayout) findViewById(R.id.normalSettingsContainer);
            timerSettingsContainer = (FrameLayout) findViewById(R.id.timerSettingsContainer);
            timelapseSettingsContainer = (FrameLayout) findViewById(R.id.timelapseSettingsContainer);
            videoSettingsContainer = (FrameLayout) findViewById(R.id.videoSettingsContainer);
            cameraButtonsContainer = (RelativeLayout) findViewById(R.id.cameraButtonsContainer);
            cameraButton = (FrameLayout) findViewById(R.id.cameraButton);
            videoBitrateStatsText = (TextView) findViewById(R.id.videoBitrateStatsText);
            cameraButtonFocusTypeText = (TextView) findViewById(R.id.cameraButtonFocusTypeText);
            levelGaugeContainer = (RelativeLayout) findViewById(R.id.levelGaugeContainer);
            levelDegreesText = (TextView) findViewById(R.id.levelDegreesText);
            levelGauge = (LevelGauge) findViewById(R.id.levelGauge);
            resetCameraModeButton = (ImageView) findViewById(R.id.resetCameraModeButton);
            video720pButton = (Button) findViewById(R.id.video720pButton);
            video1080pButton = (Button) findViewById(R.id.video1080pButton);
            video4KButton = (Button) findViewById(R.id.video4KButton);
            videoFrameRate24 = (Button) findViewById(R.id.videoFrameRate24);
            videoFrameRate25 = (Button) findViewById(R.id.videoFrameRate25);
            videoFrameRate30 = (Button) findViewById(R.id.videoFrameRate30);
            videoQualityL = (Button) findViewById(R.id.videoQualityL);
            videoQualityHQ = (Button) findViewById(R.id.videoQualityHQ);
            videoQualitySHQ = (Button) findViewById(R.id.videoQualitySHQ);
            focusDialContainer = (RelativeLayout) findViewById(R.id.focusDialContainer);
            focusDialFarIcon = (ImageView) findViewById(R.id.focusFarIcon);
            focusDialNearIcon = (ImageView) findViewById(R.id.focusNearIcon);
            focusDialView = (FocusDialView) findViewById(R.id.focusDialView);
            mfAssistArrowContainer = (RelativeLayout) findViewById(R.id.mfAssistArrowContainer);
            mfAssistArrow = (ImageView) findViewById(R.id.mfAssistArrow);
            focusAssistMultiplierText = (TextView) findViewById(R.id.focusAssistMultiplierText);
            switchCameraOrFocusModeButtonImage = (ImageView) findViewById(R.id.switchCameraOrFocusModeButtonImage);
            switchCameraOrFocusModeButtonText = (TextView) findViewById(R.id.switchCameraOrFocusModeButtonText);
            timerText = (TextView) findViewById(R.id.timerText);
            timer1SecondButton = (Button) findViewById(R.id.timer1SecondButton);
            timer2SecondButton = (Button) findViewById(R.id.timer2SecondButton);
            timer3SecondButton = (Button) findViewById(R.id.timer3SecondButton);
            timer5SecondButton = (Button) findViewById(R.id.timer5SecondButton);
            timer10SecondButton = (Button) findViewById(R.id.timer10SecondButton);
            timer20SecondButton = (Button) findViewById(R.id.timer20SecondButton);
            timer30SecondButton = (Button) findViewById(R.id.timer30SecondButton);
            timelapsePhotoButton = (RelativeLayout) findViewById(R.id.timelapsePhotoButton);
            timelapseVideoButton = (RelativeLayout) findViewById(R.id.timelapseVideoButton);
            timelapseIntervalSeekBar = (SeekBar) findViewById(R.id.timelapseIntervalSeekBar);
            timelapseDurationSeekBar = (SeekBar) findViewById(R.id.timelapseDurationSeekBar);
            timelapseVideoFPSSeekBar = (SeekBar) findViewById(R.id.timelapseVideoFPSSeekBar);
            timelapseIntervalText = (TextView) findViewById(R.id.timelapseIntervalText);
            timelapseDurationText = (TextView) findViewById(R.id.timelapseDurationText);
            timelapseVideoFPSText = (TextView) findViewById(R.id.timelapseVideoFPSText);
            timelapseVideo1080pButton = (Button) findViewById(R.id.timelapseVideo1080pButton);
            timelapseVideo4KButton = (Button) findViewById(R.id.timelapseVideo4KButton);
            screenBrightnessButton = (RelativeLayout) findViewById(R.id.screenBrightnessButton);
            timelapseContainer = (RelativeLayout) findViewById(R.id.timelapseContainer);
            timelapseTimerText = (TextView) findViewById(R.id.timelapseTimerText);
            timelapseFrameCountText = (TextView) findViewById(R.id.timelapseFrameCountText);
            timelapseTimeLeftText = (TextView) findViewById(R.id.timelapseTimeLeftText);
            locationButton = (RelativeLayout) findViewById(R.id.locationButton);
            savingImagesProgressIndicator = (ProgressBar) findViewById(R.id.savingImagesProgressIndicator);
            singleShootingButton = (RelativeLayout) findViewById(R.id.singleShootingButton);
            bracketShootingButton = (RelativeLayout) findViewById(R.id.bracketShootingButton);
            bracketingSeekBar = (SeekBar) findViewById(R.id.bracketingSeekBar);
            bracketText = (TextView) findViewById(R.id.bracketText);
            videoContainer = (RelativeLayout) findViewById(R.id.videoContainer);
            videoTimeText = (TextView) findViewById(R.id.videoTimeText);
            aboutButtonButtonContainer = (RelativeLayout) findViewById(R.id.aboutButtonButtonContainer);
            tutorialCursor = (RelativeLayout) findViewById(R.id.tutorialCursor);
            tutorialCursorClickCircle = (RelativeLayout) findViewById(R.id.tutorialCursorClickCircle);
            tutorialProgressText = (TextView) findViewById(R.id.tutorialProgressText);
            tutorialBackground = (RelativeLayout) findViewById(R.id.tutorialBackground);
            appSoundsVibrateButton = (RelativeLayout) findViewById(R.id.appSoundsVibrateButton);
            unlockAppButton = (RelativeLayout) findViewById(R.id.unlockAppButton);
            // timestampPanel is the same view as unlockAppButton, so the click listener bound
            // through timestampPanel is the one unlockAppButton runs.
            timestampPanel = unlockAppButton;
        }
    }

    // Listeners are attached only once.
    private void bindListeners() {
        // listenersBound is set before attaching and not cleared here, so later calls do nothing.
        if (!listenersBound) {
            listenersBound = true;

            cameraModeButtonView.setOnTouchListener(new CameraModeButtonTouchListener(this));
            cameraModeDialContainer.setOnTouchListener(new CameraModeDialTouchListener(this));

            driveModeButtonView.setOnTouchListener(new DriveModeButtonTouchListener(this));
            driveModeDialContainer.setOnTouchListener(new DriveModeDialTouchListener(this));
            ecSlideArea.setOnTouchListener(new ExposureDialListener(this));
            rightBarItemsLinearLayout.setOnTouchListener(new ButtonTouchDispatcher(this));


            flashRightBarItem.setOnTouchListener(new FlashItemTouchListener(this));
            isoRightBarItem.setOnTouchListener(new IsoItemTouchListener(this));
            wbRightBarItem.setOnTouchListener(new WbItemTouchListener(this));
            shutterRightBarItem.setOnTouchListener(new ShutterItemTouchListener(this));
            settingsRightBarItem.setOnTouchListener(new SettingsItemTouchListener(this));
            aspectRatioCustomButton.setOnClickListener(new AspectRatioZeroClickListener(this));
            aspectRatio169Button.setOnClickListener(new AspectRatioOneClickListener(this));
            aspectRatio43Button.setOnClickListener(new AspectRatioTwoClickListener(this));
            aspectRatio11Button.setOnClickListener(new AspectRatioThreeClickListener(this));

            contentFrame.setOnTouchListener(new ConsumeTouchListener(this));
            photosButtonView.setOnClickListener(new OpenPagerClickListener(this));
            cameraButton.setOnClickListener(new ShutterClickListener(this));
            // cameraButton has both a click and a touch listener. If the touch listener returns
            // true, the click is never delivered.
            cameraButton.setOnTouchListener(new ShutterButtonTouchListener(this));
            switchCameraOrFocusModeButton.setOnClickListener(new SwitchCameraOrFocusModeClickListener(this));
            gridButton.setOnClickListener(new GridToggleClickListener(this));
            levelButton.setOnClickListener(new LevelToggleClickListener(this));
            resetCameraModeButton.setOnClickListener(new ResetExposureClickListener(this));
            jpegRAWButton.setOnClickListener(new JpegRawToggleClickListener(this));
            focusArcsContainer.setOnClickListener(new DelayedRefreshClickListener(this));
            focusDialContainer.setOnTouchListener(new FocusDialTouchListener(this));
            screenBrightnessButton.setOnClickListener(new MaxBrightnessClickListener(this));
            locationButton.setOnClickListener(new UseLocationClickListener(this));
            appSoundsVibrateButton.setOnClickListener(new SoundModeClickListener(this));
            aboutButtonButtonContainer.setOnClickListener(new OpenAboutClickListener(this));
            aboutButtonButtonContainer.setOnLongClickListener(new LongClickToggleListener(this));
            timestampPanel.setOnClickListener(new PanelClickListener(this));
            singleShootingButton.setOnClickListener(new NormalShotClickListener(this));
            bracketShootingButton.setOnClickListener(new BracketShotClickListener(this));
            bracketingSeekBar.setOnSeekBarChangeListener(new BracketSeekBarListener(this));

            // One listener instance serves all seven timer buttons.
            TimerButtonClickListener timerButtonClickListener = new TimerButtonClickListener(this);

            timer1SecondButton.setOnClickListener(timerButtonClickListener);
            timer2SecondButton.setOnClickListener(timerButtonClickListener);
            timer3SecondButton.setOnClickListener(timerButtonClickListener);
            timer5SecondButton.setOnClickListener(timerButtonClickListener);
            timer10SecondButton.setOnClickListener(timerButtonClickListener);
            timer20SecondButton.setOnClickListener(timerButtonClickListener);
            timer30SecondButton.setOnClickListener(timerButtonClickListener);

            timelapseIntervalSeekBar.setOnSeekBarChangeListener(new TimelapseIntervalSeekBarListener(this));
            timelapseDurationSeekBar.setOnSeekBarChangeListener(new TimelapseDurationSeekBarListener(this));
            timelapseVideoFPSSeekBar.setOnSeekBarChangeListener(new TimelapseFpsSeekBarListener(this));

            timelapsePhotoButton.setOnClickListener(new TimelapsePhotoClickListener(this));
            timelapseVideoButton.setOnClickListener(new TimelapseVideoClickListener(this));

            timelapseVideo1080pButton.setOnClickListener(new TimelapseResolutionClickListener(this));
            timelapseVideo4KButton.setOnClickListener(new TimelapseResolutionHighClickListener(this));

            AspectRatioFocusListener aspectRatioFocusListener = new AspectRatioFocusListener(this);

            aspectWidthInput.setOnFocusChangeListener(aspectRatioFocusListener);
            aspectHeightInput.setOnFocusChangeListener(aspectRatioFocusListener);

            AspectInputTextWatcher aspectTextWatcher = new AspectInputTextWatcher(this);

            aspectWidthInput.addTextChangedListener(aspectTextWatcher);
            aspectHeightInput.addTextChangedListener(aspectTextWatcher);


            // The four lists share one ListTouchPointListener but each has its own item click
            // listener. setCameraMode calls those listeners directly to replay stored settings.
            FlashListClickListener flashListListener = new FlashListClickListener(this);
            IsoListClickListener isoListListener = new IsoListClickListener(this);
            WbListClickListener wbListListener = new WbListClickListener(this);
            ShutterListClickListener shutterListListener = new ShutterListClickListener(this);
            ListTouchPointListener touchListener = new ListTouchPointListener(this);

            video720pButton.setOnClickListener(new VideoResolutionZeroClickListener(this));
            video1080pButton.setOnClickListener(new VideoResolutionOneClickListener(this));
            video4KButton.setOnClickListener(new VideoResolutionTwoClickListener(this));

            // The three frame-rate buttons share one listener. saveVideoFrameRate parses the
            // chosen rate from the button's text.
            ResolutionButtonClickListener resolutionButtonClickListener = new ResolutionButtonClickListener(this);

            videoFrameRate24.setOnClickListener(resolutionButtonClickListener);
            videoFrameRate25.setOnClickListener(resolutionButtonClickListener);
            videoFrameRate30.setOnClickListener(resolutionButtonClickListener);

            videoQualityL.setOnClickListener(new VideoQualityZeroClickListener(this));
            videoQualityHQ.setOnClickListener(new VideoQualityOneClickListener(this));
            videoQualitySHQ.setOnClickListener(new VideoQualityTwoClickListener(this));

            flashListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            flashListView.setOnItemClickListener(flashListListener);
            flashListView.setOnTouchListener(touchListener);

            isoListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            isoListView.setOnItemClickListener(isoListListener);
            isoListView.setOnTouchListener(touchListener);

            wbListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            wbListView.setOnItemClickListener(wbListListener);
            wbListView.setOnTouchListener(touchListener);

            shutterListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            shutterListView.setOnItemClickListener(shutterListListener);
            shutterListView.setOnTouchListener(touchListener);

            tutorialBackground.setOnTouchListener(new NoOpTouchListener(this));
        }

    }

    private void showUnlockDialog() {
        // The yes button runs DialogOkClickListener and the no button a listener that does
        // nothing.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.unlock_proshot))
                .setMessage(getString(R.string.unlock_proshot_message))
                .setPositiveButton(android.R.string.yes, new DialogOkClickListener(this))
                .setNegativeButton(android.R.string.no, new NoOpDialogClickListener(this))
                .setIcon(R.drawable.unlock_icon)
                .show();
    }

    final void launchPurchase() {
        // fileHandler, the ConnectionListener created in onCreate, is passed as the listener for
        // the purchase flow.
        photoSaver.launchPurchaseFlow(this, fileNumberPadding, 1439508, fileHandler, ProShotUtils.getDeviceId());
    }

    final void updateSoundIcon() {
        // Stored values are 0 for sounds, 1 for vibrate and 2 for silent. The button's first child
        // must be an ImageView.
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
        if (AppSettings.prefs.getInt("USER_PREFS_NORMAL_OR_BRACKET_SHOT") == 0) {
            singleShootingButton.setBackground(getDrawable(R.drawable.circular_button_selected));
            bracketShootingButton.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
            bracketText.setVisibility(View.GONE);
            bracketingSeekBar.setVisibility(View.GONE);
            bracketText.setText("\u00B1" + "---");
            driveModeButtonIcon.setImageDrawable(getDrawable(R.drawable.normalshootingmodeicon));
        } else {
            singleShootingButton.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
            bracketShootingButton.setBackground(getDrawable(R.drawable.circular_button_selected));
            bracketText.setVisibility(View.VISIBLE);
            bracketingSeekBar.setVisibility(View.VISIBLE);

            // Formats the selected step with one decimal, for example ±1.0. While the list is
            // empty, the placeholder set in single mode stays.
            if (bracketValues.size() > 0) {
                bracketText.setText("\u00B1" + String.format("%.1f", bracketValues.get(AppSettings.prefs.getInt("USER_PREFS_BRACKET_INDEX"))));
            }
            driveModeButtonIcon.setImageDrawable(getDrawable(R.drawable.bracket));
        }
    }

    final void updateLevelUi() {
        // 0 turns the level off, 1 shows the gauge only, and 2 also shows the degrees text. The
        // button text and background follow the same value.
        int levelState = AppSettings.prefs.getInt("USER_PREFS_LEVEL");
        if (levelState == 0) {
            ProShotUtils.setSelectedBackground(levelButton, 0, false);
            levelButton.setText(getString(R.string.level));
            levelGaugeContainer.setVisibility(View.INVISIBLE);
            levelDegreesText.setVisibility(View.INVISIBLE);
            if (rotationVectorSensor != null) {
                // unregisterListener(this) drops every sensor for this listener before
                // re-registering, so a state change never leaves two registrations. With the level
                // off, the rotationVectorSensor still runs at a 250000 µs period, which is 4 Hz.
                sensorManager.unregisterListener(this);
                sensorManager.registerListener(this, rotationVectorSensor, 250000);
            }
        } else {
            if (levelState == 1) {
                ProShotUtils.setSelectedBackground(levelButton, 1, true);
                levelButton.setText(getString(R.string.level) + " 1");
                levelDegreesText.setVisibility(View.INVISIBLE);
            } else {
                ProShotUtils.setSelectedBackground(levelButton, 1, false);
                levelButton.setText(getString(R.string.level) + " 2");
                levelDegreesText.setVisibility(View.VISIBLE);
            }

            // the level needs faster sensor updates than the idle rate
            if (rotationVectorSensor != null) {
                sensorManager.unregisterListener(this);
                sensorManager.registerListener(this, rotationVectorSensor, 100000);
            }

            new Handler().post(new ShowLevelIndicatorRunnable(this));
        }
    }

    final void updateTimelapseUi() {
        // Photo timelapse disables and greys out the frame-rate and resolution controls. Video
        // timelapse enables them and refreshes the resolution highlight.
        if (AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO") == 0) {
            timelapsePhotoButton.setBackground(getDrawable(R.drawable.circular_button_selected));
            timelapseVideoButton.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
            timelapseVideoFPSText.setAlpha(0.3f);
            timelapseVideoFPSSeekBar.setEnabled(false);
            timelapseVideo1080pButton.setEnabled(false);
            timelapseVideo4KButton.setEnabled(false);
            timelapseVideo1080pButton.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
            timelapseVideo4KButton.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));

        } else {
            timelapseVideoButton.setBackground(getDrawable(R.drawable.circular_button_selected));
            timelapsePhotoButton.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
            timelapseVideoFPSText.setAlpha(1.0f);
            timelapseVideoFPSSeekBar.setEnabled(true);
            timelapseVideo1080pButton.setEnabled(true);
            timelapseVideo4KButton.setEnabled(true);
            updateTimelapseResolutionButtons();
        }
    }

    @Override
    public void onComplete() {
        // Nothing happens until viewPager exists. Each call replaces cameraRollAdapter with a new
        // CameraRollPagerAdapter.
        if (viewPager != null) {
            viewPager.setOffscreenPageLimit(1);

            // The same 10 dp sets the page margin and the width of aspectRatioBorderLeftHack,
            // which is moved left by that width.
            int focusOffset = (int) ProShotUtils.dpToPx(10.0f, getApplicationContext());

            aspectRatioBorderLeftHack.getLayoutParams().width = focusOffset;
            aspectRatioBorderLeftHack.setTranslationX(-focusOffset);

            viewPager.setPageMargin(focusOffset);

            cameraRollAdapter = new CameraRollPagerAdapter(this, this, getSupportFragmentManager());
            viewPager.setAdapter(cameraRollAdapter);
            viewPager.clearOnPageChangeListeners();

            viewPager.addOnPageChangeListener(new PageChangeListener(this));
            // Opens on the adapter's last page and installs this activity as the pager's scroll
            // listener.
            viewPager.setCurrentItem(cameraRollAdapter.getCount() - 1);
            viewPager.setScrollListener(this);
            setSwipeEnabled(true);
        }
    }

    @Override
    public void onProgress(float offset) {
        // Moves the camera UI and viewfinder with the pager offset minus captureIndex. Without a
        // tap region, the arcs stop taking clicks.
        allCameraUIContainer.setTranslationX(offset - captureIndex);
        viewfinderContainer.setTranslationX(offset - captureIndex);

        if (meteringRegion == null) {
            focusArcsContainer.setClickable(false);
        }
    }

    void animateSlide(View animView, View portraitPanelView, View dialView, View rightPanelRef, int direction, int distance, int startX, int endX) {
        // The orientation and the sign of direction decide whether the starting sizes come from
        // heights or widths. finalWidth subtracts the magnitude of direction, and gridContainer's
        // width and height are passed along as totalSize and panelZ.
        int startWidth, startHeight;
        if (orientationState == Configuration.ORIENTATION_PORTRAIT && direction >= 0 || orientationState == Configuration.ORIENTATION_LANDSCAPE && direction < 0) {
            startWidth = animView.getLayoutParams().height;
            startHeight = dialView.getLayoutParams().width;
        } else {
            startWidth = animView.getLayoutParams().width;
            startHeight = dialView.getLayoutParams().height;
        }

        int finalWidth = startWidth - Math.abs(direction);
        int totalSize = gridContainer.getLayoutParams().width;
        int panelZ = gridContainer.getLayoutParams().height;

        Animation animation = new AnimatedLayoutResizeAnimation(this, direction, animView, startWidth, finalWidth, portraitPanelView, dialView, startHeight, rightPanelRef, panelZ, startX, endX, totalSize, distance);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator(2.0f));
        animation.setAnimationListener(new LayoutResizeAnimationListener(this, animView, portraitPanelView, dialView, rightPanelRef, direction, startX, endX, distance));
        animView.clearAnimation();
        animView.startAnimation(animation);
    }

    // A mostly vertical drag changes the zoom.
    @Override
    public boolean isAllowed(Point fromTouch, Point toTouch, boolean isRelease) {
        boolean didChange = false;

        // No zoom gesture is taken while cameraModeDialOpen, driveModeDialOpen or rightMenuOpen is set. The
        // method then returns false.
        if (!cameraModeDialOpen && !driveModeDialOpen && !rightMenuOpen) {
            float deltaX = ProShotUtils.pxToDp(toTouch.x - fromTouch.x, getApplicationContext());
            float deltaY = ProShotUtils.pxToDp(toTouch.y - fromTouch.y, getApplicationContext());
            float length = (float) Math.sqrt(Math.pow(deltaX, 2.0) + Math.pow(deltaY, 2.0));
            // The drag must be longer than 3 dp, steeper than 45 degrees and at least 5 dp
            // vertical. A purely vertical drag divides by zero, giving an infinite slope and a 90
            // degree angle, so it passes.
            if (length > 3.0f
                    && !(Math.abs((float) (Math.atan((float) (toTouch.y - fromTouch.y) / (toTouch.x - fromTouch.x)) * 180.0 / Math.PI)) <= 45.0f)
                    && !(Math.abs(ProShotUtils.pxToDp(toTouch.y - fromTouch.y, getApplicationContext())) < 5.0f)) {
                // Each 15 dp upward adds 1 to the area zoom, so 30 dp up from 1 gives 3. The cap
                // is the smaller of 100 and the square of the maximum digital zoom, so a 4x device
                // stops at 16. Only the release stores the value, so every move counts from the
                // zoom at the gesture's start.
                float newZoom = zoomFactor + deltaY / -15.0f;
                float maxDigitalZoom = cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM).floatValue();
                newZoom = Math.max(1.0f, Math.min(Math.min((float) Math.pow(10.0, 2.0), (float) Math.pow(maxDigitalZoom, 2.0)), newZoom));
                applyZoom(newZoom);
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
                if (!viewPager.canHandleDrag()) {
                    didHandle = false;
                    break;
                }
                // otherwise the volume keys act like the camera key
            case KeyEvent.KEYCODE_CAMERA:
                // The capture fires on ACTION_DOWN only, but both down and up are reported as
                // handled, so the key has no other effect.
                if (action == KeyEvent.ACTION_DOWN) {
                    performCaptureAction();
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
        // Modes 0, 1 and 2 share the normal list. A value outside 0 to 4 gets a fresh IntQuad that
        // is never stored.
        IntQuad cameraSettings = new IntQuad();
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
        // The timelapse resolution buttons show only when both the 1080p and 2160p timelapse
        // profiles exist.
        if (hasTimelapse1080pProfile && hasTimelapse2160pProfile) {
            timelapseVideo1080pButton.setVisibility(View.VISIBLE);
            timelapseVideo4KButton.setVisibility(View.VISIBLE);
        } else {
            timelapseVideo1080pButton.setVisibility(View.GONE);
            timelapseVideo4KButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // photoSaver sees the result first. super receives it only when photoSaver reports it as
        // not handled.
        if (photoSaver != null && !photoSaver.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // A running countdown is cancelled first. Otherwise back goes to the system only when the
        // pager reports it can take drags.
        if (countdownTimer != null) {
            cancelTimer();
        } else if (viewPager.canHandleDrag()) {
            super.onBackPressed();
        } else {
            int currentPage = viewPager.getCurrentItem();
            if (cameraRollAdapter != null) {
                viewPager.setAdapter(cameraRollAdapter);
                viewPager.setCurrentItem(currentPage);
            }
            // Otherwise the adapter is reattached at the current page with the pager hidden, and
            // ScrollOffsetUpdateRunnable receives the page and a one-page offset 10 ms later.
            viewPager.setVisibility(View.INVISIBLE);
            // This is the screen width in px plus viewPager.getPageMargin(). At 360 dp and density 3 that is
            // 1080 px plus the page margin.
            float offset = ProShotUtils.dpToPx(getResources().getConfiguration().screenWidthDp, getApplicationContext()) + viewPager.getPageMargin();
            new Handler().postDelayed(new ScrollOffsetUpdateRunnable(this, currentPage, offset), 10);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Re-places the controls for the new configuration, recentres the reticles and restarts
        // the preview without a tap region.
        updateLayoutForOrientation();
        resetFocusReticles(false, true);
        int currentPage = viewPager.getCurrentItem();
        if (cameraRollAdapter != null) {
            // A page value of 201 gets UpdateScrollOffsetRunnable instead of a page restore.
            if (currentPage != 201) {
                float offset = ProShotUtils.dpToPx(configuration.screenWidthDp, getApplicationContext()) + viewPager.getPageMargin();
                new Handler().postDelayed(new ScrollOffsetRunnable(this, currentPage, offset), 100);
            } else {
                new Handler().postDelayed(new UpdateScrollOffsetRunnable(this), 100);
            }
            cameraRollAdapter.updateOrientation(configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// appContext is set first because dpToPx calls, prepareRecorder and SoundPlayer read it.
		this.appContext = this;

		setContentView(R.layout.activity_main);
		
		/*
		 * App settings initialization
		 */
		AppSettings.getInstance().init(getApplicationContext());
		
		/*
		 * Join the chunk strings and unshuffle them with a seeded random
		 */
		Random rand = new Random();
		// The seed is fixed, so the sequence of nextInt calls below is always the same. Changing
		// frameDelayMs, any chunk string, or the number of Random calls changes the resulting
		// string.
		rand.setSeed((long)(Math.sqrt(frameDelayMs) * 2.5));

		String dataString = "";
		int chunk = 0;
		// Walks the indices of dataChunkOne. For each block of 60 indices, it copies the character
		// at the same index from the next chunk field, so indices 0 to 59 come from the first
		// chunk and 60 to 119 from the second. Each chunk used must be longer than the highest
		// index read from it.
		for (int i4 = 0; i4 < dataChunkOne.length(); ++i4) {
			if (i4 > 0 && i4 % 60 == 0)
				chunk++;
			switch (chunk) {
			case 0:
				dataString += dataChunkOne.charAt(i4);
				break;
			case 1:
				dataString += dataChunkTwo.charAt(i4);
				break;
			case 2:
				dataString += dataChunkThree.charAt(i4);
				break;
			case 3:
				dataString += dataChunkFour.charAt(i4);
				break;
			case 4:
				dataString += dataChunkFive.charAt(i4);
				break;
			case 5:
				dataString += dataChunkSix.charAt(i4);
				break;
			case 6:
				dataString += dataChunkSeven.charAt(i4);
				break;
			}
		}

		// c only counts down: each pass draws a position below the remaining count and removes one
		// element, giving one drawn position per character.
		ArrayList<Character> c = new ArrayList();
		for (int i3 = 0; i3 < dataString.length(); i3++) {
			c.add('c');
		}
		ArrayList<Integer> r = new ArrayList<Integer>();
		while (c.size() > 0) {
			int n = rand.nextInt(c.size());
			r.add(n);
			c.remove(n);
		}
		// The drawn positions and the characters are both reversed, and each character is then
		// inserted at its position into the growing Vector. Inserting in reverse order at the
		// drawn positions undoes a sequence of removals at those positions.
		Collections.reverse(r);
		ArrayList<Character> chars2 = new ArrayList();
		char[] charArray = dataString.toCharArray();
		for (char ch : charArray) {
			chars2.add(ch);
		}
		Collections.reverse(chars2);
		Vector<Character> finalCharArray = new Vector<Character>();
		for (int i2 = 0; i2 < dataString.length(); i2++) {
			finalCharArray.insertElementAt(chars2.get(i2), r.get(i2));
		}
		// finalStringArray collects the Vector's characters in order and becomes the second
		// argument of the PurchaseHelper created next.
		Iterator<Character> it = finalCharArray.iterator();
		String finalStringArray = "";
		while (it.hasNext()) {
			finalStringArray += it.next();
		}

		/*
		 * Store helper and listeners
		 */
		photoSaver = new PurchaseHelper(this,
				finalStringArray);
		// fileHandler and prefsHelper are created before setup starts, so they exist for
		// launchPurchase and for any callback that setup triggers.
		fileHandler = new ConnectionListener(this);
		prefsHelper = new ProStateListener(this);
		photoSaver.setup(new ProductQueryListener(this));
		
		// Creates the DCIM camera folder that createVideoFile writes into.
		if (!AppSettings.dcimCameraDir.exists())
			AppSettings.dcimCameraDir.mkdirs();
		
		/*
		 * Load Preferences
		 */
		if (!AppSettings.prefs.getBoolean("USER_PREFS_INITIALIZED")) {
			// Runs once per install. The flag is written first and the defaults follow.
			AppSettings.prefs.putBoolean("USER_PREFS_INITIALIZED", true);
			
			// Exposure Compensation value is user selectable.
			AppSettings.prefs.putFloat("EC_DIAL_VALUE", 0.0f);
			
			// Set up the Custom Aspect Ratio Settings
			AppSettings.prefs.putInt("SELECTED_ASPECT_RATIO", 2);
			// Selected ratio 2 is 4:3 in updatePreviewLayout and updatePreviewTransform. The
			// custom ratio starts at 21:9.
			AppSettings.prefs.putFloat("USER_PREFS_CUSTOM_ASPECT_RATIO_WIDTH", 21.0f);
			AppSettings.prefs.putFloat("USER_PREFS_CUSTOM_ASPECT_RATIO_HEIGHT", 9.0f);
			
			// Camera settings lists
			IntQuad quad1 = new IntQuad();
			IntQuad quad2 = new IntQuad();
			IntQuad quad3 = new IntQuad();
			AppSettings.prefs.putSettingsList("USER_PREFS_NORMAL_CAMERA_SETTINGS_LIST", quad1);
			AppSettings.prefs.putSettingsList("USER_PREFS_CUSTOM1_CAMERA_SETTINGS_LIST", quad2);
			AppSettings.prefs.putSettingsList("USER_PREFS_CUSTOM2_CAMERA_SETTINGS_LIST", quad3);

			// Timer Mode
			AppSettings.prefs.putInt("USER_PREFS_TIMER_VALUE", 10);
			
			// Timelapse Mode
			AppSettings.prefs.putInt("USER_PREFS_TIMELAPSE_INTERVAL_INDEX", 3);
			// Duration index 10 is the no-limit entry, timelapse starts in video mode (1), and fps
			// index 2 is 30 fps.
			AppSettings.prefs.putInt("USER_PREFS_TIMELAPSE_DURATION_INDEX", 10);
			AppSettings.prefs.putInt("USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO", 1);
			
			AppSettings.prefs.putInt("USER_PREFS_TIMELAPSE_VIDEO_FPS_INDEX", 2);
			
			AppSettings.prefs.putBoolean("USER_PREFS_USE_LOCATION", true);
			
			AppSettings.prefs.putInt("USER_PREFS_VIDEO_QUALITY_INDEX_BACK_CAMERA", 0);
			AppSettings.prefs.putInt("USER_PREFS_VIDEO_QUALITY_INDEX_FRONT_CAMERA", 0);

			AppSettings.prefs.putInt("USER_PREFS_VIDEO_FRAME_RATE_BACK_CAMERA", 30);
			AppSettings.prefs.putInt("USER_PREFS_VIDEO_FRAME_RATE_FRONT_CAMERA", 30);
			
			// These writes replace the 0 written just above, so both cameras start at quality
			// index 1, HQ.
			AppSettings.prefs.putInt("USER_PREFS_VIDEO_QUALITY_INDEX_BACK_CAMERA", 1);
			AppSettings.prefs.putInt("USER_PREFS_VIDEO_QUALITY_INDEX_FRONT_CAMERA", 1);
			
		}

		initViews();
		
		cameraMode = AppSettings.prefs.getInt("CurrentCameraMode");
		cameraModeDialContainer.setVisibility(View.INVISIBLE);
		driveModeDialContainer.setVisibility(View.INVISIBLE);
		driveModeDialLabels.setVisibility(View.INVISIBLE);
		contentFrame.setVisibility(View.INVISIBLE);
		popupBackground.setArrowStyle(Color.BLACK, PopupBackground.ARROW_RIGHT);
		popupBackground.invalidate();
		
		updateBracketModeUi();
		
		/*
		 * Aspect Ratio
		 */
		int widthRatio = (int)AppSettings.prefs.getFloat("USER_PREFS_CUSTOM_ASPECT_RATIO_WIDTH");
		int heightRatio = (int)AppSettings.prefs.getFloat("USER_PREFS_CUSTOM_ASPECT_RATIO_HEIGHT");
		
		aspectWidthInput.setText("" + widthRatio);
		aspectHeightInput.setText("" + heightRatio);
		// The stored sides are truncated to whole numbers, so a stored 2.5 is shown and used as 2.
		aspectRatio = (float) widthRatio / heightRatio;

		// Each maximum is its table's length minus one, keeping the stored progress a valid index.
		timelapseIntervalSeekBar.setMax(8);
		timelapseDurationSeekBar.setMax(10);
		timelapseVideoFPSSeekBar.setMax(5);
		
		timelapseIntervalSeekBar.setProgress(AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_INTERVAL_INDEX"));
		timelapseDurationSeekBar.setProgress(AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_DURATION_INDEX"));
		timelapseVideoFPSSeekBar.setProgress(AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_VIDEO_FPS_INDEX"));
		
		/*
		 * Begin timelapse interval formatting
		 */
		int intervalTime = intervalSecondsValues[AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_INTERVAL_INDEX")];
		String label = " " + getString(R.string.seconds_short);
		// Intervals of 60 s or more are shown in minutes, so 120 s shows as 2 with the minutes
		// label and 10 s stays in seconds.
		if (intervalTime >= 60*60) {
			intervalTime = intervalTime / 60 / 60;
			label = " " + getString(R.string.hours_abbrev);
		} else if (intervalTime >= 60) {
			intervalTime = intervalTime / 60;
			label = " " + getString(R.string.minutes_short);
		}
		timelapseIntervalText.setText(intervalTime + label);
		// Durations of 60 minutes or more are shown in hours, so 1440 shows as 24. The last index
		// shows the no-limit text.
		if (AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_DURATION_INDEX") < durationMinutesValues.length-1) {
			int durationValue = durationMinutesValues[AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_DURATION_INDEX")];
			String durationUnit = " " + getString(R.string.minutes_short);
			if (durationValue >= 60) {
				durationValue = durationValue / 60;
				durationUnit = " " + getString(R.string.hours_abbrev);
			}
			timelapseDurationText.setText(durationValue + durationUnit);
		} else {
			timelapseDurationText.setText(getString(R.string.no_limit));
		}
		timelapseVideoFPSText.setText(fpsValues[AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_VIDEO_FPS_INDEX")] + " fps");

		updateTimelapseResolutionButtons();
		updateTimelapseUi();
		
		// The stored timer value selects which button is highlighted. The default of 10 highlights
		// timer10SecondButton, and values not listed highlight none.
		switch (AppSettings.prefs.getInt("USER_PREFS_TIMER_VALUE")) {
		case 1: {
			Drawable drawable = getDrawable(R.drawable.circular_button_selected);
			timer1SecondButton.setBackground(drawable);
			break;
		}
		case 2: {
			Drawable drawable = getDrawable(R.drawable.circular_button_selected);
			timer2SecondButton.setBackground(drawable);
			break;
		}
		case 3: {
			Drawable drawable = getDrawable(R.drawable.circular_button_selected);
			timer3SecondButton.setBackground(drawable);
			break;
		}
		case 5: {
			Drawable drawable = getDrawable(R.drawable.circular_button_selected);
			timer5SecondButton.setBackground(drawable);
			break;
		}
		case 10: {
			Drawable drawable = getDrawable(R.drawable.circular_button_selected);
			timer10SecondButton.setBackground(drawable);
			break;
		}
		case 20: {
			Drawable drawable = getDrawable(R.drawable.circular_button_selected);
			timer20SecondButton.setBackground(drawable);
			break;
		}
		case 30: {
			Drawable drawable = getDrawable(R.drawable.circular_button_selected);
			timer30SecondButton.setBackground(drawable);
			break;
		}
			
		}

		// A grid value of 0 hides gridContainer. Any other value shows it.
		if (AppSettings.prefs.getInt("USER_PREFS_GRID") == 0) {
			ProShotUtils.setSelectedBackground(gridButton, 0, false);
			gridContainer.setVisibility(View.INVISIBLE);
		} else {
			ProShotUtils.setSelectedBackground(gridButton, 1, false);
			gridContainer.setVisibility(View.VISIBLE);
		}
		// rotationVectorSensor is still null on a fresh instance, so updateLevelUi only sets the
		// button and visibility here. onResume registers the sensor.
		updateLevelUi();
		updateSoundIcon();
		ThumbnailCache.getInstance().setListener(this);
		ThumbnailCache.getInstance();
		new ExifLoaderTask().execute(ThumbnailCache.createLoader(this).loadInBackground());

		// The static pager is assigned here. This activity becomes its drag listener through
		// isAllowed, and PreviewTouchListener handles its touches.
		viewPager = (ProShotViewPager) findViewById(R.id.pager);
		viewPager.setDragListener(this);

		viewPager.setOnTouchListener(new PreviewTouchListener(this));
		
		// Low profile dims the system bars until focus is gained, when onWindowFocusChanged
		// switches to immersive fullscreen.
		this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		
		this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener (new SystemUiVisibilityListener(this));
		
		// Listeners are bound last, after initViews has found every view they attach to.
		bindListeners();
		
	}

	@Override
	protected void onDestroy() {
		
		// Disposes the purchase helper and unregisters messageReceiver before the activity is
		// destroyed.
		if (photoSaver != null)
			photoSaver.dispose();
		photoSaver = null;
		LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		// Landscape falls back to portrait and the screen is forced to portrait, with touch disabled until
		// the layout is set up again.
		if (orientationState == Configuration.ORIENTATION_LANDSCAPE) {
			orientationState = Configuration.ORIENTATION_PORTRAIT;
			isTouchEnabled = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// The container is made visible but fully transparent while the activity is paused.
		uiAndViewfinderContainer.setVisibility(View.VISIBLE);
		uiAndViewfinderContainer.setAlpha(0);
		// Leaving in manual focus switches back to autofocus, so the next resume starts in AF.
		if (manualFocusEnabled)
			showFocusDial(false);
		
		if (countdownTimer != null) {
			cancelTimer();
		}
		
		if (timelapseTimer != null) {
			stopTimelapse();
		}

		// With maximum brightness on, passing true returns the system to automatic brightness
		// while the app is away.
		if (AppSettings.prefs.getBoolean(
				"USER_PREFS_MAX_BRIGHTNESS"))
			setBrightnessMax(true);

		// closeCamera runs before stopBackgroundThreads, so the camera is released while its
		// callback thread still runs.
		closeCamera();
		stopBackgroundThreads();
		
		try {
	    	if (rotationVectorSensor != null)
	    		sensorManager.unregisterListener(this);
    	} catch (Exception e) {
    		Toast.makeText(MainActivity.this, "Hardware compatibility issue (accelerometer)", Toast.LENGTH_LONG).show();
    	}

		if (locationManager != null)
			locationManager.removeUpdates(locationListener);

		// With the menu open, toggleLeftPanel only closes the menu. Any open dial is then closed
		// with autoSwitch false, which also restores the controls.
		if (rightMenuOpen) toggleLeftPanel(false);
		if (driveModeDialOpen) toggleRightPanel(false);
		if (cameraModeDialOpen) toggleLeftPanel(false);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(focusMessageReceiver);
		
		/*
		 * Reset aspect ratio borders
		 */
		aspectRatioBorderTop.getLayoutParams().height = 1;
		// All four aspect borders are reduced to 1 px in both dimensions. updatePreviewLayout sets
		// their span again later.
		aspectRatioBorderBottom.getLayoutParams().height = 1;
		aspectRatioBorderLeft.getLayoutParams().height = 1;
		aspectRatioBorderRight.getLayoutParams().height = 1;
		
		aspectRatioBorderTop.getLayoutParams().width = 1;
		aspectRatioBorderBottom.getLayoutParams().width = 1;
		aspectRatioBorderLeft.getLayoutParams().width = 1;
		aspectRatioBorderRight.getLayoutParams().width = 1;

		// Released here and recreated in onResume.
		soundPlayer.release();
		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
		
		try {
			// The rotation sensor is registered at 250,000 µs, about four events per second. Any
			// failure only shows a toast.
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	    	// 250000 µs asks for roughly four events per second.
	    	rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
	    	sensorManager.registerListener(this, rotationVectorSensor, 250000);
    	} catch (Exception e) {
    		Toast.makeText(MainActivity.this, "Hardware compatibility issue (accelerometer)", Toast.LENGTH_LONG).show();
    	}

		
		// Starts or stops GPS updates according to the stored preference.
		toggleLocationUpdates();
		
		LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,
			      new IntentFilter("custom-event-name"));
		LocalBroadcastManager.getInstance(this).registerReceiver(focusMessageReceiver,
			      new IntentFilter("custom-event-name1"));

		// Every resume starts on the back camera at 1x zoom.
		this.cameraFacing = CameraCharacteristics.LENS_FACING_BACK;
		this.zoomFactor = 1;

		setBrightnessMax(false);
		// Threads start before openCamera2 because it passes backgroundHandler to the camera. If
		// the texture is not yet available, surfaceListener is installed instead.
		startBackgroundThreads();
		if (this.textureView.isAvailable()) {
			openCamera2(this.textureView.getWidth(), this.textureView.getHeight());
		} else {
			if (this.textureView.getSurfaceTextureListener() == null)
				this.textureView.setSurfaceTextureListener(surfaceListener);
		}
		
		soundPlayer = new SoundPlayer(appContext);
	  	if (cameraRollAdapter != null)
	  		cameraRollAdapter.refreshFragments();
	  	
	  	/*
	  	 * Check to see if we should launch the tutorial
	  	 */
	  	if (!AppSettings.prefs.getBoolean("HAS_PLAYED_INTRO")) {
			// The first launch opens the tutorial activity. Later, a pending hint shows
			// tutorialBackground and schedules ShowGuideRunnable after 1.5 s.
			startActivity(new Intent(appContext, TutorialSelectorActivity.class));
		} else if (introHintPending) {
			introHintPending = false;
			introPending = true;
			tutorialBackground.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new ShowGuideRunnable(this), 1500);
		}
	  	
	}

	@Override
	public void onSensorChanged(SensorEvent event){
    	/* 
    	 * Only handle events from the rotation vector sensor;
    	 * longer value arrays are cut to four entries
    	 */
    	if(event.sensor == rotationVectorSensor){
	    	if (event.values.length > 4) {
	            float[] truncatedRotationVector = new float[4];
	            System.arraycopy(event.values, 0, truncatedRotationVector, 0, 4);
	            updateLevelFromRotation(truncatedRotationVector);
	        } else {
	            updateLevelFromRotation(event.values);
	        }
    	}

    }
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Re-places the controls each time window focus changes, since the window's size may
		// differ by then.
		updateLayoutForOrientation();

		
  	    // The action matches the filter focusMessageReceiver is registered with. It is sent on every
  	    // focus change, whether focus is gained or lost.
  	    Intent intent = new Intent("custom-event-name1");
  	    // add data
  	    intent.putExtra("message", "This is my message!");
  	    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

		// Immersive fullscreen with a stable layout is applied only when focus is gained.
		if (hasFocus) {
			this.getWindow().getDecorView().setSystemUiVisibility(
            	View.SYSTEM_UI_FLAG_IMMERSIVE
            	| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
             	| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            	| View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
		}

	}
}
