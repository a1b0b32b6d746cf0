/*
 * Runnable that gives one prepared bitmap to a TouchImageView on whatever thread runs it, usually
 * by posting it to that view's thread.
 */
package com.evtetix.proshot;

import android.graphics.Bitmap;

class BitmapSetter implements Runnable {
    final TouchImageView view;
    final Bitmap bitmap;
    BitmapSetter(final TouchImageView viewHost, final Bitmap drawable){
        this.view = viewHost;
        this.bitmap = drawable;
    }

    public void run(){
        view.setImageBitmap(bitmap);
    }
}
