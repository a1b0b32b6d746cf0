/*
 * Receives progress updates as a float, then a single completion callback.
 */
package com.evtetix.proshot;

public interface ProgressListener {

    void onProgress(float progress);

    void onComplete();
}
