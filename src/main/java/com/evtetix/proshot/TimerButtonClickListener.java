/*
 * Marks the tapped timer button as selected and saves its seconds, parsed from the button's own
 * label, as the timer value.
 */
package com.evtetix.proshot;

import android.view.View;
import android.widget.Button;

class TimerButtonClickListener implements View.OnClickListener {
    final MainActivity activity;

    TimerButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // All seven timer buttons get the plain round background first, so only the tapped one
        // keeps the selected look.
        activity.timer1SecondButton.setBackground(activity.getDrawable(R.drawable.cameraroll_roundbuttonbackground));
        activity.timer2SecondButton.setBackground(activity.getDrawable(R.drawable.cameraroll_roundbuttonbackground));
        activity.timer3SecondButton.setBackground(activity.getDrawable(R.drawable.cameraroll_roundbuttonbackground));
        activity.timer5SecondButton.setBackground(activity.getDrawable(R.drawable.cameraroll_roundbuttonbackground));
        activity.timer10SecondButton.setBackground(activity.getDrawable(R.drawable.cameraroll_roundbuttonbackground));
        activity.timer20SecondButton.setBackground(activity.getDrawable(R.drawable.cameraroll_roundbuttonbackground));
        activity.timer30SecondButton.setBackground(activity.getDrawable(R.drawable.cameraroll_roundbuttonbackground));

        view.setBackground(activity.getDrawable(R.drawable.circular_button_selected));
        // The view must be a Button labelled with plain digits: "10" stores 10, while other text
        // makes parseInt throw NumberFormatException.
        AppSettings.prefs.putInt("USER_PREFS_TIMER_VALUE", Integer.parseInt(((Button) view).getText().toString()));
    }
}
