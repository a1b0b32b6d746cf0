package com.evtetix.proshot;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Applies the custom aspect ratio as the width or height input is typed.
 */
class AspectInputTextWatcher implements TextWatcher {
    final MainActivity activity;

    AspectInputTextWatcher(MainActivity t) {
        activity = t;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        activity.applyCustomAspectRatio();
    }
}
