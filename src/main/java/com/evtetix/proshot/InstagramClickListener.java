/*
 * Opens a fixed profile in the installed app through that app's URL handler activity. When the
 * package is not installed, it falls back to a plain view intent that a browser can handle.
 */
package com.evtetix.proshot;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

class InstagramClickListener implements View.OnClickListener {

    final AboutPageActivity activity;

    InstagramClickListener(AboutPageActivity t) {
        activity = t;
    }

    public void onClick(View v) {
        try {
            final String appName = "com.instagram.android";
            // getPackageInfo throws NameNotFoundException when the package is absent, which sends
            // control to the browser path in the catch.
            activity.getPackageManager().getPackageInfo(appName, 0);
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(appName);
            // The component is set explicitly so the profile link goes straight to that app's URL
            // handler.
            intent.setComponent(new ComponentName(appName, "com.instagram.android.activity.UrlHandlerActivity"));
            intent.setData(Uri.parse("http://instagram.com/_u/exampleaccount"));
            activity.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            //Instagram app not installed, open the profile in a browser
            Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.instagram.com/exampleaccount"));
            activity.startActivity(urlIntent);
        }
    }
}
