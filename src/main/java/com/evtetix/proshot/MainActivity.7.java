package com.evtetix.proshot;
import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.SensorEventListener;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

public class MainActivity extends AppCompatActivity implements SensorEventListener,
		CameraCallbacks, CaptureCallbackListener {

	RelativeLayout bottomPanel,
			bottomPanel2,
			lensPanel,
			aspectRatioContainer,
			aspectRatioUnderline,
			aspectRatioBorderTop,
			aspectRatioBorderBottom,
			aspectRatioBorderLeft,
			aspectRatioBorderRight;
	FrameLayout cameraModeSettingsContainer, driveModeSettingsContainer;
	RelativeLayout controlPanel;
	RelativeLayout exposureLayout;
	RightBar rightBar;
	FrameLayout contentFrame;
	Underline menuUnderline, modeUIUnderline;
	RelativeLayout galleryPanel;
	ListView shutterListView;
	ListView exposureList;
	LinearLayout indicatorRow;
	RelativeLayout levelIndicator;
	RelativeLayout dimOverlay;
	RelativeLayout focusArcsContainer;
	FrameLayout bottomFrame;
	RelativeLayout exposureCompensationDialContainer;
	RelativeLayout fadeLayer;
	RelativeLayout bottomControls;
	TextView cameraModeUITitle;
	TextView cameraLabel;
	Button jpegRAWButton;
	Button gridButton;
	EditText aspectWidthInput;
	EditText aspectHeightInput;
	RelativeLayout dialogPanel;
	RelativeLayout dialogBackdrop;
	RelativeLayout blankPanel;
	RelativeLayout tapToFocusPanel;
	RelativeLayout aboutButtonButtonContainer;
	LocationManager locationManager;
	LocationListener locationListener;
	float panelHeight;
	Button flashButton2;
	Button gridToggleButton;
	Button levelToggleButton;
	RelativeLayout cameraRollButton;
	AutoFitTextureView textureView;
	CameraCaptureSession captureSession;
	CameraDevice cameraDevice;
	private Size previewSize;
	MediaRecorder mediaRecorder;
	boolean isRecording;
	Handler backgroundHandler;
	private ImageReader imageReader;
	private ImageReader rawImageReader;
	CaptureRequest.Builder requestBuilder;
	private CaptureRequest previewRequest;
	CameraCharacteristics cameraCharacteristics;
	Context appContext;
	int captureMode;
	boolean isPhotoMode;
	boolean histogramActive;
	float currentOverlayAlpha;

	static ProShotViewPager viewPager;
	int orientationState;
	boolean gyroActive;
	boolean isTimelapseRunning;
	boolean isPanoMode;
	/**
	 * This is static, so a pending request set through setPendingReset outlives a single activity
	 * instance.
	 */
	private static boolean introHintPending = false;
	/**
	 * This is the custom aspect ratio used when SELECTED_ASPECT_RATIO is 0. It is static, so all
	 * instances share it.
	 */
	static float aspectRatio = 2.3333333f;

	int captureStage;
	CameraCaptureSession.CaptureCallback captureCallback;

	private File outputFile;

	Timer recordTimer;

	private void setControlsVisible(boolean visible) {
		fadeOverlay(visible);

		if (visible) {
			dialogBackdrop.setVisibility(View.VISIBLE);
			bottomPanel.setVisibility(View.INVISIBLE);
			focusArcsContainer.setVisibility(View.INVISIBLE);

			// The grid and level views are touched only when their preference is on, so disabled
			// ones never become visible here.
			if (Preferences.instance.getInt("USER_PREFS_GRID") > 0) {
				dialogPanel.setVisibility(View.INVISIBLE);
			}
			if (Preferences.instance.getInt("USER_PREFS_LEVEL") > 0) {
				levelIndicator.setVisibility(View.INVISIBLE);
			}

			WidthAnimation w = new WidthAnimation(modeUIUnderline, (int)DisplayUtil.dpToPx(250, this.getApplicationContext()));
			w.setDuration(750);
			w.setStartOffset(500);
			w.setInterpolator(new AccelerateDecelerateInterpolator());
			modeUIUnderline.startAnimation(w);

			AlphaAnimation a1 = new AlphaAnimation(0f, 1.0f);
			TranslateAnimation t1 = new TranslateAnimation(0, 0, (int)DisplayUtil.dpToPx(40, this.getApplicationContext()), 0);
			AnimationSet s1 = new AnimationSet(true);
			a1.setDuration(500);
			t1.setDuration(500);
			s1.addAnimation(a1);
			s1.addAnimation(t1);
			s1.setInterpolator(new DecelerateInterpolator(2));
			bottomPanel2.setVisibility(View.VISIBLE);

			TranslateAnimation t3 = new TranslateAnimation(0, 0, (int)DisplayUtil.dpToPx(40, this.getApplicationContext()), (int)DisplayUtil.dpToPx(0, this.getApplicationContext()));
			AlphaAnimation a3 = new AlphaAnimation(0f, 1.0f);
			AnimationSet s3 = new AnimationSet(true);
			s3.setDuration(500);
			s3.setStartOffset(100);
			s3.setInterpolator(new DecelerateInterpolator(2));
			s3.addAnimation(t3);
			s3.addAnimation(a3);

			// If neither branch applies, bottomPanel2 is shown without an entry animation.
			if (isPhotoMode) {
				cameraModeSettingsContainer.setVisibility(View.VISIBLE);
				cameraModeUITitle.setVisibility(View.VISIBLE);
				driveModeSettingsContainer.setVisibility(View.INVISIBLE);
				cameraLabel.setVisibility(View.INVISIBLE);
				cameraModeSettingsContainer.startAnimation(s3);
				cameraModeUITitle.startAnimation(s1);
			}
			else if (histogramActive) {
				driveModeSettingsContainer.setVisibility(View.VISIBLE);
				cameraLabel.setVisibility(View.VISIBLE);
				cameraModeSettingsContainer.setVisibility(View.INVISIBLE);
				cameraModeUITitle.setVisibility(View.INVISIBLE);
				driveModeSettingsContainer.startAnimation(s3);
				cameraLabel.startAnimation(s1);
			}
		} else {
			bottomPanel.setVisibility(View.VISIBLE);
			focusArcsContainer.setVisibility(View.VISIBLE);

			if (Preferences.instance.getInt("USER_PREFS_GRID") > 0) {
				dialogPanel.setVisibility(View.VISIBLE);
			}
			if (Preferences.instance.getInt("USER_PREFS_LEVEL") > 0) {
				levelIndicator.setVisibility(View.VISIBLE);
			}

			AlphaAnimation a2 = new AlphaAnimation(1.0f, 0f);
			TranslateAnimation t2 = new TranslateAnimation(0, 0, 0, (int)DisplayUtil.dpToPx(50, this.getApplicationContext()));
			AnimationSet s2 = new AnimationSet(false);
			a2.setDuration(250);
			t2.setDuration(250);
			s2.addAnimation(a2);
			s2.addAnimation(t2);
			s2.setInterpolator(new AccelerateInterpolator(2));
			// Hiding bottomPanel2 is left to the listener once the slide-out finishes.
			s2.setAnimationListener(new HideControlsAnimationListener(this));
			bottomPanel2.startAnimation(s2);
		}
	}

	final int burstLimit;
	final int dialRadius;

	/**
	 * While the overlay is shown, the surrounding controls are dimmed to 0.1 alpha. They are
	 * restored to 1 when it fades out.
	 */
	private void fadeOverlay(boolean fadeIn) {
		AlphaAnimation alphaAnimation = fadeIn ? new AlphaAnimation(0, 0.4f) : new AlphaAnimation(0.4f, 0);
		float alpha = fadeIn ? 0.1f : 1;

		float newAlpha = fadeIn ? 0.4f : 0;

		alphaAnimation.setFillAfter(true);

		alphaAnimation.setDuration(500);

		alphaAnimation.setInterpolator(new DecelerateInterpolator(2));

		aspectRatioContainer.setAlpha(alpha);
		// The exposure dial and bottomControls are only dimmed or restored under these conditions.
		// Otherwise their alpha is left untouched.
		if (!canCaptureBurst()) {
			exposureCompensationDialContainer.setAlpha(alpha);
		}
		lensPanel.setAlpha(alpha);
		focusArcsContainer.setAlpha(alpha);
		if (gyroActive) {
			bottomControls.setAlpha(alpha);
		}

		if (Preferences.instance.getInt("USER_PREFS_GRID") > 0) {
			dialogPanel.setAlpha(alpha);
		}
		if (Preferences.instance.getInt("USER_PREFS_LEVEL") > 0) {
			levelIndicator.setAlpha(alpha);
		}

		// The fade layer animates only when the target alpha changes, so repeated calls with the
		// same state do not restart it.
		if (currentOverlayAlpha != newAlpha) {
			alphaAnimation.setAnimationListener(new FadeOutAnimationListener(this));
			fadeLayer.setVisibility(View.VISIBLE);
			fadeLayer.setAlpha(1f);
			exposureCompensationDialContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			aspectRatioContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			fadeLayer.startAnimation(alphaAnimation);
			currentOverlayAlpha = newAlpha;
		}

		// Pager swiping is disabled while the overlay is shown.
		setSwipeEnabled(!fadeIn);
	}

	final void animateRightMenu(boolean menuOpen) {

		// gyroActive is set before fadeOverlay when opening and cleared after it when closing.
		// This ordering means bottomControls is dimmed on open and restored to alpha 1 on close.
		if (menuOpen) {
			gyroActive = true;
		}

		fadeOverlay(menuOpen);

		if (!menuOpen) {
			gyroActive = false;
		}

		DisplayUtil.performFeedback(rightBar, appContext, isRecording);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;

		float expandedPanelTranslateX = DisplayUtil.dpToPx(44, this.getApplicationContext());

		ScaleAnimation s1;
		TranslateAnimation t1;

		if (menuOpen) {
			contentFrame.setTranslationX(0);
			contentFrame.setTranslationY(0);

			s1 = new ScaleAnimation(0f, 1f, 0f, 1f);
			// The panel scales up from the right edge minus 44dp at mid-height and ends 135dp
			// further left, raised by half of panelHeight. For example, with a width of 1080 and 3
			// px per dp, x moves from 948 to 543.
			t1 = new TranslateAnimation(width - expandedPanelTranslateX,
					width - expandedPanelTranslateX - DisplayUtil.dpToPx(135, this.getApplicationContext()),
					height / 2,
					height / 2 - panelHeight / 2);

			float maxWidth = galleryPanel.getWidth() - 2 * galleryPanel.getPaddingLeft();

			WidthAnimation w = new WidthAnimation(menuUnderline, (int) maxWidth);
			w.setDuration(750);
			w.setStartOffset(500);
			w.setInterpolator(new AccelerateDecelerateInterpolator());

			menuUnderline.startAnimation(w);

			contentFrame.setVisibility(View.VISIBLE);
			blankPanel.setVisibility(View.INVISIBLE);
			dimOverlay.setVisibility(View.GONE);
			aboutButtonButtonContainer.setVisibility(View.VISIBLE);
			aboutButtonButtonContainer.setTranslationY(-1 *
					(indicatorRow.getHeight() / 2 + DisplayUtil.dpToPx(30, appContext)));
		} else {
			s1 = new ScaleAnimation(1f, (float) 0, 1f, (float) 0);
			t1 = new TranslateAnimation(width - expandedPanelTranslateX - DisplayUtil.dpToPx(135, this.getApplicationContext()),
					width - expandedPanelTranslateX,
					height / 2 - panelHeight / 2,
					height / 2);

			// On close, the frame is re-anchored with a 44dp right margin and without its centring
			// rules, ready for the next open.
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(contentFrame.getLayoutParams());
			params.setMargins(0, 0, (int) expandedPanelTranslateX, 0);

			RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(params);

			newParams.removeRule(RelativeLayout.CENTER_VERTICAL);
			newParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			contentFrame.setLayoutParams(newParams);

			for (int i = 0; i < indicatorRow.getChildCount(); i++) {
				indicatorRow.getChildAt(i).setAlpha(1f);
			}

			// Closing the menu hides the keyboard if either aspect input had focus.
			final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(aspectWidthInput.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(aspectHeightInput.getWindowToken(), 0);

			blankPanel.setVisibility(View.VISIBLE);

			if (isPanoMode) {dimOverlay.setVisibility(View.VISIBLE);}

			aboutButtonButtonContainer.setVisibility(View.GONE);
		}

		AnimationSet s2 = new AnimationSet(true);
		// Tension 1 gives an overshoot on open. Tension 0 gives none on close.
		s2.setInterpolator(new OvershootInterpolator(menuOpen ? 1 : 0));
		s2.setFillAfter(true);
		s2.setDuration(300);

		s2.addAnimation(s1);
		s2.addAnimation(t1);

		s2.setAnimationListener(new ExpandLayoutAnimationListener(this, expandedPanelTranslateX));

		contentFrame.startAnimation(s2);
	}

	final void updatePreviewLayout(boolean resetMatrix) {
		// On any other pager screen nothing is updated, including the preview transform.
		if (viewPager.getCurrentScreen() != 201) {
			return;
		}
		if (textureView != null && resetMatrix) {
			updatePreviewTransform(textureView.getWidth(), textureView.getHeight(), true);
		}

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int displayWidth = displayMetrics.widthPixels;
		int displayHeight = displayMetrics.heightPixels;

		aspectRatioBorderBottom.getLayoutParams().width = aspectRatioBorderTop.getLayoutParams().width = displayWidth;
		aspectRatioBorderRight.getLayoutParams().height = aspectRatioBorderLeft.getLayoutParams().height = displayHeight;

		int selectedAspectRatio = Preferences.instance.getInt("SELECTED_ASPECT_RATIO");

		// timelapse video and video mode always use 16:9
		if ((captureMode == 2 && Preferences.instance.getInt("USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO") == 1)
				|| captureMode == 3) {
			selectedAspectRatio = 1;
		}

		int borderSize = 0;
		float ratio;

		// The sign of borderSize carries the bar axis. Positive means bars on the long axis,
		// negative means bars on the short axis. For example, on a 1920x1080 display, 4:3 gives
		// (1920 - 1440) / 2 = 240 and 16:9 gives 0.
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
			case 3: //1:1
				if (displayWidth > displayHeight) {
					borderSize = (displayWidth - displayHeight)/2;
				} else {
					borderSize = (displayHeight - displayWidth)/2;
				}
				break;
		}

		// The sign of borderSize and orientationState together decide which border pair slides in.
		// The other pair is passed second, and the last argument is the slide direction.
		if (borderSize >= 0) {
			if (orientationState == 1) {
				animateSlide(aspectRatioBorderTop, aspectRatioBorderBottom,
						aspectRatioBorderLeft, aspectRatioBorderRight, borderSize,
						displayWidth, displayHeight, -1);
			} else {
				animateSlide(aspectRatioBorderLeft, aspectRatioBorderRight,
						aspectRatioBorderTop, aspectRatioBorderBottom, borderSize,
						displayWidth, displayHeight, 1);
			}
		} else {
			if (orientationState == 1) {
				animateSlide(aspectRatioBorderLeft, aspectRatioBorderRight,
						aspectRatioBorderTop, aspectRatioBorderBottom, borderSize,
						displayWidth, displayHeight, -1);
			} else {
				animateSlide(aspectRatioBorderTop, aspectRatioBorderBottom,
						aspectRatioBorderLeft, aspectRatioBorderRight, borderSize,
						displayWidth, displayHeight, 1);
			}
		}

		// The four ratio choices are evenly spaced across the container. For example, a width of
		// 400 with selection 2 puts the underline at 200.
		int newX = ((aspectRatioContainer.getWidth() * selectedAspectRatio) / 4);
		float oldX = aspectRatioUnderline.getTranslationX();

		TranslateAnimation t = new TranslateAnimation(0, newX - oldX, 0, 0);
		t.setDuration(500);
		t.setInterpolator(new DecelerateInterpolator(2));
		t.setFillAfter(true);
		// Any running underline animation is cleared first, so the delta is measured from the
		// current resting translation.
		aspectRatioUnderline.clearAnimation();
		t.setAnimationListener(new ResetTranslationAnimationListener(this, newX));
		aspectRatioUnderline.setAnimation(t);
	}

	public static void setPendingReset() {
		introHintPending = true;
	}

	final void createPreviewSession(boolean fullReset) {
		try {
			SurfaceTexture texture = textureView.getSurfaceTexture();
			assert texture != null;

			texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
			Surface previewSurface;
			List<Surface> outputs;
			previewSurface = new Surface(texture);

			// The preview branch is used for photo modes, timelapse photo, and video or timelapse
			// video while no recorder exists. A recorder is only required in the else branch.
			if (captureMode < 2 || (captureMode == 3 && mediaRecorder == null) ||
					(captureMode == 2 && Preferences.instance.getInt("USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO")==0)
					|| (captureMode == 2 && Preferences.instance.getInt("USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO")==1 && mediaRecorder == null)) { //photo
				requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
				requestBuilder.addTarget(previewSurface);

				// Every surface that a later capture request targets must be in this output list,
				// so the RAW reader is added only when one exists.
				if (this.rawImageReader != null) {
					outputs = Arrays.asList(previewSurface,this.rawImageReader.getSurface(), imageReader.getSurface());
				} else {
					outputs = Arrays.asList(previewSurface, imageReader.getSurface());
				}
			} else {
				try {
					// An IOException here is only logged, and the code still asks mediaRecorder
					// for its surface.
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
			cameraDevice.createCaptureSession(outputs, new CameraSessionCallback(this, fullReset), null);

		} catch (CameraAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void triggerAutoFocus(final boolean resetToCAF) {
		try {
			// The START trigger is left on requestBuilder, so every request built from it until
			// the follow-up runs carries the trigger.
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
		if (!isTimelapseRunning) {
			// The delayed ApplyFlagRunnable is skipped while a timelapse is running. It is still
			// posted when captureSession is null.
			new Handler().postDelayed(new ApplyFlagRunnable(this,
					fullReset), 600);
		}

		// With no session, the call retries after 200 ms instead of touching the camera.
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
						(captureMode == 2 && Preferences.instance.getInt("USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO")==0)
						|| (captureMode == 2 && Preferences.instance.getInt("USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO")==1 && mediaRecorder == null)) {
					requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
					requestBuilder.addTarget(previewSurface);
				} else {
					requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
					requestBuilder.addTarget(previewSurface);
					Surface recorderSurface = mediaRecorder.getSurface();
					requestBuilder.addTarget(recorderSurface);
				}
				// Capture settings are applied to the fresh builder before any build. The builder
				// is also kept for later requests.
				applyCaptureSettings(requestBuilder, false, 0.0);

				// Without fullReset, requestBuilder is replaced but no new repeating request is
				// sent, so the stopped preview stays stopped.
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

	/**
	 * The recorder is released in finally, so it is released even if stopping throws. It is then
	 * nulled, which makes createPreviewSession and restartPreview take the preview-only branch.
	 */
	private void stopRecording(final boolean isStoppingDueToFocus) {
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

			// The finished file is handed to the media scanner so it becomes visible to other
			// apps.
			MediaScannerConnection.scanFile(appContext, new String[] {outputFile.getAbsolutePath()} , null, new MediaScanListener(this));

			// When stopping because of focus, the camera outputs and preview session are not
			// rebuilt here.
			if (!isStoppingDueToFocus) {
				configureCameraOutputs(textureView.getWidth(), textureView.getHeight(), cameraCharacteristics, false);
				createPreviewSession(true);
			}
		}

		// In mode 3, tapToFocusPanel collapses 60dp right and 20.5dp down, which is half of 120 by
		// 41, while scaling to 0.
		if (captureMode == 3) {
			tapToFocusPanel.setVisibility(View.GONE);

			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);

			ScaleAnimation s1 = new ScaleAnimation(1f, (float) 0, 1f, (float) 0);
			TranslateAnimation t1 = new TranslateAnimation(tapToFocusPanel.getTranslationX(),
					tapToFocusPanel.getTranslationX() + DisplayUtil.dpToPx(120f, appContext) / 2f,
					0,
					DisplayUtil.dpToPx(41f, appContext) / 2f);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tapToFocusPanel.getLayoutParams();

			// CENTER_HORIZONTAL is dropped so the panel's translation is not re-centred by layout.
			params.removeRule(RelativeLayout.CENTER_HORIZONTAL);

			tapToFocusPanel.setLayoutParams(params);

			AnimationSet s2 = new AnimationSet(true);
			s2.setInterpolator(new OvershootInterpolator(1));
			s2.setFillAfter(true);
			s2.setDuration(300);

			s2.addAnimation(s1);
			s2.addAnimation(t1);

			s2.setAnimationListener(new CenterAlignListener3(this));

			tapToFocusPanel.startAnimation(s2);
		}

		showFocusArcs();
	}

	final void toggleLocationUpdates() {
		if (Preferences.instance.getBoolean("USER_PREFS_USE_LOCATION")) {
			locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			locationListener = new LocationUpdateListener(this);
			// GPS updates are requested at most every 60,000 ms and after at least 100 m of
			// movement. Each call creates and registers a new listener.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000 * 60, 100, locationListener);

			cameraRollButton.setBackground(getDrawable(R.drawable.circular_button_selected));
		} else {
			if (locationManager != null) {
				// removeUpdates only removes the most recently created listener.
				locationManager.removeUpdates(locationListener);
			}
			cameraRollButton.setBackground(getDrawable(R.drawable.cameraroll_roundbuttonbackground));
		}
	}
}
