package com.evtetix.proshot;

import android.media.ImageReader;

class ImageAvailableHandler implements ImageReader.OnImageAvailableListener {

    final MainActivity activity;

    ImageAvailableHandler(MainActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {

        // In stage 1 with JPEG-only mode, the saver is held in captureResults rather than posted.
        // Its completion decrements pendingImageCount later, through DelayedSaveRunnable.
        if(activity.captureStage == 1 && AppSettings.prefs.getInt("USER_PREFS_JPEG_RAW_MODE") <= 0) {
            try {
                activity.captureResults.add(new ImageSaver(reader.acquireNextImage(), activity.getApplicationContext(), AppSettings.prefs.getInt("SELECTED_ASPECT_RATIO"), activity.cameraCharacteristics, activity.lastFrameData, reader.getImageFormat(), new DelayedSaveCallback(this)));
            } catch(IllegalStateException ex) {

            }
        }
        else {
            // The immediate path decrements pendingImageCount before posting the save. ProgressHideCheck
            // hides progress only at 0.
            activity.pendingImageCount--;
            activity.imageHandler.post(new ImageSaver(reader.acquireNextImage(), activity.getApplicationContext(), AppSettings.prefs.getInt("SELECTED_ASPECT_RATIO"), activity.cameraCharacteristics, activity.lastFrameData, reader.getImageFormat(), new SaveDoneCallback(this)));
        }
    }

}
