package com.evtetix.proshot;

import android.hardware.SensorEventListener;
import android.support.v7.app.AppCompatActivity;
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

/**
 * The activity acts as its own listener for sensor events and for the camera and capture callback
 * interfaces. Those callbacks reach the UI directly through the package-visible view fields below.
 */
public class MainActivity extends AppCompatActivity implements SensorEventListener, CameraCallbacks, CaptureCallbackListener {
    /**
     * Every view field stays null until initViews has run once. Callbacks that arrive earlier and
     * touch these fields get a NullPointerException. The fields have package access, so other
     * classes in the package can read or replace them.
     */
    FrameLayout uiAndViewfinderContainer;
    RelativeLayout allCameraUIContainer;
    RelativeLayout mainUIContainer;
    RelativeLayout decorativeEXIFStripe;
    RelativeLayout cameraModeButtonView;
    RelativeLayout cameraModeDialBG;
    RelativeLayout cameraModeDialContainer;
    RelativeLayout cameraModeDialLabels;
    ModeDialTicks_NonLegacyDevices cameraModeDialTicksNonLegacy;
    ModeDialTicks_LegacyDevices cameraModeDialTicksLegacy;
    RelativeLayout driveModeButtonView;
    RelativeLayout driveModeDialContainer;
    RelativeLayout driveModeDialBG;
    DriveDialTicks driveDialTicks;
    RelativeLayout driveModeDialLabels;
    Underline modeUIUnderline;
    TextView cameraModeUITitle;
    TextView cameraLabel;
    RelativeLayout modeUISettingsContainer;
    TextView rightBarExpandedDesc;
    RelativeLayout flashPanel2;
    RelativeLayout timerPanel;
    RelativeLayout aePanel;
    RelativeLayout afPanel;
    RelativeLayout aboutPanel;
    TextView focusLabel;
    RelativeLayout ecSlideArea;
    ExposureCompensationDial ecDial;
    TextView ecDialHighText;
    TextView apertureLabel;
    RelativeLayout photosButtonView;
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
    RelativeLayout viewfinderContainer;
    RelativeLayout aspectRatioBorderLeftHack;
    FrameLayout cameraModeSettingsContainer;
    FrameLayout driveModeSettingsContainer;
    RelativeLayout modeDialLabelAuto;
    RelativeLayout modeDialLabelP;
    RelativeLayout modeDialLabelM;
    RelativeLayout modeDialLabelC1;
    RelativeLayout modeDialLabelC2;
    TextView cameraModeButtonText;
    TextView cameraModeDescription;
    ImageView driveModeButtonIcon;
    RightBar rightBar;
    FrameLayout contentFrame;
    Underline menuUnderline;
    RelativeLayout galleryPanel;
    ListView flashListView;
    ListView isoListView;
    ListView shutterListView;
    ListView wbListView;
    RelativeLayout flashPanel;
    RelativeLayout isoPanel;
    RelativeLayout wbPanel;
    RelativeLayout shutterPanel;
    RelativeLayout settingsPanel;
    PopupBackground popupBackground;
    LinearLayout rightBarItemsLinearLayout;
    TextView rightBarExpandedTitle;
    TextView videoBitrateStatsText;
    TextView cameraButtonFocusTypeText;
    RelativeLayout levelGaugeContainer;
    TextView levelDegreesText;
    LevelGauge levelGauge;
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
    FocusDialView focusDialView;
    RelativeLayout mfAssistArrowContainer;
    ImageView mfAssistArrow;
    TextView focusAssistMultiplierText;
    ImageView switchCameraOrFocusModeButtonImage;
    TextView switchCameraOrFocusModeButtonText;
    TextView timerText;
    Button timer1SecondButton;
    FocusArcsOuter focusArcsOuter;
    FocusArcsInner focusArcsInner;
    RelativeLayout focusArcsContainer;
    FrameLayout focusDialHolder;
    RelativeLayout gestureLayer;
    RelativeLayout viewfinderFadeLayer;
    RelativeLayout cameraAndDriveDialButtons;
    Button jpegRAWButton;
    Button gridButton;
    Button levelButton;
    TextView cameraButtonSecondaryText;
    EditText aspectWidthInput;
    EditText aspectHeightInput;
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
    FrameLayout cameraButton;
    TextView bracketText;
    RelativeLayout videoContainer;
    TextView videoTimeText;
    RelativeLayout aboutButtonButtonContainer;
    RelativeLayout tutorialCursor;
    RelativeLayout tutorialCursorClickCircle;
    TextView tutorialProgressText;
    RelativeLayout tutorialBackground;
    RelativeLayout appSoundsVibrateButton;
    RelativeLayout unlockAppButton;
    Button timer2SecondButton;
    Button timer3SecondButton;
    Button timer5SecondButton;
    Button timer10SecondButton;
    Button timer20SecondButton;
    Button timer30SecondButton;
    RelativeLayout timelapsePhotoButton;
    RelativeLayout timelapseVideoButton;
    SeekBar timelapseIntervalSeekBar;
    SeekBar timelapseDurationSeekBar;
    SeekBar timelapseVideoFPSSeekBar;
    TextView timelapseIntervalText;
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
    TextView debugText;
    AutoFitTextureView textureView;
    /**
     * Being final, configValue must be assigned exactly once during construction and cannot change
     * afterwards.
     */
    final int configValue;
    boolean isSettingsOpen;

