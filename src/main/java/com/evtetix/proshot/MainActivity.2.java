package com.evtetix.proshot;
import android.content.Context;
import android.graphics.Point;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Receives sensor events, camera callbacks and capture callbacks. The layout helpers below must
 * run after the views have been measured, because several offsets are computed from getWidth().
 */
public class MainActivity extends android.support.v7.app.e implements SensorEventListener, CameraCallbacks,
        CaptureCallbackListener {

    /**
     * Static, so the ratio is shared by every instance and survives activity recreation within the
     * same process. The default 7/3 is about 2.333.
     */
    static float aspectRatio = 7f/3.0f;

    FrameLayout baseFrameLayout;
    RelativeLayout panelLayout;
    RelativeLayout controlsLayout;
    RelativeLayout overlayLayout;
    RelativeLayout rightCornerLayout;
    RelativeLayout topLayout;
    RelativeLayout rightCornerIcon;
    RelativeLayout sideLayout;
    RelativeLayout leftCornerLayout;
    RelativeLayout leftCornerIcon;
    TextView bigValueText;
    RelativeLayout leftCornerBackground;
    RelativeLayout rightCornerBackground;
    RelativeLayout dialMarkerStart;
    RelativeLayout dialMarkerQuarter;
    RelativeLayout dialMarkerMiddle;
    RelativeLayout dialMarkerThreeQuarter;
    RelativeLayout dialMarkerEnd;
    FrameLayout dialLayout;
    TextView focusModeText;
    RelativeLayout manualFocusPanel;
    ImageView manualFocusRightArrow;
    ImageView manualFocusLeftArrow;
    RelativeLayout hintPanel;
    TextView hintText;
    ImageView autoFocusIcon;
    TextView manualFocusText;
    FrameLayout focusModeLabelHolder;
    RelativeLayout fadeLayer;
    TextView captureFormatText;
    EditText customAspectWidthInput;
    EditText customAspectHeightInput;
    RelativeLayout focusModeButton;
    FrameLayout focusModeButtonContent;
    RelativeLayout videoModePanel;
    RelativeLayout guidePanel;
    RelativeLayout pulseRing;
    TextView guidePageText;
    float dialSize;
    TextView timelapseIntervalText;
    Context appContext;
    final int defaultOffset;
    long eventTime;
    String pendingText;
    int captureMode;
    // 1 and 2 select the two supported screen orientations
    int orientationState;
    // 1 selects the back camera
    int cameraFacing;
    boolean showAllDialMarkers;
    boolean keepAllDialMarkers;
    boolean manualFocusEnabled;

    /**
     * Sets the flag first, so it is already true when refreshFocusControls runs at the end.
     */
    final void enableManualFocus() {
        manualFocusEnabled = true;
        manualFocusPanel.setAlpha(1.0F);
        // Slides the focus label in from 50dp to the right of its resting place, over 300 ms,
        // slowing down at the end.
        TranslateAnimation animation = new TranslateAnimation(ProShotUtils.dpToPx(50.0F, appContext), 0.0F, 0.0F, 0.0F);
        animation.setDuration(300L);
        animation.setInterpolator(new DecelerateInterpolator(2.0F));
        focusModeLabelHolder.setAnimation(animation);
        autoFocusIcon.setVisibility(View.GONE);
        manualFocusText.setVisibility(View.VISIBLE);
        focusModeText.setText("MF");
        refreshFocusControls();
    }

    // Reads the custom aspect ratio inputs, clamps both sides to (0, 50] and stores them
    final void applyCustomAspectRatio() {
        float width;
        // An empty field counts as 1, so leaving both fields blank gives a 1:1 ratio.
        if (customAspectWidthInput.getText().length() == 0) {
            width = 1.0F;
        } else {
            width = Float.parseFloat(customAspectWidthInput.getText().toString());
        }
        float height;
        if (customAspectHeightInput.getText().length() == 0) {
            height = 1.0F;
        } else {
            height = Float.parseFloat(customAspectHeightInput.getText().toString());
        }
        // Zero or negative sides fall back to 1 rather than 0, which also keeps the division below
        // from dividing by zero.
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
        // Example: 16 and 9 give about 1.778. 100 and 0 are clamped to 50 and 1 and give 50.
        aspectRatio = width / height;
        AppSettings.prefs.putFloat("USER_PREFS_CUSTOM_ASPECT_RATIO_WIDTH", width);
        AppSettings.prefs.putFloat("USER_PREFS_CUSTOM_ASPECT_RATIO_HEIGHT", height);
        // The width and height are stored before the ratio is applied, so the saved values match
        // what is shown.
        applyAspectRatio(true);
    }

    private void updateLayoutForOrientation() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        int x = point.x;
        int y = point.y;
        // The dial gets the shorter screen side minus 46dp, capped at 370dp. Example at 3 px per
        // dp: on a short side of 1080 px the result is min(1110, 1080 - 138) = 942 px.
        float available = Math.min(point.x, point.y) - ProShotUtils.dpToPx(46.0F, getApplicationContext());
        ProShotUtils.dpToPx(44.0F, getApplicationContext());
        dialSize = Math.min(ProShotUtils.dpToPx(370.0F, getApplicationContext()), available);
        dialLayout.getLayoutParams().height = (int) dialSize;
        // Each branch removes the alignment rules the other branch adds. Without the removals,
        // switching orientation would leave both TOP and BOTTOM (or LEFT and RIGHT) set, and the
        // view would stretch between them. Any orientationState other than 1 or 2 leaves the
        // layout rules unchanged. removeRule needs API 17 or later.
        if (orientationState == 2) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightCornerLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rightCornerLayout.setLayoutParams(layoutParams);
            rightCornerLayout.invalidate();
            // Icon offsets use the widths of laid-out views. Before the first layout pass
            // getWidth() returns 0, so the icons would be offset by the wrong amount.
            rightCornerIcon.setTranslationX(x - rightCornerIcon.getWidth() / 2 - (rightCornerLayout.getWidth() / 2 - ProShotUtils.dpToPx(5.0F, getApplicationContext())));
            rightCornerIcon.setTranslationY(0 - rightCornerIcon.getWidth() / 2 + (rightCornerLayout.getWidth() / 2 - ProShotUtils.dpToPx(5.0F, getApplicationContext())));
            rightCornerIcon.setRotation(-90.0F);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) rightCornerBackground.getLayoutParams();
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rightCornerBackground.setLayoutParams(layoutParams1);
            rightCornerBackground.invalidate();
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) leftCornerLayout.getLayoutParams();
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            leftCornerLayout.setLayoutParams(layoutParams2);
            leftCornerLayout.invalidate();
            leftCornerIcon.setTranslationX(x - leftCornerIcon.getWidth() / 2 - (leftCornerLayout.getWidth() / 2 - ProShotUtils.dpToPx(4.0F, getApplicationContext())));
            leftCornerIcon.setTranslationY(y - leftCornerIcon.getWidth() / 2 - (leftCornerLayout.getWidth() / 2 + ProShotUtils.dpToPx(1.0F, getApplicationContext())));
            leftCornerIcon.setRotation(0.0F);
            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) leftCornerBackground.getLayoutParams();
            layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams3.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            leftCornerBackground.setLayoutParams(layoutParams3);
            leftCornerBackground.invalidate();
            RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) focusModeButton.getLayoutParams();
            layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams4.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams4.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams4.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams4.setMargins(0, 0, (int) ProShotUtils.dpToPx(7.0F, appContext), 0);
            focusModeButton.setLayoutParams(layoutParams4);
            focusModeButton.invalidate();
            // The button is rotated -90 and its content +90, so the content stays upright while
            // the button sits along the side edge. The same counter-rotation is used for hintPanel
            // and hintText below.
            focusModeButton.setRotation(-90.0F);
            focusModeButtonContent.setRotation(90.0F);
            focusModeLabelHolder.setRotation(90.0F);
            RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) manualFocusPanel.getLayoutParams();
            layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams5.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams5.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams5.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams5.setMargins(0, 0, (int) ProShotUtils.dpToPx(-21.0F, appContext), 0);
            manualFocusPanel.setLayoutParams(layoutParams5);
            manualFocusPanel.invalidate();
            manualFocusPanel.setRotation(-90.0F);
            manualFocusRightArrow.setRotation(101.0F);
            manualFocusLeftArrow.setRotation(78.0F);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(manualFocusLeftArrow.getLayoutParams());
            params.setMargins((int) ProShotUtils.dpToPx(8.0F, appContext), (int) ProShotUtils.dpToPx(30.0F, appContext), 0, 0);
            // Copying only the margin params drops any rules the arrow had. The left arrow
            // therefore falls back to parent-left, and the right arrow needs ALIGN_PARENT_RIGHT
            // added again.
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(params);
            manualFocusLeftArrow.setLayoutParams(params1);
            ViewGroup.MarginLayoutParams params2 = new ViewGroup.MarginLayoutParams(manualFocusRightArrow.getLayoutParams());
            params2.setMargins(0, (int) ProShotUtils.dpToPx(30.0F, appContext), (int) ProShotUtils.dpToPx(8.0F, appContext), 0);
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(params2);
            params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            manualFocusRightArrow.setLayoutParams(params3);
            RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) hintPanel.getLayoutParams();
            layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams6.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams6.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams6.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams6.setMargins(0, 0, (int) ProShotUtils.dpToPx(150.0F, appContext), 0);
            hintPanel.setLayoutParams(layoutParams6);
            hintPanel.setRotation(-90.0F);
            hintText.setRotation(90.0F);
            // The 4dp nudge goes along X here and along Y in the other orientation, so the corners
            // are pushed toward the same screen edge after rotation.
            rightCornerLayout.setTranslationX(ProShotUtils.dpToPx(4.0F, getApplicationContext()));
            rightCornerLayout.setTranslationY(0.0F);
            leftCornerLayout.setTranslationX(ProShotUtils.dpToPx(4.0F, getApplicationContext()));
            leftCornerLayout.setTranslationY(0.0F);
            bigValueText.setTextSize(40.0F);
            ViewGroup.MarginLayoutParams params4 = new ViewGroup.MarginLayoutParams(bigValueText.getLayoutParams());
            params4.setMargins((int) ProShotUtils.dpToPx(8.0F, getApplicationContext()), 0, 0,
                    (int) ProShotUtils.dpToPx(2.0F, getApplicationContext()));
            RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(params4);
            params5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bigValueText.setLayoutParams(params5);
        } else if (orientationState == 1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightCornerLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            rightCornerLayout.setLayoutParams(layoutParams);
            rightCornerLayout.invalidate();
            rightCornerIcon.setTranslationX(x - rightCornerIcon.getWidth() / 2 - (rightCornerLayout.getWidth() / 2 - ProShotUtils.dpToPx(5.0F, getApplicationContext())));
            rightCornerIcon.setTranslationY(y - rightCornerIcon.getWidth() / 2 - (rightCornerLayout.getWidth() / 2 - ProShotUtils.dpToPx(5.0F, getApplicationContext())));
            rightCornerIcon.setRotation(0.0F);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) rightCornerBackground.getLayoutParams();
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            rightCornerBackground.setLayoutParams(layoutParams1);
            rightCornerBackground.invalidate();
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) leftCornerLayout.getLayoutParams();
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            leftCornerLayout.setLayoutParams(layoutParams2);
            leftCornerLayout.invalidate();
            leftCornerIcon.setTranslationX(0 - leftCornerIcon.getWidth() / 2 + (leftCornerLayout.getWidth() / 2 - ProShotUtils.dpToPx(0.0F, getApplicationContext())));
            leftCornerIcon.setTranslationY(y - leftCornerIcon.getWidth() / 2 - (leftCornerLayout.getWidth() / 2 - ProShotUtils.dpToPx(3.0F, getApplicationContext())));
            leftCornerIcon.setRotation(90.0F);
            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) leftCornerBackground.getLayoutParams();
            layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams3.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            leftCornerBackground.setLayoutParams(layoutParams3);
            leftCornerBackground.invalidate();
            RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) focusModeButton.getLayoutParams();
            layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams4.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams4.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams4.removeRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams4.setMargins(0, 0, 0, (int) ProShotUtils.dpToPx(40.0F, appContext));
            focusModeButton.setLayoutParams(layoutParams4);
            focusModeButton.invalidate();
            focusModeButton.setRotation(0.0F);
            focusModeButtonContent.setRotation(0.0F);
            focusModeLabelHolder.setRotation(0.0F);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(manualFocusLeftArrow.getLayoutParams());
            params.setMargins((int) ProShotUtils.dpToPx(8.0F, appContext), (int) ProShotUtils.dpToPx(29.0F, appContext), 0, 0);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(params);
            manualFocusLeftArrow.setLayoutParams(params1);
            ViewGroup.MarginLayoutParams params2 = new ViewGroup.MarginLayoutParams(manualFocusRightArrow.getLayoutParams());
            params2.setMargins(0, (int) ProShotUtils.dpToPx(29.0F, appContext), (int) ProShotUtils.dpToPx(8.0F, appContext), 0);
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(params2);
            params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            manualFocusRightArrow.setLayoutParams(params3);
            RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) manualFocusPanel.getLayoutParams();
            layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams5.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams5.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams5.removeRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams5.setMargins(0, 0, 0, (int) ProShotUtils.dpToPx(76.0F, appContext));
            manualFocusPanel.setLayoutParams(layoutParams5);
            manualFocusPanel.invalidate();
            manualFocusPanel.setRotation(0.0F);
            manualFocusRightArrow.setRotation(9.0F);
            manualFocusLeftArrow.setRotation(-10.0F);
            RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) hintPanel.getLayoutParams();
            layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams6.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams6.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams6.removeRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams6.setMargins(0, 0, 0, (int) ProShotUtils.dpToPx(120.0F, appContext));
            hintPanel.setLayoutParams(layoutParams6);
            hintPanel.setRotation(0.0F);
            hintText.setRotation(0.0F);
            rightCornerLayout.setTranslationX(0.0F);
            leftCornerLayout.setTranslationX(0.0F);
            rightCornerLayout.setTranslationY(ProShotUtils.dpToPx(4.0F, getApplicationContext()));
            leftCornerLayout.setTranslationY(ProShotUtils.dpToPx(4.0F, getApplicationContext()));
            bigValueText.setTextSize(36.0F);
            ViewGroup.MarginLayoutParams params4 = new ViewGroup.MarginLayoutParams(bigValueText.getLayoutParams());
            params4.setMargins((int) ProShotUtils.dpToPx(8.0F, getApplicationContext()), 0, 0,
                    (int) ProShotUtils.dpToPx(38.0F, getApplicationContext()));
            RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(params4);
            params5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bigValueText.setLayoutParams(params5);
        }
        // Must come after orientationState is applied above, because the marker angles depend on
        // it.
        updateDialMarkers();
    }

    final void updateDialMarkers() {
        // Start and middle markers are always left visible. Only quarter, three-quarter and end
        // are toggled.
        boolean showAll = showAllDialMarkers || keepAllDialMarkers;
        if (showAll) {
            dialMarkerQuarter.setVisibility(View.VISIBLE);
            dialMarkerThreeQuarter.setVisibility(View.VISIBLE);
            dialMarkerEnd.setVisibility(View.VISIBLE);
        } else {
            dialMarkerQuarter.setVisibility(View.INVISIBLE);
            dialMarkerThreeQuarter.setVisibility(View.INVISIBLE);
            dialMarkerEnd.setVisibility(View.INVISIBLE);
        }
        // With all markers shown, they step about 22 degrees apart: 180 down to 90 in one
        // orientation and 0 down to -90 in the other. Translations are the same in both
        // orientations, so only the rotation differs.
        if (orientationState == 2) {
            if (showAll) {
                dialMarkerStart.setRotation(180.0F);
                dialMarkerQuarter.setRotation(157.0F);
                dialMarkerMiddle.setRotation(134.0F);
                dialMarkerThreeQuarter.setRotation(112.0F);
                dialMarkerEnd.setRotation(90.0F);
                dialMarkerStart.setTranslationX(ProShotUtils.dpToPx(118.0F, appContext));
                dialMarkerStart.setTranslationY(ProShotUtils.dpToPx(4.0F, appContext));
                dialMarkerMiddle.setTranslationX(ProShotUtils.dpToPx(29.0F, appContext));
                dialMarkerMiddle.setTranslationY(ProShotUtils.dpToPx(39.0F, appContext));
            } else {
                dialMarkerStart.setRotation(159.0F);
                dialMarkerMiddle.setRotation(108.0F);
                dialMarkerStart.setTranslationX(ProShotUtils.dpToPx(81.0F, appContext));
                dialMarkerStart.setTranslationY(ProShotUtils.dpToPx(12.0F, appContext));
                dialMarkerMiddle.setTranslationX(ProShotUtils.dpToPx(3.0F, appContext));
                dialMarkerMiddle.setTranslationY(ProShotUtils.dpToPx(92.0F, appContext));
            }
        } else if (orientationState == 1) {
            if (showAll) {
                dialMarkerStart.setRotation(0.0F);
                dialMarkerQuarter.setRotation(-22.0F);
                dialMarkerMiddle.setRotation(-44.0F);
                dialMarkerThreeQuarter.setRotation(-63.0F);
                dialMarkerEnd.setRotation(-90.0F);
                dialMarkerStart.setTranslationX(ProShotUtils.dpToPx(118.0F, appContext));
                dialMarkerStart.setTranslationY(ProShotUtils.dpToPx(4.0F, appContext));
                dialMarkerMiddle.setTranslationX(ProShotUtils.dpToPx(29.0F, appContext));
                dialMarkerMiddle.setTranslationY(ProShotUtils.dpToPx(39.0F, appContext));
            } else {
                dialMarkerStart.setRotation(-15.0F);
                dialMarkerMiddle.setRotation(-69.0F);
                dialMarkerStart.setTranslationX(ProShotUtils.dpToPx(81.0F, appContext));
                dialMarkerStart.setTranslationY(ProShotUtils.dpToPx(12.0F, appContext));
                dialMarkerMiddle.setTranslationX(ProShotUtils.dpToPx(3.0F, appContext));
                dialMarkerMiddle.setTranslationY(ProShotUtils.dpToPx(92.0F, appContext));
            }
        }
    }

    final void updateCaptureFormatText() {
        int rawMode = AppSettings.prefs.getInt("USER_PREFS_JPEG_RAW_MODE");
        String text = "";
        // A raw mode other than 0, 1 or 2 leaves the format part empty.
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
        switch (captureMode) {
            case 1:
                // Timer mode appends seconds, e.g. "JPEG\n10s".
                text = text + "\n" + AppSettings.prefs.getInt("USER_PREFS_TIMER_VALUE") + "s";
                break;
            case 2:
                // Timelapse replaces the format text entirely with the label and the current
                // interval text.
                text = getString(com.evtetix.proshot.R.string.timelapse_mode) + "\n" + timelapseIntervalText.getText();
                break;
            case 3:
                {
                    int resolutionIndex;
                    int frameRate;
                    // Only cameraFacing 1 reads the back-camera keys. Any other value reads the
                    // front-camera keys.
                    if (cameraFacing == 1) {
                        resolutionIndex = AppSettings.prefs.getInt("USER_PREFS_VIDEO_RESOLUTION_INDEX_BACK_CAMERA");
                        frameRate = AppSettings.prefs.getInt("USER_PREFS_VIDEO_FRAME_RATE_BACK_CAMERA");
                    } else {
                        resolutionIndex = AppSettings.prefs.getInt("USER_PREFS_VIDEO_RESOLUTION_INDEX_FRONT_CAMERA");
                        frameRate = AppSettings.prefs.getInt("USER_PREFS_VIDEO_FRAME_RATE_FRONT_CAMERA");
                    }
                    // Sets the text and returns early. Index 1 gives "1080", index 2 gives "4K",
                    // and anything else gives "720p", e.g. "4K\n30". The JPEG/RAW text is never
                    // shown in this mode.
                    switch (resolutionIndex) {
                        case 1:
                            text = "1080\n" + frameRate;
                            captureFormatText.setText(text);
                            return;
                        case 2:
                            text = "4K\n" + frameRate;
                            captureFormatText.setText(text);
                            return;
                        default:
                            text = "720p\n" + frameRate;
                            captureFormatText.setText(text);
                            return;
                    }
                }
            default:
                break;
        }
        captureFormatText.setText(text);
    }

    final void fadeOutFadeLayer() {
        // Clears any running animation first, so the fade starts from the view's alpha property
        // rather than from a half-finished animation.
        fadeLayer.clearAnimation();
        AlphaAnimation animation = new AlphaAnimation(fadeLayer.getAlpha(), 0.0F);
        animation.setDuration(1000L);
        animation.setInterpolator(new DecelerateInterpolator(2.0F));
        // Fill-after keeps the layer transparent once the fade ends, even though the view's alpha
        // property is not changed here.
        animation.setFillAfter(true);
        animation.setAnimationListener(new FadeOutListener(this));
        fadeLayer.setAnimation(animation);
    }

    /**
     * Does nothing unless captureMode is 3.
     */
    final void showVideoModePanel() {
        if (captureMode == 3) {
            videoModePanel.setVisibility(View.VISIBLE);
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            int x = point.x;
            // Without a pivot the scale grows from the view's top-left corner. The translation
            // below moves that corner, so the panel appears to grow out of the screen's horizontal
            // centre.
            ScaleAnimation animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F);
            // Goes from x/2 to x/2 minus 60dp horizontally, and from 20.5dp to 0 vertically.
            // Example at x = 1080 and 3 px per dp: 540 to 360 px.
            TranslateAnimation animation1 = new TranslateAnimation(x / 2, x / 2 - ProShotUtils.dpToPx(120.0F, appContext) / 2.0F,
                    ProShotUtils.dpToPx(41.0F, appContext) / 2.0F, 0.0F);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoModePanel.getLayoutParams();
            // Without centring, the panel's layout position is the parent's left edge, and the
            // animation alone places it. Fill-after is needed to keep it there. Touch handling
            // still follows the layout position, not the animated one.
            layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            videoModePanel.setLayoutParams(layoutParams);
            AnimationSet set = new AnimationSet(true);
            set.setInterpolator(new OvershootInterpolator(1.0F));
            set.setFillAfter(true);
            set.setDuration(300L);
            set.addAnimation(animation);
            set.addAnimation(animation1);
            set.setAnimationListener(new ScaleInListener(this));
            videoModePanel.startAnimation(set);
        }
    }

    final void showGuide() {
        // The page index starts at 0 while the label is 1-based, out of 4 pages.
        setGuidePage(0);
        guidePageText.setText("1/4");
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen size is captured now and handed to the delayed task. A rotation during the 1400
        // ms delay is not reflected in it.
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        guidePanel.setVisibility(View.VISIBLE);
        // Grows from 1% to full size around the panel's centre, over 400 ms with a slight
        // overshoot.
        ScaleAnimation animation = new ScaleAnimation(0.01F, 1.0F, 0.01F, 1.0F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(400);
        animation.setInterpolator(new OvershootInterpolator(1.0F));
        guidePanel.startAnimation(animation);
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the UI thread.
        new Handler().postDelayed(new DelayedCaptureTask(this, widthPixels, heightPixels), 1400);
    }

    // Returns the animation duration in milliseconds
    final int playPulseOutAnimation() {
        // Grows to twice the size while fading out. There is no fill-after, so the ring snaps back
        // to its resting size and alpha when done.
        ScaleAnimation animation = new ScaleAnimation(1.0F, 2.0F, 1.0F, 2.0F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        AlphaAnimation animation1 = new AlphaAnimation(1.0F, 0.0F);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animation);
        set.addAnimation(animation1);
        // The set's duration overrides both children's durations, and AnimationSet(true) gives
        // them one shared interpolator.
        set.setDuration(500);
        pulseRing.startAnimation(set);
        // Keep this in step with setDuration above.
        return 500;
    }

    // Returns the animation duration in milliseconds
    final int playPulseHoldAnimation() {
        ScaleAnimation animation = new ScaleAnimation(1.0F, 2.0F, 1.0F, 2.0F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        // Fades in to half opacity while growing. Fill-after holds the ring at 2x size and 50%
        // alpha until another animation replaces this one.
        AlphaAnimation animation1 = new AlphaAnimation(0.0F, 0.5F);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animation);
        set.addAnimation(animation1);
        set.setDuration(500);
        set.setFillAfter(true);
        pulseRing.startAnimation(set);
        // Keep this in step with setDuration above.
        return 500;
    }
}
