package com.evtetix.proshot;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * The first-run screen. The first time, the intro plays (logo fades in, the white overlay turns
 * black, the logo fades out) and then the selector shows; later it shows at once. Start sets the
 * in-app tutorial pending and closes; Close only closes.
 */
public class TutorialSelectorActivity extends AppCompatActivity {
    View introOverlay;
    ImageView introImage;
    View selectorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettings.getInstance().init(getApplicationContext());
        setContentView(R.layout.activity_tutorial_selector);
        introOverlay = findViewById(R.id.introOverlay);
        introImage = (ImageView) findViewById(R.id.introImage);
        selectorLayout = findViewById(R.id.selectorLayout);
        findViewById(R.id.tutorialStartButton).setOnClickListener(new TutorialStartClickListener(this));
        findViewById(R.id.tutorialCloseButton).setOnClickListener(new TutorialCloseClickListener(this));
        new Handler().post(new IntroCheckRunnable(this));
    }

    void playIntro() {
        new Handler().postDelayed(new IntroImageFadeInRunnable(this), 500);
        // The logo's fade-in runs before the overlay's colour fade starts.
        ValueAnimator logoTime = ValueAnimator.ofFloat(0, 1).setDuration(2000);
        logoTime.addListener(new ColorFadeListener(this));
        logoTime.start();
    }

    void showSelector() {
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(300);
        selectorLayout.startAnimation(fadeIn);
    }

    void closeSelector() {
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(300);
        fadeOut.setFillAfter(true);
        fadeOut.setAnimationListener(new FinishAnimationListener(this));
        selectorLayout.startAnimation(fadeOut);
    }
}
