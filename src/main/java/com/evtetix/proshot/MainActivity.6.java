package com.evtetix.proshot;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.SensorEventListener;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.Timer;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Camera screen holding the views, the Camera2 session state and the two mode dials. View work
 * here must run on the main thread.
 */
public class MainActivity extends AppCompatActivity implements SensorEventListener, CameraCallbacks, CaptureCallbackListener {

	// ========== Layout Components ==========
	AutoFitTextureView textureView;
	static ProShotViewPager viewPager;
	RightBar rightBar;
	FrameLayout bottomFrame, dialogHolder, previewHolder, cameraHolder, sideButtonsC, blurHolder, contentFrame;
	LinearLayout indicatorRow;
	RelativeLayout bottomPanel, cameraModeDialBG, cameraModeDialContainer, driveModeDialBG, driveModeDialContainer,
			cameraModeDialLabels, driveModeDialLabels, formatPanel, helpPanel, dimOverlay, aspectRatioContainer, exposureLayout,
			isoSettingsPanel, flashButton, bottomBar2, timerPanel, afPanel, aePanel, flashPanel, flashPanel2, countdownPanel,
			brightnessButton;
	ListView shutterListView, isoListView;
	FocusDialView focusDialView;
	TextView descriptionText, aspectLabel, cameraLabel, countdownLabel, batteryLabel, overlayLabel;
	ImageView modeIcon, autoFocusIcon;
	PopupBackground popupBackground;
	ModeDialTicksView leftKnobRing;
	DriveDialTicks driveDialTicks;

	// ========== Camera2 / Preview ==========
	private String cameraId;
	Handler backgroundHandler;
	private CaptureRequest previewRequest;
	CaptureRequest.Builder requestBuilder;
	CameraCaptureSession captureSession;
	CameraCharacteristics cameraCharacteristics;
	Rect sensorArraySize;
	Semaphore cameraLock;
	private final CameraDevice.StateCallback cameraStateCallback;
	CameraCaptureSession.CaptureCallback captureCallback;
	int previousMode, pendingMode;

	// ========== Application State ==========
	final int permissionRequestCode;
	Context appContext;
	int cameraMode;
	int captureMode;
	CountDownTimer countdownTimer;
	Timer timelapseTimer;
	boolean flashEnabled, isRecording, histogramActive, isPhotoMode, gyroActive, manualFocusEnabled, hasExposureLock;

	public static void setSwipeEnabled(boolean enabled) {
		// This is a no-op until a view pager has been assigned to the static field.
		if (viewPager != null)
			viewPager.setSwipeAllowed(enabled);
	}

	// ========== Camera Configuration & Capture ==========

	final void openCamera2(int width, int height) {
		CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
		try {
			// The permit is not released in this method. A later call waits for it and throws
			// after 2.5 s if it is still held.
			if (!this.cameraLock.tryAcquire(2500L, TimeUnit.MILLISECONDS)) {
				throw new RuntimeException("Time out waiting to lock camera opening.");
			}
			openCamera(width, height);
			manager.openCamera(this.cameraId, this.cameraStateCallback, this.backgroundHandler);
			cameraCharacteristics = manager.getCameraCharacteristics(this.cameraId);
		} catch (CameraAccessException ex) {
			ex.printStackTrace();
		} catch (InterruptedException ex) {
			throw new RuntimeException("Interrupted while trying to lock camera opening.", ex);
		}
	}

