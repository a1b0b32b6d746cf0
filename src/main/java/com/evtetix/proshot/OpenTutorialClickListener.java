/*
 * Closes the about page and opens the tutorial selector; finish() only marks the activity to
 * close, so the start call after it still runs.
 */
package com.evtetix.proshot;

import android.content.Intent;
import android.view.View;

class OpenTutorialClickListener implements View.OnClickListener {
    final AboutPageActivity activity;

    OpenTutorialClickListener(AboutPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), TutorialSelectorActivity.class);
        activity.finish();
        activity.startActivity(intent);
    }
}
