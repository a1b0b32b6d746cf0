package com.evtetix.proshot;

/**
 * The final step after a held shutter release: it returns captureStage to 0 and reconfigures
 * camera outputs at the texture view's size with the last flag false. It then creates a preview
 * session.
 */
class ShutterFlashResetRunnable implements Runnable {
    final ShutterButtonTouchListener parent;

    ShutterFlashResetRunnable(ShutterButtonTouchListener par) {
        parent = par;
    }

    @Override
    public void run() {
        parent.activity.captureStage = 0;
        Thread.yield();
        parent.activity.configureCameraOutputs(parent.activity.textureView.getWidth(), parent.activity.textureView.getHeight(), parent.activity.cameraCharacteristics, false);
        Thread.yield();
        parent.activity.createPreviewSession(true);
    }
}