    // Looks up all view references once; later calls do nothing.
    private void initViews() {
        // isSettingsOpen works here only as the run-once guard for initViews, whatever its name
        // suggests. Any other code that sets it to true before this first call stops every lookup,
        // and all the fields stay null.
        if (!isSettingsOpen) {
            // The flag is set before any lookup runs. If a cast below throws, the flag stays true,
            // so later calls skip the whole block and every field after the failing line stays
            // null. The flag is also never reset here, so a later setContentView with another
            // layout leaves these fields pointing at the old views.
            isSettingsOpen = true;
            // findViewById searches the current content view, so this must run after
            // setContentView. Before that, every lookup returns null. Each cast throws
            // ClassCastException if the element with that id is a different view class, for
            // example a TextView where a Button is expected.
            uiAndViewfinderContainer = (FrameLayout) findViewById(R.id.uiAndViewfinderContainer);
            allCameraUIContainer = (RelativeLayout) findViewById(R.id.allCameraUIContainer);
            mainUIContainer = (RelativeLayout) findViewById(R.id.mainUIContainer);
            decorativeEXIFStripe = (RelativeLayout) findViewById(R.id.decorativeEXIFStripe);
            cameraModeButtonView = (RelativeLayout) findViewById(R.id.cameraModeButtonView);
            cameraModeDialBG = (RelativeLayout) findViewById(R.id.cameraModeDialBG);
            cameraModeDialContainer = (RelativeLayout) findViewById(R.id.cameraModeDialContainer);
            cameraModeDialLabels = (RelativeLayout) findViewById(R.id.cameraModeDialLabels);
            // Both tick variants are looked up every time. A null result casts without error, so a
            // variant absent from the inflated layout leaves its field null instead of failing
            // here. Check for null before use.
            cameraModeDialTicksNonLegacy = (ModeDialTicks_NonLegacyDevices) findViewById(R.id.cameraModeDialTicks_NonLegacyDevices);
            cameraModeDialTicksLegacy = (ModeDialTicks_LegacyDevices) findViewById(R.id.cameraModeDialTicks_LegacyDevices);
            driveModeButtonView = (RelativeLayout) findViewById(R.id.driveModeButtonView);
            driveModeDialContainer = (RelativeLayout) findViewById(R.id.driveModeDialContainer);
            driveModeDialBG = (RelativeLayout) findViewById(R.id.driveModeDialBG);
            driveDialTicks = (DriveDialTicks) findViewById(R.id.driveModeDialTicks);
            driveModeDialLabels = (RelativeLayout) findViewById(R.id.driveModeDialLabels);
            modeUIUnderline = (Underline) findViewById(R.id.modeUIUnderline);
            cameraModeUITitle = (TextView) findViewById(R.id.cameraModeUITitle);
            // cameraLabel holds the view with id driveModeUITitle. Text set through it lands on
            // the drive-mode title, not the camera-mode title bound just above.
            cameraLabel = (TextView) findViewById(R.id.driveModeUITitle);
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
            // contentFrame is the rightBarExpanded frame, menuUnderline is the expanded bar's
            // underline and galleryPanel is its inner container. These field names do not follow
            // the ids, so look them up by id.
            contentFrame = (FrameLayout) findViewById(R.id.rightBarExpanded);
            menuUnderline = (Underline) findViewById(R.id.rightBarExpandedUnderline);
            galleryPanel = (RelativeLayout) findViewById(R.id.rightBarExpandedInnerContainer);
            flashListView = (ListView) findViewById(R.id.flashListView);
            isoListView = (ListView) findViewById(R.id.isoListView);
            shutterListView = (ListView) findViewById(R.id.shutterListView);
            wbListView = (ListView) findViewById(R.id.wbListView);
            // The five ...RightBarItem views are the tappable entries in the right bar. The
            // ...RightBarContainer views bound further down are separate views and must not be
            // swapped with these.
            flashPanel = (RelativeLayout) findViewById(R.id.flashRightBarItem);
            isoPanel = (RelativeLayout) findViewById(R.id.isoRightBarItem);
            wbPanel = (RelativeLayout) findViewById(R.id.wbRightBarItem);
            shutterPanel = (RelativeLayout) findViewById(R.id.shutterRightBarItem);
            settingsPanel = (RelativeLayout) findViewById(R.id.settingsRightBarItem);
            popupBackground = (PopupBackground) findViewById(R.id.rightBarExpandedBackground);
            rightBarItemsLinearLayout = (LinearLayout) findViewById(R.id.rightBarItemsLinearLayout);
            rightBarExpandedTitle = (TextView) findViewById(R.id.rightBarExpandedTitle);
            rightBarExpandedDesc = (TextView) findViewById(R.id.rightBarExpandedDesc);
            // These containers do not match their field names. timerPanel holds
            // isoRightBarContainer, aePanel holds wbRightBarContainer, afPanel holds
            // shutterRightBarContainer and aboutPanel holds settingsRightBarContainer. Only
            // flashPanel2 matches its flash container. Go by the id when changing one.
            flashPanel2 = (RelativeLayout) findViewById(R.id.flashRightBarContainer);
            timerPanel = (RelativeLayout) findViewById(R.id.isoRightBarContainer);
            aePanel = (RelativeLayout) findViewById(R.id.wbRightBarContainer);
            afPanel = (RelativeLayout) findViewById(R.id.shutterRightBarContainer);
            aboutPanel = (RelativeLayout) findViewById(R.id.settingsRightBarContainer);
            // The viewfinder texture is bound here, in the middle of the right-bar and dial
            // lookups. Its field is declared near the end of the class, so search by name, not by
            // declaration order.
            textureView = (AutoFitTextureView) findViewById(R.id.viewfinderTexture);
            // focusLabel is the on-screen item value text, and apertureLabel below is the low-end
            // text of the exposure compensation dial, paired with ecDialHighText.
            focusLabel = (TextView) findViewById(R.id.onScreenItemValueText);
            ecSlideArea = (RelativeLayout) findViewById(R.id.ecSlideArea);
            ecDial = (ExposureCompensationDial) findViewById(R.id.ecDial);
            ecDialHighText = (TextView) findViewById(R.id.ecDialHighText);
            apertureLabel = (TextView) findViewById(R.id.ecDialLowText);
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
            // This field is the switch button's frame, while focusDialContainer further down is
            // the focus dial itself. Keep the two apart when wiring focus controls.
            focusDialHolder = (FrameLayout) findViewById(R.id.switchCameraOrFocusModeButton);
            // gestureLayer is the exposure compensation dial container, and focusDialHolder above
            // is the switch-camera-or-focus-mode button. Touch handling attached through either
            // field acts on those views.
            gestureLayer = (RelativeLayout) findViewById(R.id.exposureCompensationDialContainer);
            viewfinderFadeLayer = (RelativeLayout) findViewById(R.id.viewfinderFadeView);
            debugText = (TextView) findViewById(R.id.debugText);
            cameraAndDriveDialButtons = (RelativeLayout) findViewById(R.id.cameraAndDriveDialButtons);
            jpegRAWButton = (Button) findViewById(R.id.jpegRAWButton);
            gridButton = (Button) findViewById(R.id.gridButton);
            levelButton = (Button) findViewById(R.id.levelButton);
            cameraButtonSecondaryText = (TextView) findViewById(R.id.cameraButtonSecondaryText);
            // The custom aspect ratio width and height come from these two text inputs. They hold
            // free text, so any number read from them can be empty or non-numeric.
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
            // The three timelapse seek bars are paired with the interval, duration and FPS text
            // views bound just below. Keep each bar and its text together when rearranging.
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
            // The bracketing seek bar is paired with bracketText a line below, and it sits between
            // the single and bracket shooting buttons.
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
        }
    }

}
