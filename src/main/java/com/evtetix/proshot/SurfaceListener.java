/*
 * Connects the preview TextureView to MainActivity: when the surface becomes available the camera
 * is opened at the surface's size, and size changes update the preview transform.
 */
package com.evtetix.proshot;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

class SurfaceListener implements TextureView.SurfaceTextureListener {
    final MainActivity activity;
    SurfaceListener(MainActivity activity){
        this.activity=activity;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture,
                                          int width, int height) {
        activity.openCamera2(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        activity.updatePreviewTransform(width, height, false);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Returning true tells the TextureView that the SurfaceTexture may be released when it is
        // destroyed.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {

    }
}