	private void applyZoom(float zoomLevel) {
		try {
			restartPreview(false);
			// The crop stays on the shared builder, so every request built from it later keeps
			// this zoom.
			requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, computeCropRegion(zoomLevel));
			try {
				previewRequest = requestBuilder.build();
				captureSession.setRepeatingRequest(previewRequest, captureCallback, backgroundHandler);
				// Shows the linear factor, the square root of zoomLevel, so 4 is shown as "2.0X".
				showOverlayText(String.format("%.1f", Math.sqrt(zoomLevel)) + "X");
			} catch (CameraAccessException cameraEx) {
				cameraEx.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void showOverlayText(String text) {
		overlayLabel.setText(text);
		// Clearing the running fade and resetting alpha lets back-to-back calls start again from
		// fully visible.
		overlayLabel.clearAnimation();
		overlayLabel.setAlpha(1.0F);
		AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
		// The label stays opaque for 1 s and fades over the next 1 s. fillAfter keeps it hidden
		// afterwards.
		fadeOut.setFillAfter(true);
		fadeOut.setDuration(1000L);
		fadeOut.setStartOffset(1000L);
		overlayLabel.setAnimation(fadeOut);
	}

	// Crops the sensor area around its centre for the given zoom factor.
	private Rect computeCropRegion(float zoomLevel) {
		float aspect = (float) sensorArraySize.width() / sensorArraySize.height();
		// cropHeight reduces to height·√zoomLevel, so both scales below are 1/√zoomLevel and
		// zoomLevel is the square of the zoom factor. On a 4000×3000 array, zoomLevel 4 gives a
		// 2000×1500 crop at (1000, 750, 3000, 2250); zoomLevel 1 gives the whole array.
		float cropHeight = (float) Math.sqrt(sensorArraySize.width() * sensorArraySize.height() * zoomLevel / aspect);
		float widthScale = sensorArraySize.width() / (aspect * cropHeight);
		float heightScale = sensorArraySize.height() / cropHeight;
		float cropW = widthScale * sensorArraySize.width();
		float cropH = heightScale * sensorArraySize.height();
		return new Rect((int) ((sensorArraySize.width() - cropW) / 2.0F), (int) ((sensorArraySize.height() - cropH) / 2.0F),
				(int) (cropW + (sensorArraySize.width() - cropW) / 2.0F), (int) (cropH + (sensorArraySize.height() - cropH) / 2.0F));
	}

	private void setMode(int mode) {
		// Any running countdown or timelapse is stopped before the mode changes.
		if (countdownTimer != null) {
			cancelTimer();
		}
		if (timelapseTimer != null) {
			stopTimelapse();
		}

		captureMode = mode;
		driveDialTicks.setSelectedIndex(mode);
		driveDialTicks.invalidate();
		// All four holders are hidden and the button background is reset, then each case shows
		// one. A mode outside 0–3 leaves all of them hidden.
		cameraHolder.setVisibility(View.INVISIBLE);
		previewHolder.setVisibility(View.INVISIBLE);
		sideButtonsC.setVisibility(View.INVISIBLE);
		dialogHolder.setVisibility(View.INVISIBLE);
		blurHolder.setBackground(getDrawable(R.drawable.camera_button));
		switch (mode) {
			case 0: // Photo
				cameraLabel.setText(getString(R.string.normal_mode));
				// Preference 0 means normal shooting; any other value shows the bracket icon.
				if (AppSettings.Preferences.readIntPref("USER_PREFS_NORMAL_OR_BRACKET_SHOT") == 0) {
					modeIcon.setImageDrawable(getDrawable(R.drawable.normalshootingmodeicon));
				} else {
					modeIcon.setImageDrawable(getDrawable(R.drawable.bracket));
				}
				cameraHolder.setVisibility(View.VISIBLE);
				break;
			case 1: // Timer
				cameraLabel.setText(getString(R.string.timer_mode));
				modeIcon.setImageDrawable(getDrawable(R.drawable.selftimermodeicon));
				previewHolder.setVisibility(View.VISIBLE);
				break;
			case 2: // Timelapse
				cameraLabel.setText(getString(R.string.timelapse_mode));
				modeIcon.setImageDrawable(getDrawable(R.drawable.timelapsemodeicon));
				sideButtonsC.setVisibility(View.VISIBLE);
				break;
			case 3: // Video
				cameraLabel.setText(getString(R.string.video_mode));
				modeIcon.setImageDrawable(getDrawable(R.drawable.videomodeicon));
				dialogHolder.setVisibility(View.VISIBLE);
				blurHolder.setBackground(getDrawable(R.drawable.camera_button_video));
				break;
		}
	}

	final void animateToCenter(int screenWidth, int screenHeight, final int slideSign) {
		// Step counter of a four-step sequence; simulateTap sets "4/4".
		countdownLabel.setText("2/4");
		// This delta moves the panel's centre to the screen centre, counting its current
		// translation but not its layout position. For example, with screen width 1080, a panel
		// 200 wide and translationX 100, the delta is 540 − 100 − 100 = 340.
		int translateX = screenWidth / 2 - (int) countdownPanel.getTranslationX() - countdownPanel.getWidth() / 2;
		int translateY = screenHeight / 2 - (int) countdownPanel.getTranslationY() - countdownPanel.getHeight() / 2;
		TranslateAnimation slideAnim = new TranslateAnimation(0, translateX, 0, translateY);
		slideAnim.setDuration(2000);
		slideAnim.setInterpolator(new DecelerateInterpolator(1));
		slideAnim.setAnimationListener(new SlideAnimationListener(this, translateX, translateY, screenWidth, slideSign));
		countdownPanel.startAnimation(slideAnim);
	}

	// ========== Settings Panel ==========

	private void showSettingsItem(int itemIndex) {
		if (!gyroActive) {
			animateRightMenu(true);
		}
		for (int i = 0; i < indicatorRow.getChildCount(); i++) {
			indicatorRow.getChildAt(i).setAlpha(0.3f);
		}
		// itemIndex must be a child index of indicatorRow; otherwise getChildAt returns null and
		// setAlpha throws.
		indicatorRow.getChildAt(itemIndex).setAlpha(1f);

		// Position of the popup arrow: 36 units per visible item, centred on the row.
		int arrowOffset = 0;
		int flashOffset = (!this.flashEnabled) ? 0 : 1;
		if (cameraMode == 0) {
			int totalSteps = flashOffset + 1;
			int mappedIndex = itemIndex == 4 ? 1 : itemIndex;
			mappedIndex = !this.flashEnabled ? mappedIndex - 1 : mappedIndex;
			mappedIndex = (mappedIndex < 0) ? 0 : mappedIndex;
			// At most two slots here. With flash on, flash sits at -18 and settings (index 4,
			// mapped to slot 1) at 18. With flash off, settings sits alone at 0.
			arrowOffset = 18 + (36 * mappedIndex) - (36 * totalSteps / 2);
		} else if (cameraMode == 1) {
			int totalSteps = flashOffset + 3;
			int mappedIndex = itemIndex == 4 ? 3 : itemIndex;
			mappedIndex = !this.flashEnabled ? mappedIndex - 1 : mappedIndex;
			// Without exposure lock there is one slot fewer and every index shifts down one. The
			// clamp below keeps the first slot at 0.
			if (!hasExposureLock) {
				totalSteps = totalSteps - 1;
				mappedIndex = mappedIndex - 1;
			}
			mappedIndex = (mappedIndex < 0) ? 0 : mappedIndex;
			// With flash and exposure lock the four slots sit at -54, -18, 18 and 54, and settings
			// maps to the last.
			arrowOffset = 18 + (36 * mappedIndex) - (36 * totalSteps / 2);
		} else {
			int totalSteps = flashOffset + 4;
			int mappedIndex = !this.flashEnabled ? itemIndex - 1 : itemIndex;
			mappedIndex = (mappedIndex < 0) ? 0 : mappedIndex;
			// With flash on, indices 0 to 4 land at -72, -36, 0, 36 and 72.
			arrowOffset = 18 + (36 * mappedIndex) - (36 * totalSteps / 2);
		}
		// Panels and titles are swapped only when setArrowOffset returns true. The list scroll
		// below runs either way.
		if (popupBackground.setArrowOffset(arrowOffset)) {
			flashPanel.setVisibility(View.GONE);
			flashPanel2.setVisibility(View.GONE);
			timerPanel.setVisibility(View.GONE);
			aePanel.setVisibility(View.GONE);
			afPanel.setVisibility(View.GONE);
			ProShotUtils.performFeedback(rightBar, appContext, isRecording);
			switch (itemIndex) {
				case 0:
					aspectLabel.setText(getString(R.string.flash_title));
					descriptionText.setText(getString(R.string.flash_desc));
					flashPanel.setVisibility(View.VISIBLE);
					flashButton.setAlpha(1f);
					break;
				case 1:
					aspectLabel.setText(getString(R.string.iso));
					descriptionText.setText(getString(R.string.iso_desc));
					flashPanel2.setVisibility(View.VISIBLE);
					bottomBar2.setAlpha(1f);
					isoListView.smoothScrollToPosition(getCameraSettings().isoIndex);
					break;
				case 2:
					aspectLabel.setText(getString(R.string.wb_title));
					descriptionText.setText(getString(R.string.wb_desc));
					timerPanel.setVisibility(View.VISIBLE);
					isoSettingsPanel.setAlpha(1f);
					break;
				case 3:
					aspectLabel.setText(getString(R.string.shutter_title));
					descriptionText.setText(getString(R.string.shutter_desc));
					aePanel.setVisibility(View.VISIBLE);
					helpPanel.setAlpha(1f);
					shutterListView.smoothScrollToPosition(getCameraSettings().shutterIndex);
					break;
				case 4: // Settings
					aspectLabel.setText(getString(R.string.settings_title));
					descriptionText.setText(getString(R.string.settings_desc));
					afPanel.setVisibility(View.VISIBLE);
					formatPanel.setAlpha(1f);
					break;
			}
			popupBackground.invalidate();
		}
		// Runs even when the popup did not change, so picking ISO or shutter again re-scrolls to
		// the current value.
		switch (itemIndex) {
			case 1:
				isoListView.smoothScrollToPosition(getCameraSettings().isoIndex);
				break;
			case 3:
				shutterListView.smoothScrollToPosition(getCameraSettings().shutterIndex);
				break;
		}

	}

	private void setBrightnessMax(boolean init) {
		// The maximum is applied only when the preference is on and this is not the initial call.
		// With init set, automatic brightness is always restored.
		if (AppSettings.Preferences.readPref("USER_PREFS_MAX_BRIGHTNESS") && !init) {
			brightnessButton.setBackground(getDrawable(R.drawable.circular_button_selected));
			// Mode 0 is manual and 255 is the top of the 0–255 brightness range. Writing system
			// settings needs the write-settings permission.
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
		} else {
			brightnessButton.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
			// Mode 1 is automatic; the stored brightness level is left as it was.
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
		}
	}

	private void animatePreviewSlide(final int slideDirection) {
		// Undoes the full X translation but only half of the Y translation. The int cast comes
		// first, so translationY 101 gives -50.
		int slideX = (int) countdownPanel.getTranslationX() * -1;
		int slideY = (int) countdownPanel.getTranslationY() * -1 / 2;
		TranslateAnimation anim = new TranslateAnimation(0, slideX, 0, slideY);
		anim.setDuration(2000);
		anim.setInterpolator(new DecelerateInterpolator(1));
		anim.setAnimationListener(new SequenceAnimationListener(this, slideX, slideY, slideDirection));
		countdownPanel.startAnimation(anim);
	}

	// ========== Information Display & Updates ==========

	private void showFocusDial(boolean animate) {
		TranslateAnimation out = new TranslateAnimation(ProShotUtils.dpToPx(50.0F, appContext), 0, 0, 0);
		out.setDuration(300);
		out.setInterpolator(new DecelerateInterpolator(2));
		bottomFrame.setAnimation(out);
		dimOverlay.setAlpha(0.1f);
		focusDialView.setPosition(-1);
		focusDialView.invalidate();
		manualFocusEnabled = false;
		restartPreview(true);
		autoFocusIcon.setVisibility(View.VISIBLE);
		batteryLabel.setVisibility(View.GONE);
		resetFocusReticles(false, animate);
		showFocusArcs();
	}

	// Demonstrates a swipe by injecting a touch at the screen centre and dragging it.
	private void simulateTap(int slideDir) {
		countdownLabel.setText("4/4");
		int delay = animateShutterFlash();
		final int slideAmount = (int) ProShotUtils.dpToPx(120.0F, appContext);
		TranslateAnimation slideAnim = new TranslateAnimation(0, slideAmount, 0, 0);
		slideAnim.setDuration(1500);
		// slideDir is added to the flash delay as milliseconds.
		slideAnim.setStartOffset(delay + slideDir);
		countdownPanel.startAnimation(slideAnim);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		long downTime = SystemClock.uptimeMillis();
		long moveTime = SystemClock.uptimeMillis() + 10;
		float screenCenterX = (float) (screenWidth / 2);
		float screenCenterY = (float) (screenHeight / 2);
		// The down event is sent now at the screen centre, with an event time 10 ms after
		// downTime. The drag starts with the slide's offset, so both move together.
		MotionEvent downEvent = MotionEvent.obtain(downTime, moveTime, MotionEvent.ACTION_DOWN, screenCenterX, screenCenterY, 0);
		viewPager.dispatchTouchEvent(downEvent);
		// Passed on so the later events of the drag can share this down time.
		final long referenceTime = downTime;
		Animation dragAnim = new TouchDragAnimation(this,
				referenceTime, screenCenterX, screenCenterY);
		dragAnim.setDuration(1500);
		dragAnim.setStartOffset(slideAnim.getStartOffset());
		dragAnim.setAnimationListener(new SwipeAnimationListener(this, slideAmount, slideDir, screenWidth, screenHeight,
				referenceTime));
		viewPager.startAnimation(dragAnim);
	}

	// ========== Mode Dials ==========

	private void toggleLeftPanel(boolean autoSwitch) {
		if (gyroActive) {
			animateRightMenu(false);
		} else {
			// This is the same mutual exclusion as toggleRightPanel: a manual toggle first
			// collapses an open right dial with autoSwitch true.
			if (histogramActive && !autoSwitch) {
				toggleRightPanel(true);
			}
			if (!autoSwitch) {
				ProShotUtils.performFeedback(cameraModeDialContainer, appContext, isRecording);
			}
			int pivotX = cameraModeDialBG.getWidth() / 2;
			int pivotY = cameraModeDialBG.getHeight() / 2;
			Animation scaleAnim, translateAnim, rotateAnim;
			Animation rotateAnim2;
			// isPhotoMode true means the left dial is open, and this shrinks it toward its centre;
			// otherwise it grows back from there.
			if (isPhotoMode) {
				scaleAnim = new ScaleAnimation(1f, 0f, 1f, 0f);
				translateAnim = new TranslateAnimation(0, pivotX, ProShotUtils.dpToPx(4f, getApplicationContext()),
						pivotY + ProShotUtils.dpToPx(4f, getApplicationContext()));
				// Ring and labels turn 140° in opposite directions over the same 500 ms.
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
			// Flipped before setControlsVisible below, which receives the new state.
			isPhotoMode = !isPhotoMode;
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
			animSet.setAnimationListener(new HideMViewAnimationListener(this));
			cameraModeDialBG.startAnimation(animSet);
			leftKnobRing.startAnimation(rotateAnim);
			cameraModeDialLabels.startAnimation(rotateAnim2);

			if (!autoSwitch) {
				setControlsVisible(isPhotoMode);
			}
		}
	}

	final void toggleRightPanel(boolean autoSwitch) {
		// While gyroActive, only the right menu is closed and no dial state changes.
		if (gyroActive) {
			animateRightMenu(false);
		} else {
			// A manual toggle first collapses the left dial if it is open. Passing true there
			// skips feedback and control changes and keeps that call from coming back here.
			if (isPhotoMode && !autoSwitch) {
				toggleLeftPanel(true);
			}
			if (!autoSwitch) {
				ProShotUtils.performFeedback(driveModeDialContainer, appContext, isRecording);
			}
			int pivotX = driveModeDialBG.getWidth() / 2;
			int pivotY = driveModeDialBG.getHeight() / 2;
			Animation scaleAnim, translateAnim, rotateAnim, rotateAnim2;
			// histogramActive true means this dial is open and is now being collapsed. The flag is
			// flipped only after both branches.
			if (histogramActive) {
				scaleAnim = new ScaleAnimation(1f, 0f, 1f, 0f);
				translateAnim = new TranslateAnimation(0, pivotX + ProShotUtils.dpToPx(4f, getApplicationContext()), 0,
						pivotY + ProShotUtils.dpToPx(4f, getApplicationContext()));
				rotateAnim = new RotateAnimation(0f, -140f, driveDialTicks.getWidth() / 2,
						driveDialTicks.getHeight() / 2);
				rotateAnim2 = new RotateAnimation(0f, 140f, driveModeDialLabels.getWidth() / 2,
						driveModeDialLabels.getHeight() / 2);
				if (captureMode == 3 || (captureMode == 2
						&& AppSettings.Preferences.readIntPref("USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO") == 1)) {
					aspectRatioContainer.setVisibility(View.INVISIBLE);
					updatePreviewTransform(textureView.getWidth(), textureView.getHeight(), true);
				}
				else {
					aspectRatioContainer.setVisibility(View.VISIBLE);
					// pendingMode is checked before it is reassigned below, so a mode recorded on
					// this close takes effect on the next close. -1 means nothing is pending.
					if (pendingMode >= 0) {
						updatePreviewTransform(textureView.getWidth(), textureView.getHeight(), true);
						pendingMode = -1;
					}
				}

				// Only modes 0 and 1 are recorded as pending.
				if (previousMode < 2) {
					pendingMode = previousMode;
				}
				updateModeLabel();
			} else {
				scaleAnim = new ScaleAnimation(0f, 1f, 0f, 1f);
				translateAnim = new TranslateAnimation(pivotX + ProShotUtils.dpToPx(4f, getApplicationContext()), 0,
						pivotY + ProShotUtils.dpToPx(4f, getApplicationContext()), 0);
				rotateAnim = new RotateAnimation(140f, 0f, driveDialTicks.getWidth() / 2,
						driveDialTicks.getHeight() / 2);
				rotateAnim2 = new RotateAnimation(-140f, 0f, driveModeDialLabels.getWidth() / 2,
						driveModeDialLabels.getHeight() / 2);
				driveModeDialContainer.setVisibility(View.VISIBLE);
				// Remembers the mode held when the dial opened, for use on the next close.
				previousMode = captureMode;
				if (isRecording) {
					// A recording in mode 2 is stopped as a timelapse; in any other mode it goes
					// through stopRecording(false).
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
			histogramActive = !histogramActive;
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
			animSet.setAnimationListener(new HideSViewAnimationListener(this));
			driveModeDialBG.startAnimation(animSet);
			driveDialTicks.startAnimation(rotateAnim);
			driveModeDialLabels.startAnimation(rotateAnim2);

			if (!autoSwitch) {
				setControlsVisible(histogramActive);
			}
		}
	}
}
