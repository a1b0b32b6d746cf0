/*
 * Formats the time since the activity's lastSaveDate as HH:MM:SS on videoTimeText.
 */
package com.evtetix.proshot;

import java.util.Date;

class ElapsedTimeUpdateRunnable implements Runnable {

    final ElapsedTimerTask parent;

    ElapsedTimeUpdateRunnable(ElapsedTimerTask callback) {
        parent = callback;
    }

    public void run() {
        long diff = new Date().getTime() - parent.activity.lastSaveDate.getTime();
        // For example, 3,725,000 ms gives 1 h, 2 min and 5 s, shown as 01:02:05; hours wrap after
        // 24.
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        parent.activity.videoTimeText.setText(String.format("%02d:%02d:%02d", diffHours, diffMinutes, diffSeconds));
    }
}
