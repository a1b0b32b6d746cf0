package com.evtetix.proshot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Menu;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

@SuppressWarnings("all")
public class MainActivity extends android.support.v7.app.e
	implements 
		SensorEventListener,
		PointPairCheck, ProgressListener {

	final TextureView.SurfaceTextureListener surfaceListener;

	/*
	 * Aspect Ratio
	 * 
	 */
	static float aspectRatio = 7.0f / 3;

	static ProShotViewPager viewPager;
	static OverlayPager overlayPager;

	FrameLayout cameraContainer;
	RelativeLayout cameraModeDialContainer;

	RelativeLayout driveModeDialContainer;
	DriveDialTicks driveDialTicks;
	RelativeLayout bottomPanel2;
	RelativeLayout driveModeDialLabels;
	int cameraMode = 0;

	/*
	 * Intro Mode
	 */
	private static boolean introHintPending = false;
	RelativeLayout helpPanel;
	PopupBackground popupBackground;

	/*
	 * Aspect Ratio
	 */
	
	EditText aspectWidthInput;
	EditText aspectHeightInput;

	/*
	 * Main Layout Views
	 * 
	 */
	RelativeLayout dialogPanel;

	RelativeLayout introLayout;
	FrameLayout contentFrame;
	
	Button 
		gridButton,
		settingsButton, 
		flashButton2,
		focusLockButton,
		exposureLockButton,
		gridToggleButton,
		levelToggleButton;
	SeekBar
		exposureSeekBar, durationSeekBar, fpsSeekBar;
	Button shutterButton;
	TextView
		exposureValueLabel,
		durationText,
		fpsText;

	Point screenSize;
	boolean isTouchEnabled;

	
	/*
	 * Intro Mode
	 * 
	 */
	boolean introPending;
	String dataChunkOne;
	String dataChunkTwo;
	String dataChunkThree;
	String dataChunkFour;
	String dataChunkFive;
	String dataChunkSix;
	String dataChunkSeven;
	
	CountDownTimer countdownTimer;
	Timer timelapseTimer;

	final int previewHeightTarget;
	
	final int maxBurstCount;
	final int minFocusDistance;
	final int burstModeCode;
	final int hdrModeCode;
	long frameDelayMs;
	LocationManager locationManager;
	LocationListener locationListener;
	final int dialRadius;

	final int labelOffset;

	Button menuButton;

	// Timelapse interval (seconds), duration (minutes) and video fps choices
	final int[] intervalSecondsValues;
	final int[] durationMinutesValues;
	final int[] fpsValues;

	boolean isPhotoMode;
	boolean histogramActive;
	int orientationState;
	boolean gyroActive;

	AutoFitTextureView textureView;
	Context appContext;

	private SensorManager sensorManager;
    private android.hardware.Sensor accelerometer;
    int cameraFacing;
    float zoomFactor;
    com.evtetix.proshot.store.StoreHelper photoSaver;
    com.evtetix.proshot.store.SessionListener fileHandler;
    
	com.evtetix.proshot.store.StateListener prefsHelper;
	boolean manualFocusEnabled, has1005Profile;
	SoundPlayer orientationTracker;

	Date lastSaveDate;
	private BroadcastReceiver batteryReceiver;
	private BroadcastReceiver mediaReceiver;
	RelativeLayout aspectRatioBorderTop;
	RelativeLayout aspectRatioBorderBottom;
	RelativeLayout aspectRatioBorderLeft;
	RelativeLayout aspectRatioBorderRight;
	ImageView modeIcon;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with nothing added shows an empty menu.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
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
		// Seeding makes every nextInt call below repeat the same sequence. The seed depends on
		// frameDelayMs at this point: 100 gives sqrt 10 × 2.5 = 25. Any other value or any extra
		// random draw before the loop changes the rebuilt string.
		rand.setSeed((long)(Math.sqrt(frameDelayMs) * 2.5));

		String dataString = "";
		int chunk = 0;
		// The loop length comes from dataChunkOne alone. The chunk index moves on every 60
		// characters, and each character is read at the same absolute index from the current
		// chunk: indexes 0-59 come from chunk one and 60-119 from chunk two. Each later chunk must
		// be longer than the highest index read from it, or charAt throws. Past index 419 no case
		// matches, so nothing more is appended.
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

		// Only the size of this list matters. It counts the positions still open, and its contents
		// are never read.
		ArrayList<Character> c = new ArrayList();
		for (int i3 = 0; i3 < dataString.length(); i3++) {
			c.add('c');
		}
		ArrayList<Integer> r = new ArrayList<Integer>();
		// The k-th draw is taken from [0, length - k), so the last draw is always 0. For a length
		// of 3, the draws might be 2, 0, 0.
		while (c.size() > 0) {
			int n = rand.nextInt(c.size());
			r.add(n);
			c.remove(n);
		}
		// After reversing, entry i lies in [0, i], which is always a valid insert position in a
		// vector holding i elements. With the example draws this becomes 0, 0, 2.
		Collections.reverse(r);
		ArrayList<Character> chars2 = new ArrayList();
		char[] charArray = dataString.toCharArray();
		for (char ch : charArray) {
			chars2.add(ch);
		}
		// Reversing means the last character of dataString is inserted first. Both reversals and
		// the insert order must stay in step with the draws.
		Collections.reverse(chars2);
		Vector<Character> finalCharArray = new Vector<Character>();
		for (int i2 = 0; i2 < dataString.length(); i2++) {
			finalCharArray.insertElementAt(chars2.get(i2), r.get(i2));
		}
		Iterator<Character> it = finalCharArray.iterator();
		String finalStringArray = "";
		while (it.hasNext()) {
			finalStringArray += it.next();
		}

		/*
		 * Store helper and listeners
		 */
		photoSaver = new com.evtetix.proshot.store.StoreHelper(this,
				finalStringArray);
		fileHandler = new ConnectionListener(this);
		prefsHelper = new ProStateListener(this);
		photoSaver.setup(new ProductQueryListener(this));
		
		// The DCIM camera folder is created up front if it is absent.
		if (!AppSettings.dcimCameraDir.exists())
			AppSettings.dcimCameraDir.mkdirs();
		
		/*
		 * Load Preferences
		 */
		if (!AppSettings.prefs.getBoolean("USER_PREFS_INITIALIZED")) {
			// The flag is set once, so these first-run defaults never overwrite later user
			// choices.
			AppSettings.prefs.putBoolean("USER_PREFS_INITIALIZED", true);
			
			// Exposure Compensation value is user selectable.
			AppSettings.prefs.putFloat("EC_DIAL_VALUE", 0.0f);
			
			// Set up the Custom Aspect Ratio Settings
			AppSettings.prefs.putInt("SELECTED_ASPECT_RATIO", 2);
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
			AppSettings.prefs.putInt("USER_PREFS_TIMELAPSE_DURATION_INDEX", 10);
			AppSettings.prefs.putInt("USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO", 1);
			
			AppSettings.prefs.putInt("USER_PREFS_TIMELAPSE_VIDEO_FPS_INDEX", 2);
			
			AppSettings.prefs.putBoolean("USER_PREFS_USE_LOCATION", true);
			
			AppSettings.prefs.putInt("USER_PREFS_VIDEO_QUALITY_INDEX_BACK_CAMERA", 0);
			AppSettings.prefs.putInt("USER_PREFS_VIDEO_QUALITY_INDEX_FRONT_CAMERA", 0);

			AppSettings.prefs.putInt("USER_PREFS_VIDEO_FRAME_RATE_BACK_CAMERA", 30);
			AppSettings.prefs.putInt("USER_PREFS_VIDEO_FRAME_RATE_FRONT_CAMERA", 30);
			
			AppSettings.prefs.putInt("USER_PREFS_VIDEO_QUALITY_INDEX_BACK_CAMERA", 1);
			AppSettings.prefs.putInt("USER_PREFS_VIDEO_QUALITY_INDEX_FRONT_CAMERA", 1);
			
		}

		initViews();
		
		cameraMode = AppSettings.prefs.getInt("CurrentCameraMode");
		cameraModeDialContainer.setVisibility(View.INVISIBLE);
		driveModeDialContainer.setVisibility(View.INVISIBLE);
		driveModeDialLabels.setVisibility(View.INVISIBLE);
		contentFrame.setVisibility(View.INVISIBLE);
		popupBackground.setColorAndArrow(Color.BLACK, PopupBackground.ARROW_RIGHT);
		popupBackground.invalidate();
		
		updateBracketModeUi();
		
		/*
		 * Aspect Ratio
		 */
		int widthRatio = (int)AppSettings.prefs.getFloat("USER_PREFS_CUSTOM_ASPECT_RATIO_WIDTH");
		int heightRatio = (int)AppSettings.prefs.getFloat("USER_PREFS_CUSTOM_ASPECT_RATIO_HEIGHT");
		
		aspectWidthInput.setText("" + widthRatio);
		aspectHeightInput.setText("" + heightRatio);
		// The casts truncate, so a stored 16.5 becomes 16. Dividing as float gives 21/9 = 2.333. A
		// height of 0 gives Infinity rather than an exception.
		aspectRatio = (float) widthRatio / heightRatio;

		// Progress values are used as indexes into the interval, duration and fps arrays. Each max
		// must stay within its array's last index.
		exposureSeekBar.setMax(8);
		durationSeekBar.setMax(10);
		fpsSeekBar.setMax(5);
		
		exposureSeekBar.setProgress(AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_INTERVAL_INDEX"));
		durationSeekBar.setProgress(AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_DURATION_INDEX"));
		fpsSeekBar.setProgress(AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_VIDEO_FPS_INDEX"));
		
		/*
		 * Begin timelapse interval formatting
		 */
		int intervalTime = intervalSecondsValues[AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_INTERVAL_INDEX")];
		String label = " " + getString(R.string.seconds_short);
		if (intervalTime >= 60*60) {
			intervalTime = intervalTime / 60 / 60;
			label = " " + getString(R.string.hours_abbrev);
		} else if (intervalTime >= 60) {
			intervalTime = intervalTime / 60;
			label = " " + getString(R.string.minutes_short);
		}
		exposureValueLabel.setText(intervalTime + label);
		// The last duration index means no limit, and its array value is never shown. 120 minutes
		// is shown as "2 h".
		if (AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_DURATION_INDEX") < durationMinutesValues.length-1) {
			int durationValue = durationMinutesValues[AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_DURATION_INDEX")];
			String durationUnit = " " + getString(R.string.minutes_short);
			if (durationValue >= 60) {
				durationValue = durationValue / 60;
				durationUnit = " " + getString(R.string.hours_abbrev);
			}
			durationText.setText(durationValue + durationUnit);
		} else {
			durationText.setText(getString(R.string.no_limit));
		}
		fpsText.setText(fpsValues[AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_VIDEO_FPS_INDEX")] + " fps");

		updateTimelapseResolutionButtons();
		updateTimelapseUi();
		
		// The stored timer value selects which button is highlighted. The default of 10 highlights
		// exposureLockButton, and values not listed highlight none.
		switch (AppSettings.prefs.getInt("USER_PREFS_TIMER_VALUE")) {
		case 1: {
			Drawable drawable = getDrawable(R.drawable.circular_button_selected);
			menuButton.setBackground(drawable);
			break;
		}
		case 2: {
			Drawable drawable = getDrawable(R.drawable.circular_button_selected);
			settingsButton.setBackground(drawable);
			break;
		}
		case 3: {
			Drawable drawable = getDrawable(R.drawable.circular_button_selected);
			flashButton2.setBackground(drawable);
			break;
		}
		case 5: {
			Drawable drawable = getDrawable(R.drawable.circular_button_selected);
			focusLockButton.setBackground(drawable);
			break;
		}
		case 10: {
			Drawable drawable = getDrawable(R.drawable.circular_button_selected);
			exposureLockButton.setBackground(drawable);
			break;
		}
		case 20: {
			Drawable drawable = getDrawable(R.drawable.circular_button_selected);
			gridToggleButton.setBackground(drawable);
			break;
		}
		case 30: {
			Drawable drawable = getDrawable(R.drawable.circular_button_selected);
			levelToggleButton.setBackground(drawable);
			break;
		}
			
		}

		// A grid value of 0 hides dialogPanel. Any other value shows it.
		if (AppSettings.prefs.getInt("USER_PREFS_GRID") == 0) {
			ProShotUtils.setSelectedBackground(gridButton, 0, false);
			dialogPanel.setVisibility(View.INVISIBLE);
		} else {
			ProShotUtils.setSelectedBackground(gridButton, 1, false);
			dialogPanel.setVisibility(View.VISIBLE);
		}
		updateLevelUi();
		updateSoundIcon();
		ThumbnailCache.getInstance().setListener(this);
		ThumbnailCache.getInstance();
		new ExifLoaderTask().execute(ThumbnailCache.createLoader(this).loadInBackground());

		viewPager = (ProShotViewPager) findViewById(R.id.pager);
		viewPager.setDragListener(this);

		viewPager.setOnTouchListener(new PreviewTouchListener(this));
		
		this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		
		this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener (new SystemUiVisibilityListener(this));
		
		bindListeners();
		
	}

	@Override
	protected void onDestroy() {
		
		if (photoSaver != null)
			photoSaver.dispose();
		photoSaver = null;
		android.support.v4.a.m.a(this).a(batteryReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		// State 2 falls back to 1 and the screen is forced to portrait, with touch disabled until
		// the layout is set up again.
		if (orientationState == 2) {
			orientationState = 1;
			isTouchEnabled = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// The container stays laid out but fully transparent.
		cameraContainer.setVisibility(View.VISIBLE);
		cameraContainer.setAlpha(0);
		if (manualFocusEnabled)
			hideFocusDial(false);
		
		if (countdownTimer != null) {
			cancelTimer();
		}
		
		if (timelapseTimer != null) {
			stopTimelapse();
		}

		if (AppSettings.prefs.getBoolean(
				"USER_PREFS_MAX_BRIGHTNESS"))
			setBrightnessMax(true);

		// The camera is closed first, while the background threads are still running.
		closeCamera();
		stopBackgroundThreads();
		
		// The listener is only unregistered if a sensor was found. A failure shows a message
		// instead of ending the activity.
		try {
	    	if (accelerometer != null)
	    		sensorManager.unregisterListener(this);
    	} catch (Exception e) {
    		Toast.makeText(MainActivity.this, "Hardware compatibility issue (accelerometer)", Toast.LENGTH_LONG).show();
    	}

		if (locationManager != null)
			locationManager.removeUpdates(locationListener);

		if (gyroActive) toggleLeftPanel(false);
		if (histogramActive) toggleRightPanel(false);
		if (isPhotoMode) togglePhotoPanel(false);
		// These pair with the registrations in onResume.
		android.support.v4.a.m.a(this).a(batteryReceiver);
		android.support.v4.a.m.a(this).a(mediaReceiver);
		
		/*
		 * Reset aspect ratio borders
		 */
		aspectRatioBorderTop.getLayoutParams().height = 1;
		aspectRatioBorderBottom.getLayoutParams().height = 1;
		aspectRatioBorderLeft.getLayoutParams().height = 1;
		aspectRatioBorderRight.getLayoutParams().height = 1;
		
		aspectRatioBorderTop.getLayoutParams().width = 1;
		aspectRatioBorderBottom.getLayoutParams().width = 1;
		aspectRatioBorderLeft.getLayoutParams().width = 1;
		aspectRatioBorderRight.getLayoutParams().width = 1;

		// This pairs with the new SoundPlayer created on each resume.
		orientationTracker.release();
		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
		
		try {
			sensorManager = (android.hardware.SensorManager) getSystemService(android.content.Context.SENSOR_SERVICE);
	    	// The field named accelerometer holds the rotation vector sensor. 250000 µs asks for
	    	// roughly four events per second.
	    	accelerometer = sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_ROTATION_VECTOR);
	    	sensorManager.registerListener(this, accelerometer, 250000);
    	} catch (Exception e) {
    		Toast.makeText(MainActivity.this, "Hardware compatibility issue (accelerometer)", Toast.LENGTH_LONG).show();
    	}

		
		toggleLocationUpdates();
		
		android.support.v4.a.m.a(this).a(batteryReceiver,
			      new IntentFilter("custom-event-name"));
		android.support.v4.a.m.a(this).a(mediaReceiver,
			      new IntentFilter("custom-event-name1"));

		// Every resume starts again on the back camera at 1x zoom.
		this.cameraFacing = CameraCharacteristics.LENS_FACING_BACK;
		this.zoomFactor = 1;

		setBrightnessMax(false);
		startBackgroundThreads();
		// If the surface already exists, the camera opens now. Otherwise the listener is attached
		// once and handles opening when the surface arrives.
		if (this.textureView.isAvailable()) {
			openCamera2(this.textureView.getWidth(), this.textureView.getHeight());
		} else {
			if (this.textureView.getSurfaceTextureListener() == null)
				this.textureView.setSurfaceTextureListener(surfaceListener);
		}
		
		orientationTracker = new SoundPlayer(appContext);
	  	if (overlayPager != null)
	  		overlayPager.refresh();
	  	
	  	/*
	  	 * Check to see if we should launch the tutorial
	  	 */
	  	if (!AppSettings.prefs.getBoolean("HAS_PLAYED_INTRO")) {
			startActivity(new Intent(appContext, TutorialSelectorActivity.class));
		} else if (introHintPending) {
			introHintPending = false;
			introPending = true;
			introLayout.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new RefreshRunnable(this), 1500);
		}
	  	
	}

	@Override
	public void onSensorChanged(android.hardware.SensorEvent event){
    	/* 
    	 * Only handle events from the rotation vector sensor;
    	 * longer value arrays are cut to four entries
    	 */
    	if(event.sensor == accelerometer){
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
		updateLayoutForOrientation();

		
  	    // The action matches the filter mediaReceiver is registered with. It is sent on every
  	    // focus change, whether focus is gained or lost.
  	    Intent intent = new Intent("custom-event-name1");
  	    // add data
  	    intent.putExtra("message", "This is my message!");
  	    android.support.v4.a.m.a(this).a(intent);

		if (hasFocus) {
			// Immersive mode is applied each time focus returns. onCreate only sets low profile.
			this.getWindow().getDecorView().setSystemUiVisibility(
            	View.SYSTEM_UI_FLAG_IMMERSIVE
            	| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
             	| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            	| View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
		}

	}

	
}
