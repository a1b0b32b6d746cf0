/*
 * Inflates the about layout, then gives each of its three buttons its own click listener built
 * with this activity; what each tap opens is decided inside those listeners.
 */
package com.evtetix.proshot;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The About page: the privacy policy, the Instagram profile and the tutorial.
 */
public class AboutPageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null and
        // setting a listener throws.
        setContentView(R.layout.activity_about_page);
        findViewById(R.id.privacyButton).setOnClickListener(new OpenPrivacyClickListener(this));
        findViewById(R.id.instagramButton).setOnClickListener(new InstagramClickListener(this));
        findViewById(R.id.tutorialButton).setOnClickListener(new OpenTutorialClickListener(this));
    }
}
