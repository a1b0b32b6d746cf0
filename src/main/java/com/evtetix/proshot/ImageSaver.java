/*
 * Saves one captured camera2 Image to a newly created file in the camera DCIM folder and then
 * hands that file to the media scanner. A RAW_SENSOR image is written as DNG through DngCreator,
 * using the stored characteristics and capture result. Any other format is treated as JPEG: its
 * encoded bytes are written as they are, and if the frame's shape does not match the target ratio
 * they are decoded, centre-cropped, re-encoded and given back a fixed set of EXIF tags. The scan
 * callbacks mark the thumbnail cache dirty and refresh the camera roll. Whatever happens, the
 * finally block closes the Image, fires the completion callback and closes the stream.
 */
package com.evtetix.proshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.DngCreator;
import android.hardware.camera2.TotalCaptureResult;
import android.media.ExifInterface;
import android.media.Image;
import android.media.MediaScannerConnection;
import android.os.Process;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

class ImageSaver implements Runnable {

    /**
     * The captured image
     */
    private final Image image;
    /**
     * Camera metadata used only by DngCreator on the RAW path.
     */
    CameraCharacteristics characteristics;
    TotalCaptureResult captureResult;
    /**
     * Target ratio of long side to short side, set in the constructor; the crop checks below
     * compare the frame's ratio against it.
     */
    private float aspectRatio;
    private Context context;
    /**
     * ImageFormat constant that picks the branch: RAW_SENSOR gives a DNG, and every other value
     * takes the JPEG path.
     */
    int format;
    /**
     * Notified once per run from the finally block, after the Image is closed, whether the save
     * worked or not; may be null.
     */
    CompletionCallback callback;

