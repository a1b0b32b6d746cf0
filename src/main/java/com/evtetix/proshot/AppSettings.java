/*
 * Holds app-wide settings: a lazily created singleton whose private constructor fills the shared
 * static UI colors and a MediaStore selection string, plus static references to the user
 * preferences and the public DCIM/Camera directory. init must be called with a Context before any
 * code reads AppSettings.prefs, since prefs stays null until then.
 */
package com.evtetix.proshot;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class AppSettings {

    public static AppSettings instance;
    public static UserPrefs prefs;

    @SuppressWarnings("deprecation")
    public static File dcimCameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera");
    public static int defaultMode = 7;

    public static int accentColor;
    public static int dimColor;
    public static int translucentWhite;
    public static int lightGray;

    public float scale = 1;

    public String mediaQuery;

    /**
     * Creates the instance on the first call; the static color fields are set only once this has
     * run.
     */
    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public void init(Context ctx) {
        AppSettings.prefs = UserPrefs.getInstance();
        AppSettings.prefs.setContext(ctx);
    }

    private AppSettings() {
        accentColor = Color.parseColor("#7DCFB6");
        dimColor = Color.parseColor("#6F313131");
        translucentWhite = Color.parseColor("#6FFFFFFF");
        lightGray = Color.parseColor("#4CE6E6E6");

        // Selection that matches images, videos, or any file whose DATA path ends in .dng.
        mediaQuery =
                MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                        + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR "
                        + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                        + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + " OR "
                        + "("
                        + MediaStore.Files.FileColumns.DATA + " LIKE '%.dng'"
                        + ")";
    }
}
