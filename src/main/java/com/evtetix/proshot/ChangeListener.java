package com.evtetix.proshot;

/**
 * Receives one visibility flag each time the observed state changes.
 */
public interface ChangeListener {
    void onChanged(boolean visibility);
}
