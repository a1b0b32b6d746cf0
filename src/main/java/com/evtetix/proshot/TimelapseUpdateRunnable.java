/*
 * Per-tick timelapse update on the UI thread. When nextShotTime has passed, it moves that time on
 * by one interval, captures a photo in photo mode, and bumps the frame counter. It then shows the
 * elapsed session time and, unless the last duration index is selected, the time remaining,
 * stopping the timelapse once the duration is reached.
 */
package com.evtetix.proshot;

import java.util.Date;

class TimelapseUpdateRunnable implements Runnable {

    final TimelapseTimerTask parent;

    TimelapseUpdateRunnable(TimelapseTimerTask callback) {
        parent = callback;
    }

    public void run() {
        if ((new Date().getTime() - parent.activity.nextShotTime.getTime()) >= 0) {
            // Advancing from the scheduled time rather than from now keeps shots on a fixed grid;
            // with a 5000 ms interval and a tick 300 ms late, the next shot is due 4700 ms later.
            parent.activity.nextShotTime.setTime(parent.activity.nextShotTime.getTime() + parent.intervalMillis);
            //If we're capturing photo timelapse
            if (AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_PHOTO_OR_VIDEO") == 0) {
                parent.activity.afState = 5;
                parent.activity.captureImage();
            }
            // elapsedSeconds counts passed intervals, and it is incremented in both photo and
            // video mode.
            parent.activity.elapsedSeconds += 1;
            parent.activity.timelapseFrameCountText.setText("" + parent.activity.elapsedSeconds);
        }
        long diff = new Date().getTime() - parent.activity.sessionDate.getTime();
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        parent.activity.timelapseTimerText.setText(String.format("%02d:%02d:%02d", diffHours, diffMinutes, diffSeconds));
        // The last duration index gets no countdown and no automatic stop.
        if (AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_DURATION_INDEX") < parent.activity.durationMinutesValues.length - 1) {
            // Remaining time is |elapsed - duration| plus 1000 ms; with 10 minutes chosen and
            // 9:58.4 elapsed, that is 2600 ms, shown as 00:00:02.
            long diffTimeRemaining = Math.abs(diff - (parent.activity.durationMinutesValues[AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_DURATION_INDEX")] * 1000 * 60)) + 1000;
            diffSeconds = diffTimeRemaining / 1000 % 60;
            diffMinutes = diffTimeRemaining / (60 * 1000) % 60;
            diffHours = diffTimeRemaining / (60 * 60 * 1000) % 24;
            parent.activity.timelapseTimeLeftText.setText(String.format(parent.activity.getString(R.string.duration) + ": %02d:%02d:%02d", diffHours, diffMinutes, diffSeconds));
            //Stop once the chosen duration has passed
            if (diff >= (parent.activity.durationMinutesValues[AppSettings.prefs.getInt("USER_PREFS_TIMELAPSE_DURATION_INDEX")] * 1000 * 60)) {
                parent.activity.stopTimelapse();
            }
        }
    }
}
