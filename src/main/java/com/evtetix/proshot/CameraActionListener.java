/*
 * Callback contract for two camera actions, primary and secondary, neither of which takes
 * arguments.
 */
package com.evtetix.proshot;

public interface CameraActionListener {

    void onPrimaryAction();

    void onSecondaryAction();
}
