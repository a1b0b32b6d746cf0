/*
 * Self-timer countdown that shows the remaining seconds on timerText and fires a capture once
 * fewer than 2 s remain, so the display reaches zero two seconds before the timer itself would
 * end.
 */
package com.evtetix.proshot;

import android.os.CountDownTimer;

class CountdownTimer extends CountDownTimer {

    final int countdownMode;

    final MainActivity activity;

    CountdownTimer(MainActivity mainActivity, long millisInFuture, long countDownInterval, int startupMode) {
        super(millisInFuture, countDownInterval);
        activity = mainActivity;
        countdownMode = startupMode;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The shown value is offset by 2000 ms: 7000 ms left shows 5, and 2400 ms rounds 0.4 down
        // to 0.
        float secondsUntilFinished = (float) (millisUntilFinished - 2000) / 1000;
        activity.timerText.setText("" + Math.round(secondsUntilFinished));
        // The capture happens on the first tick below 2000 ms, followed by cancelTimer; onFinish
        // stays empty.
        if (millisUntilFinished < 2000) {
            activity.afState = 5;
            activity.captureImage();
            activity.cancelTimer();
        } else {
            //Modes above 2 beep during the last seconds of the countdown
            if (countdownMode > 2 && millisUntilFinished < 5000) {
                // Below 3000 ms the high beep plays, and from 3000 up to 5000 ms the low one.
                if (millisUntilFinished < 3000) {
                    activity.soundPlayer.play(R.raw.countdownbeephigh);
                } else {
                    activity.soundPlayer.play(R.raw.countdownbeeplow);
                }
            }
        }
    }

    @Override
    public void onFinish() {
    }
}
