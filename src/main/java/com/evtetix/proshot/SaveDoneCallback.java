/*
 * Completion callback for immediately saved images: pendingImageCount was already decremented, so
 * it only calls scheduleFinish.
 */
package com.evtetix.proshot;

class SaveDoneCallback implements CompletionCallback {

    final ImageAvailableHandler outer;

    SaveDoneCallback(ImageAvailableHandler pOuter) {
        outer = pOuter;
    }

    @Override
    public void onComplete() {
        outer.activity.scheduleFinish();
    }

}