    public ImageSaver(Image image, Context context, int targetRatio, CameraCharacteristics characteristics, TotalCaptureResult result, int format, CompletionCallback callback) {
        this.image = image;
        this.context = context;
        // Maps the ratio choice: 0 takes MainActivity.aspectRatio as it stands at construction
        // time, 1 is 16:9 (about 1.778), 2 is 4:3 (about 1.333), and any other value means square
        // (1.0).
        switch (targetRatio){
            case 0:
                this.aspectRatio = MainActivity.aspectRatio;
                break;
            case 1:
                this.aspectRatio = (16f/9f);
                break;
            case 2:
                this.aspectRatio = (4f/3f);
                break;
            default:
                this.aspectRatio = 1f;
                break;
        }
        this.characteristics = characteristics;
        this.captureResult = result;
        this.format = format;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Raises the scheduling priority of whichever thread runs this saver to urgent-display
        // level for the rest of the save.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
        FileOutputStream output = null;
        File file = null;
        try {
            if (format == ImageFormat.RAW_SENSOR) {
                // createTempFile puts random characters between the base name and the suffix and
                // creates the empty file at once, so two saves never land on the same path.
                file = File.createTempFile(MainActivity.buildFileBaseName(), ".dng", AppSettings.dcimCameraDir);
                output = new FileOutputStream(file);
                DngCreator dngCreator = new DngCreator(characteristics, captureResult);
                try {
                    dngCreator.writeImage(output, image);
                } finally {
                    // The DngCreator is closed here, even after a failed write; the output stream
                    // is closed in the outer finally.
                    dngCreator.close();
                }
                // The DNG is scanned here with SaveScanListener, and the same path is scanned
                // again below with FinalScanListener, so both listeners fire for a DNG.
                MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, new SaveScanListener(this));
            } else { //jpeg
                file = File.createTempFile(MainActivity.buildFileBaseName(), ".jpg", AppSettings.dcimCameraDir);
                output = new FileOutputStream(file);
                // For a JPEG Image, plane 0 holds the whole compressed stream, and remaining() is
                // its length, so the copy below is the complete file.
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                byte[] bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
                // FileOutputStream does not buffer, so after this write the bytes are already in
                // the file that ExifInterface and BitmapFactory read below.
                output.write(bytes);

                //check to see if we need to crop
                float currentRatio = image.getWidth() > image.getHeight() ? (float) image.getWidth() / (float) image.getHeight() : (float) image.getHeight() / (float) image.getWidth();
                // currentRatio is the long side over the short side, so it is at least 1 in either
                // orientation. Above 1.7 the frame counts as 16:9 and is kept only for a target in
                // (1.76, 1.78); above 1.3 it counts as 4:3 and is kept only for a target in (1.32,
                // 1.34); anything squarer is kept only for a target of exactly 1. For example,
                // 4000x3000 gives 1.333, so a 16:9 target (1.778) leaves requiresCrop true.
                boolean requiresCrop = true;
                if (currentRatio > 1.7) {
                    if (aspectRatio > 1.76 && aspectRatio < 1.78) {
                        //16:9
                        requiresCrop = false;
                    }
                } else if (currentRatio > 1.3) {
                    if (aspectRatio > 1.32 && aspectRatio < 1.34) {
                        //4:3
                        requiresCrop = false;
                    }
                } else {
                    if (aspectRatio == 1f) {
                        requiresCrop = false;
                    }
                }

                if (requiresCrop) {
                    //perform crop
                    ExifInterface oldImageExif = new ExifInterface(file.getAbsolutePath());

                    //create bitmap and crop to ratio
                    Bitmap croppedBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                    //close the stream of the uncropped image
                    if (output != null) {
                        try {
                            // The stream has to be closed before the file is deleted and reopened
                            // on the same path.
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    //we don't need the old image
                    if (new File(file.getAbsolutePath()).delete()) {
                        //open the same file again
                        output = new FileOutputStream(file);

                        // Reached only when the delete worked, and the new stream has created an
                        // empty file at the same path. If the delete fails, the uncropped JPEG
                        // stays, no EXIF is copied and nothing is cached, but the file is still
                        // scanned.
                        int podHeight;
                        int podWidth;

                        // Orientation is taken from the decoded pixels: width greater than height
                        // counts as landscape, and an exactly square frame takes the portrait
                        // branch. A square target keeps the centred short-side square, so
                        // 4000x3000 becomes 3000x3000 taken from x = 500.
                        if (croppedBitmap.getWidth() > croppedBitmap.getHeight()) {
                            //landscape
                            if (aspectRatio != 1f) {
                                //not square
                                if ((float) croppedBitmap.getWidth() / (float) croppedBitmap.getHeight() > aspectRatio) {
                                    //need to crop right and left sides
                                    if (aspectRatio < 1f) {
                                        // A ratio below 1 is first flipped to its reciprocal; for
                                        // example, 0.75 on a 4000x3000 frame becomes 1.333,
                                        // podWidth = (int)(3000/1.333) = 2250 and the x offset is
                                        // (4000-2250)/2 = 875.
                                        aspectRatio = 1 / aspectRatio;
                                        podWidth = (int)(croppedBitmap.getHeight() / aspectRatio);
                                        croppedBitmap = Bitmap.createBitmap(croppedBitmap, ((croppedBitmap.getWidth() - podWidth) / 2), 0, podWidth, croppedBitmap.getHeight());
                                        //now crop the pillarboxes out
                                    } else {
                                        // For example, 4000x2250 at 4/3: 1.778 > 1.333, so
                                        // podWidth = (int)(2250*1.333) = 3000, x offset 500,
                                        // result 3000x2250.
                                        podWidth = (int)(croppedBitmap.getHeight() * aspectRatio);
                                        croppedBitmap = Bitmap.createBitmap(croppedBitmap, ((croppedBitmap.getWidth() - podWidth) / 2), 0, podWidth, croppedBitmap.getHeight());
                                        //now crop the pillarboxes out
                                    }
                                } else {
                                    //need to crop top and bottom
                                    podHeight = (int)(croppedBitmap.getWidth() / aspectRatio);
                                    // For example, 4000x3000 at 16:9: 1.333 is not above 1.778, so
                                    // podHeight = (int)(4000/1.778) = 2250, the y offset is
                                    // (3000-2250)/2 = 375, and the result is 4000x2250.
                                    croppedBitmap = Bitmap.createBitmap(croppedBitmap, 0, ((croppedBitmap.getHeight() - podHeight) / 2), croppedBitmap.getWidth(), podHeight);
                                    //now crop the letterboxes out
                                }
                            } else {
                                //square
                                croppedBitmap = Bitmap.createBitmap(croppedBitmap, ((croppedBitmap.getWidth() - croppedBitmap.getHeight())/2),0,croppedBitmap.getHeight(),croppedBitmap.getHeight());
                            }
                        } else {
                            //portrait
                            if (aspectRatio != 1f) {
                                //not square
                                if ((float) croppedBitmap.getHeight() / (float) croppedBitmap.getWidth() > aspectRatio) {
                                    //need to crop top and bottom
                                    if (aspectRatio < 1f) {
                                        // The same reciprocal step as in the landscape case,
                                        // applied here to the height.
                                        aspectRatio = 1/aspectRatio;
                                        podHeight = (int)(croppedBitmap.getWidth() / aspectRatio);
                                        croppedBitmap = Bitmap.createBitmap(croppedBitmap, 0, ((croppedBitmap.getHeight() - podHeight) / 2), croppedBitmap.getWidth(), podHeight);
                                        //now crop the letterboxes out
                                    } else {
                                        // For example, 2250x4000 at 4/3: 1.778 > 1.333, so
                                        // podHeight = (int)(2250*1.333) = 3000, y offset 500,
                                        // result 2250x3000.
                                        podHeight = (int)(croppedBitmap.getWidth() * aspectRatio);
                                        croppedBitmap = Bitmap.createBitmap(croppedBitmap, 0, ((croppedBitmap.getHeight() - podHeight) / 2), croppedBitmap.getWidth(), podHeight);
                                        //now crop the letterboxes out
                                    }
                                } else {
                                    //need to crop right and left sides
                                    podWidth = (int)(croppedBitmap.getHeight() / aspectRatio);
                                    // For example, 3000x4000 at 16:9: 1.333 is not above 1.778, so
                                    // podWidth = (int)(4000/1.778) = 2250, the x offset is 375,
                                    // and the result is 2250x4000.
                                    croppedBitmap = Bitmap.createBitmap(croppedBitmap, ((croppedBitmap.getWidth() - podWidth) / 2), 0, podWidth, croppedBitmap.getHeight());
                                    //now crop the pillarboxes out
                                }
                            } else {
                                //square
                                croppedBitmap = Bitmap.createBitmap(croppedBitmap, 0, ((croppedBitmap.getHeight() - croppedBitmap.getWidth())/2), croppedBitmap.getWidth(),croppedBitmap.getWidth());
                            }
                        }
                        // Quality 98 of 100; the file written here holds none of the original
                        // EXIF, which is why the tags are copied next.
                        croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 98, output);

                        //restore exif
                        ExifInterface exif = new ExifInterface(file.getAbsolutePath());

                        // A tag is copied only when the original had it, so missing tags stay
                        // unset rather than being written as null; only the tags listed here
                        // survive a crop.
                        if (oldImageExif.getAttribute(ExifInterface.TAG_F_NUMBER) != null)
                            exif.setAttribute(ExifInterface.TAG_F_NUMBER, oldImageExif.getAttribute(ExifInterface.TAG_F_NUMBER));
                        if (oldImageExif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null)
                            exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, oldImageExif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME));
                        if (oldImageExif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE) != null)
                            exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, oldImageExif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE));
                        if (oldImageExif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF) != null)
                            exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, oldImageExif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF));
                        if (oldImageExif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH) != null)
                            exif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, oldImageExif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH));
                        if (oldImageExif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP) != null)
                            exif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, oldImageExif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP));
                        if (oldImageExif.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD) != null)
                            exif.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, oldImageExif.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD));
                        if (oldImageExif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP) != null)
                            exif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, oldImageExif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP) + "");
                        if (oldImageExif.getAttribute(ExifInterface.TAG_DATETIME) != null)
                            exif.setAttribute(ExifInterface.TAG_DATETIME, oldImageExif.getAttribute(ExifInterface.TAG_DATETIME));
                        if (oldImageExif.getAttribute(ExifInterface.TAG_FLASH) != null)
                            exif.setAttribute(ExifInterface.TAG_FLASH, oldImageExif.getAttribute(ExifInterface.TAG_FLASH));
                        if (oldImageExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE) != null)
                            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, oldImageExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
                        if (oldImageExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF) != null)
                            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, oldImageExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
                        if (oldImageExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE) != null)
                            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, oldImageExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
                        if (oldImageExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF) != null)
                            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, oldImageExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
                        if (oldImageExif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS) != null)
                            exif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, oldImageExif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS));
                        if (oldImageExif.getAttribute(ExifInterface.TAG_MAKE) != null)
                            exif.setAttribute(ExifInterface.TAG_MAKE, oldImageExif.getAttribute(ExifInterface.TAG_MAKE));
                        if (oldImageExif.getAttribute(ExifInterface.TAG_MODEL) != null)
                            exif.setAttribute(ExifInterface.TAG_MODEL, oldImageExif.getAttribute(ExifInterface.TAG_MODEL));
                        if (oldImageExif.getAttribute(ExifInterface.TAG_ORIENTATION) != null)
                            exif.setAttribute(ExifInterface.TAG_ORIENTATION, oldImageExif.getAttribute(ExifInterface.TAG_ORIENTATION));
                        if (oldImageExif.getAttribute(ExifInterface.TAG_WHITE_BALANCE) != null)
                            exif.setAttribute(ExifInterface.TAG_WHITE_BALANCE, oldImageExif.getAttribute(ExifInterface.TAG_WHITE_BALANCE));
                        // saveAttributes rewrites the file with the copied tags, so it must come
                        // after every setAttribute call; the resulting EXIF is then cached under
                        // the absolute path, which happens only for a cropped JPEG.
                        exif.saveAttributes();

                        //cache the exif
                        ThumbnailCache.getInstance().cacheExif(file.getAbsolutePath(), exif);
                    }
                }
            }
            // Runs for both formats once writing has finished; an IOException anywhere above jumps
            // to the catch and skips the scan, so a failed save is never scanned.
            if (file != null)
                MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, new FinalScanListener(this));
        } catch (FileNotFoundException e) {
            // Errors are only printed and not rethrown, so the caller learns that the run finished
            // only through the callback, which carries no success flag.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the Image frees its buffer for reuse by its source, and this happens on
            // every run, including failed ones.
            image.close();
            if (callback != null)
                callback.onComplete();
            // The stream is closed last, after the callback has already run.
            if (null != output) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
