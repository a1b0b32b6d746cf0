/*
 * Opens the about page with an explicit intent built from the application context; the main
 * activity is not finished, so it stays on the back stack.
 */
package com.evtetix.proshot;

import android.content.Intent;
import android.view.View;

class OpenAboutClickListener implements View.OnClickListener {
    final MainActivity activity;

    OpenAboutClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), AboutPageActivity.class);
        activity.startActivity(intent);
    }
}
