/*
 * Opens the privacy policy web page through an ACTION_VIEW intent, letting the system choose an
 * app, such as a browser, that can show it.
 */
package com.evtetix.proshot;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenPrivacyClickListener implements View.OnClickListener {
    final AboutPageActivity activity;

    OpenPrivacyClickListener(AboutPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.camera-app.example/privacy/")));
    }
}
