/*
 * Every system UI visibility change posts HideSystemUiRunnable one second later, so visible bars
 * drop back to low-profile mode; each change queues its own post.
 */
package com.evtetix.proshot;

import android.os.Handler;
import android.view.View;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final MainActivity activity;

    SystemUiVisibilityListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int i) {
        Handler handler = new Handler();
        handler.postDelayed(new HideSystemUiRunnable(this), 1000);
    }
}
