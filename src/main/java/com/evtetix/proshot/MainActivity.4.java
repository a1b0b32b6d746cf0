package com.evtetix.proshot;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.MediaRecorder;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements SensorEventListener, CameraCallbacks, CaptureCallbackListener {
	static ProShotViewPager viewPager;
	static ModePagerAdapter overlayPager;
	/**
	 * About 7:3. This is the ratio used when SELECTED_ASPECT_RATIO is 0.
	 */
	static float aspectRatio = 2.3333333F;
	RelativeLayout aspectRatioBorderTop, aspectRatioBorderBottom, aspectRatioBorderLeft, aspectRatioBorderRight;
	FrameLayout driveModeSettingsContainer;
	RelativeLayout controlPanel;
	ListView flashListView;
	ListView isoListView;
	ListView shutterListView;
	ListView exposureList;
	RelativeLayout bottomControls;
	RelativeLayout bottomBar2;
	TextView afModeText;
	RelativeLayout levelIndicator;
	TextView angleLabel;
	LevelGauge levelGauge;
	RelativeLayout focusArcsContainer;
	RelativeLayout exposureCompensationDialContainer;
	RelativeLayout flashButton;
	ImageView dialogIcon;
	TextView dialogTitle;
	ImageView dialogCloseIcon;
	TextView dialogMessage;
	TextView bracketLabel;
	int cameraMode;
	int meteredIso;
	long meteredExposureTime;
	AutoFitTextureView textureView;
	CameraCaptureSession captureSession;
	private Size previewSize;
	MediaRecorder mediaRecorder;
	boolean isRecording;
	CameraCharacteristics cameraCharacteristics;
	int captureMode;
	int orientationState;
	boolean gyroActive;
	boolean isReverseLandscape;
	ArrayList isoOptions;
	ArrayList shutterOptions;
	ArrayList whiteBalanceOptions;
	boolean introPending;
	float zoomFactor;
	int cameraFacing; // 1 = back, otherwise front
	boolean isTimelapseRunning;
	boolean flashEnabled;
	boolean autoFocusEnabled;
	boolean exposureCompensationEnabled;
	boolean hasExposureLock;
	boolean manualFocusEnabled;
	float dialOffset;
	MeteringRectangle meteringRegion;
	int afState;
	int captureStage;

	private void updatePreviewTransform(int width, int height, boolean animate) {
		if (textureView != null && previewSize != null && this != null) {
			boolean isPortrait = orientationState == Configuration.ORIENTATION_PORTRAIT;
			// Only ROTATION_0 or ROTATION_90 is produced here, so the landscape matrix below
			// applies only when not in portrait. Portrait keeps an identity matrix.
			int deviceRotation = isPortrait ? Surface.ROTATION_0 : Surface.ROTATION_90;
			Matrix matrix = new Matrix();
			RectF viewRect = new RectF(0, 0, width, height);
			// Width and height are swapped so the buffer rect lines up with the rotated view.
			RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int dpWidth = metrics.widthPixels;
			int dpHeight = metrics.heightPixels;
			float deviceRatio;
			// deviceRatio is always at least 1 whatever the orientation. For example, 1080 x 2340
			// gives about 2.167.
			if (dpWidth > dpHeight) {
				deviceRatio = (float) dpWidth / dpHeight;
			} else {
				deviceRatio = (float) dpHeight / dpWidth;
			}
			float ratio = textureView.getAspectRatio();
			float desiredRatio;
			// Timelapse video (pref value 1) and capture mode 3 always use 16:9. Unknown aspect
			// ratio values fall back to 4:3.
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
			if (deviceRotation == Surface.ROTATION_90 || deviceRotation == Surface.ROTATION_270) {
				float scale = Math.max(
						(float) height / previewSize.getHeight(),
						(float) width / previewSize.getWidth());
				yxRatio *= scale;
				bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
				matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
				// Reverse landscape rotates the other way, so the preview stays upright in both
				// landscape directions.
				if (isReverseLandscape) {
					matrix.postRotate(90, centerX, centerY);
				} else {
					matrix.postRotate(-90, centerX, centerY);
				}
			}
			if (animate) {
				// The scale is applied 35 ms later by the runnable, while the matrix below is set
				// at once.
				new Handler().postDelayed(new ZoomAnimationRunnable(this, yxRatio), 35);
			} else {
				textureView.setScaleX(AppSettings.getInstance().scale * yxRatio);
				textureView.setScaleY(yxRatio * AppSettings.getInstance().scale);
			}
			textureView.setTransform(matrix);
			updatePreviewLayout(false);
		}
	}

	private void applyWhiteBalance(CaptureRequest.Builder b) {
		//set the WB according to the camera settings
		int wbIndex = getCameraSettings().whiteBalanceIndex;
		// whiteBalanceIndex must be a valid index, and the entry value must be an Integer AWB
		// mode.
		int newWB = (Integer) ((KeyValue) whiteBalanceOptions.get(wbIndex)).value;
		b.set(CaptureRequest.CONTROL_AWB_MODE, newWB);
	}

	private void applyCaptureSettings(CaptureRequest.Builder captureRequestBuilder, boolean isPictureTaken, double evCompensation) {
		CameraSettings cam = getCameraSettings();
		// A touched metering region switches to single AF with AF and AE regions. Without one,
		// continuous video AF is used only in capture mode 3 with a recorder present.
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
			// Example: a minimum focus of 10 and a hyperfocal of 0.5 give a range of 9.5. A
			// dialOffset of 0.5 then sets 5.25, and 0 sets the minimum focus value itself.
			float minFocusDistance = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE).floatValue();
			float distance = Math.abs(minFocusDistance - cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_HYPERFOCAL_DISTANCE).floatValue());
			// the focus dial moves between the minimum focus distance and the hyperfocal distance
			captureRequestBuilder.set(CaptureRequest.LENS_FOCUS_DISTANCE, minFocusDistance - (distance * dialOffset));
		}
		//set the zoom
		captureRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, computeCropRegion(zoomFactor));
		//set flash
		if (flashEnabled) {
			switch (cam.flashMode) {
				case 0: //flash off
					captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
					captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
					break;
				case 1: //flash on
					// Flash on and auto change AE mode only for a still capture, or when burst
					// capture is not supported. Otherwise the builder keeps its previous AE mode.
					if (isPictureTaken || !canCaptureBurst()) {
						captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_SINGLE);
						captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
					}
					break;
				case 2: // flash auto
					if (isPictureTaken || !canCaptureBurst()) {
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
			captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
		}

		// EV compensation is written only when burst capture is not supported. The dial is dimmed
		// in the same case in onSettingSelected.
		if (exposureCompensationEnabled && !canCaptureBurst()) {
			// The int cast truncates toward zero, so a total of 1.7 becomes 1.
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
				// Manual ISO is forced only for a picture taken under exposure lock. ISO index 0
				// leaves auto exposure in charge.
				if (hasExposureLock && isPictureTaken) {
					int currentISO = getCameraSettings().isoIndex;
					if (currentISO > 0) {
						//user has selected an ISO value so calculate the shutter
						//from the metered ISO and exposure time
						int iso = (Integer) ((KeyValue) isoOptions.get(currentISO)).value;
						// Keeps ISO times exposure time constant: pow2 is log2(meteredIso / iso),
						// so shutter = meteredExposureTime * meteredIso / iso. For example,
						// metered ISO 400 at 10,000,000 ns with ISO 100 chosen gives pow2 = 2 and
						// 40,000,000 ns.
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
							// Each EV step multiplies the time by 2^(step * ev). With a step of
							// 1/3 and evCompensation 3, the shutter doubles. This runs before the
							// clamp below, so the final time always stays in the sensor range.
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
				// ISO index 0 means the ISO is derived from the chosen shutter. Any other index
				// uses that ISO as given.
				if (getCameraSettings().isoIndex == 0) {
					//use the shutter speed as the base
					int currentShutterIndex = getCameraSettings().shutterIndex;
					long value = (Long) ((KeyValue) shutterOptions.get(currentShutterIndex)).value;
					// Inverse of the ISO-priority case: ISO scales by metered time over chosen
					// time. For example, 20,000,000 ns metered at ISO 200 with a 5,000,000 ns
					// shutter gives a ratio of 4 and ISO 800. The ratio is 0 only when the metered
					// time is 0, and then the metered ISO is used unchanged.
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
					isoToUse = (Integer) ((KeyValue) isoOptions.get(getCameraSettings().isoIndex)).value;
				}

				// EV scaling is applied to the ISO here, after the range clamp above.
				int finalIso = evCompensation != 0
						? (int) (Math.pow(2.0,
						cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP).doubleValue() * evCompensation) * isoToUse) : isoToUse;

				// Preview requests on devices without burst capture stop here, keeping only the
				// white balance set above.
				if (!canCaptureBurst() && !isPictureTaken) {
					break;
				}
				long sValue = (Long) ((KeyValue) shutterOptions.get(getCameraSettings().shutterIndex)).value;
				// Manual ISO and shutter reach the request only while a timelapse is running.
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

	private void onSettingSelected(AdapterView<?> parent, int position, long id) {
		// Hides the highlight on every visible row before the adapter redraws the selected one.
		for (int i = 0; i < parent.getChildCount(); ++i) {
			View chip = parent.getChildAt(i).findViewById(R.id.rightBarExpandedListItemBackground);
			chip.setVisibility(View.INVISIBLE);
		}
		OptionsAdapter adapter = (OptionsAdapter) parent.getAdapter();
		adapter.selectedIndex = position;
		adapter.notifyDataSetChanged();
		CameraSettings camSettings = getCameraSettings();

		if (parent == flashListView) {
			camSettings.flashMode = position;
			switch (position) {
				case 0: //off
					dialogIcon.setImageDrawable(getDrawable(R.drawable.flash_off));
					break;
				case 1: //on
					dialogIcon.setImageDrawable(getDrawable(R.drawable.flash_on));
					break;
				case 2: //auto
					dialogIcon.setImageDrawable(getDrawable(R.drawable.flash_auto));
					break;
				case 3: //torch
					dialogIcon.setImageDrawable(getDrawable(R.drawable.torch));
					break;
				default:
					break;
			}
		} else if (parent == isoListView) {
			camSettings.isoIndex = position;
			KeyValue kv = (KeyValue) isoOptions.get(position);
			dialogTitle.setText(kv.key);
		} else if (parent == exposureList) {
			// This list drives the white balance index.
			camSettings.whiteBalanceIndex = position;
			int currentMode = (Integer) ((KeyValue) whiteBalanceOptions.get(position)).value;
			switch (currentMode) {
				case CaptureRequest.CONTROL_AWB_MODE_AUTO:
					dialogMessage.setVisibility(View.VISIBLE);
					dialogCloseIcon.setVisibility(View.INVISIBLE);
					break;
				case CaptureRequest.CONTROL_AWB_MODE_INCANDESCENT:
					dialogCloseIcon.setVisibility(View.VISIBLE);
					dialogMessage.setVisibility(View.INVISIBLE);
					dialogCloseIcon.setImageDrawable(getDrawable(R.drawable.wb_incandescent));
					break;
				case CaptureRequest.CONTROL_AWB_MODE_FLUORESCENT:
					dialogCloseIcon.setVisibility(View.VISIBLE);
					dialogMessage.setVisibility(View.INVISIBLE);
					dialogCloseIcon.setImageDrawable(getDrawable(R.drawable.wb_fluorescent));
					break;
				case CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT:
					dialogCloseIcon.setVisibility(View.VISIBLE);
					dialogMessage.setVisibility(View.INVISIBLE);
					dialogCloseIcon.setImageDrawable(getDrawable(R.drawable.wb_daylight));
					break;
				case CaptureRequest.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT:
					dialogCloseIcon.setVisibility(View.VISIBLE);
					dialogMessage.setVisibility(View.INVISIBLE);
					dialogCloseIcon.setImageDrawable(getDrawable(R.drawable.wb_cloudy));
					break;
				case CaptureRequest.CONTROL_AWB_MODE_SHADE:
					dialogCloseIcon.setVisibility(View.VISIBLE);
					dialogMessage.setVisibility(View.INVISIBLE);
					dialogCloseIcon.setImageDrawable(getDrawable(R.drawable.wb_shade));
					break;
				default:
					break;
			}
		} else if (parent == shutterListView) {
			camSettings.shutterIndex = position;
			//update text
			KeyValue kv = (KeyValue) shutterOptions.get(position);
			bracketLabel.setText(kv.key);
		}

		// Modes 0 to 2 share one saved list, and modes 3 and 4 each have their own. Any other mode
		// is not saved.
		if (cameraMode < 3) {
			AppSettings.prefs.put("USER_PREFS_NORMAL_CAMERA_SETTINGS_LIST", camSettings);
		} else if (cameraMode == 3) {
			AppSettings.prefs.put("USER_PREFS_CUSTOM1_CAMERA_SETTINGS_LIST", camSettings);
		} else if (cameraMode == 4) {
			AppSettings.prefs.put("USER_PREFS_CUSTOM2_CAMERA_SETTINGS_LIST", camSettings);
		}

		// -999999 marks a selection that must not restart the preview
		if (id != -999999L) {
			restartPreview(true);
		}
		// The dial is dimmed to 0.1 when burst capture is supported, since EV is not applied then,
		// or while the gyro is active.
		if (canCaptureBurst() && exposureCompensationEnabled) {
			exposureCompensationDialContainer.setAlpha(0.1f);
		} else {
			if (exposureCompensationEnabled) {
				if (gyroActive) {
					exposureCompensationDialContainer.setAlpha(0.1f);
				} else
					exposureCompensationDialContainer.setAlpha(1);
			}
		}
	}

	private void saveVideoFrameRate(Button b) {
		//store the frame rate shown on the button for the current camera
		//and refresh the quality settings
		if (cameraFacing == CameraCharacteristics.LENS_FACING_BACK) {
			// Integer.parseInt throws NumberFormatException if the button text is not a whole
			// number.
			AppSettings.prefs.put("USER_PREFS_VIDEO_FRAME_RATE_BACK_CAMERA", Integer.parseInt(b.getText().toString()));
		} else {
			AppSettings.prefs.put("USER_PREFS_VIDEO_FRAME_RATE_FRONT_CAMERA", Integer.parseInt(b.getText().toString()));
		}
		updateQualityButtons();
	}

	public static void showPage(String tag, int page) {
		Logger.log(tag);
		// The tag is always logged, but fragments are notified only when both pagers are set.
		if (viewPager != null && overlayPager != null) {
			overlayPager.notifyFragments(page);
		}
	}

	private void resetFocusReticles(boolean animate, boolean clearMetering) {
		// Clearing the region makes the next request use continuous AF again.
		meteringRegion = null;
		afState = 0;
		afModeText.setText("C-AF");
		focusArcsContainer.setClickable(false);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int screenWidth = size.x;
		int screenHeight = size.y;
		int centerX = (screenWidth / 2) - (focusArcsContainer.getWidth() / 2);
		int centerY = (screenHeight / 2) - (focusArcsContainer.getHeight() / 2);
		int lCenterX = (screenWidth / 2) - (levelIndicator.getWidth() / 2);
		int lCenterY = (screenHeight / 2) - (levelIndicator.getWidth() / 2);

		focusArcsContainer.clearAnimation();
		if (animate) {
			// The deltas are measured from the current translation, so the arcs move to the screen
			// centre.
			TranslateAnimation animation = new TranslateAnimation(0, centerX - focusArcsContainer.getTranslationX(), 0, centerY - focusArcsContainer.getTranslationY());
			animation.setInterpolator(new DecelerateInterpolator(2));
			animation.setDuration(500);
			animation.setAnimationListener(new TranslationResetListener(this, centerX, centerY));
			focusArcsContainer.setAnimation(animation);
			// Clamped to 0 only on the animated path.
			if (lCenterX < 0) {
				lCenterX = 0;
			}
			if (lCenterY < 0) {
				lCenterY = 0;
			}
			TranslateAnimation levelAnimation = new TranslateAnimation(0, lCenterX - levelIndicator.getTranslationX(), 0, lCenterY - levelIndicator.getTranslationY());
			levelAnimation.setInterpolator(new DecelerateInterpolator(2));
			levelAnimation.setDuration(500);
			levelAnimation.setAnimationListener(new SecondTranslationResetListener(this, lCenterX, lCenterY));
			levelIndicator.setAnimation(levelAnimation);
		} else {
			focusArcsContainer.setTranslationX(centerX);
			focusArcsContainer.setTranslationY(centerY);
			levelIndicator.setTranslationX(lCenterX);
			levelIndicator.setTranslationY(lCenterY);
		}
		// The preview is restarted only when a session exists.
		if (clearMetering && captureSession != null) {
			restartPreview(true);
		}
	}

	private void updateLevelFromRotation(float[] vectors) {
		float[] rotationMatrix = new float[9];
		SensorManager.getRotationMatrixFromVector(rotationMatrix, vectors);
		float[] adjMat = new float[9];
		SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, adjMat);
		float[] orientation = new float[3];
		SensorManager.getOrientation(adjMat, orientation);
		// -57 is close to the radians-to-degrees factor, with the sign flipped. For example,
		// 1.5708 rad gives about -89.5 degrees.
		float pitch = orientation[1] * -57.0F;
		float roll = orientation[2] * -57.0F;
		// Orientation and the level gauge update only while none of the aspect ratio borders is
		// animating.
		if (aspectRatioBorderTop.getAnimation() == null && aspectRatioBorderBottom.getAnimation() == null &&
				aspectRatioBorderLeft.getAnimation() == null && aspectRatioBorderRight.getAnimation() == null) {
			// The orientation is held while recording, while captureStage is 1, and while the
			// intro is pending.
			if (!isRecording && captureStage != 1 && !introPending) {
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
				// A level value of 1 shows the gauge only, and above 1 it also shows the angle
				// text.
				if (AppSettings.prefs.getInt("USER_PREFS_LEVEL") > 1) {
					angleLabel.setText(String.format("%.1f\u00b0, %.1f\u00b0", pitch, roll));
				}
				boolean levelTest = false;
				if (orientationState == Configuration.ORIENTATION_PORTRAIT) {
					if (Math.abs(roll) < 1.5) {
						levelTest = true;
					}
				} else {
					// Level means within 1.5 degrees of 90 in landscape. For example, a roll of 89
					// gives 1 and counts as level.
					if (Math.abs(Math.abs(roll) - 90) < 1.5) {
						levelTest = true;
					}
				}
				// Redraws only when setLevel reports true.
				if (levelGauge.setLevel(levelTest)) {
					levelGauge.invalidate();
				}
				if (levelTest) {
					levelGauge.setRotation(0);
				} else {
					if (orientationState == Configuration.ORIENTATION_PORTRAIT) {
						levelGauge.setRotation(roll);
					} else {
						if (isReverseLandscape) {
							// Offsets the roll by 90 so a level landscape reads 0. For example, a
							// roll of 80 in normal landscape gives a rotation of 10.
							levelGauge.setRotation(-1 * (roll + 90));
						} else {
							levelGauge.setRotation(-1 * (roll - 90));
						}
					}
				}
			}
		}
	}

}
