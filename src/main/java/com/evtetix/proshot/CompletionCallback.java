/*
 * Callback handed to each ImageSaver; implementations decide what onComplete triggers.
 */
package com.evtetix.proshot;

interface CompletionCallback {
    void onComplete();
}
