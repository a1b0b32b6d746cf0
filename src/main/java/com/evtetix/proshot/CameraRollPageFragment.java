/*
 * Shows one page of a swipeable camera roll: each page maps its index to one row of a MediaStore
 * query of recent files, newest first, and fills in an image, a video or a DNG preview with its
 * metadata. onCreateView binds the views and posts a delayed call to updateMedia. updateMedia runs
 * the query, picks the row, and sets up the views along with the share, delete and video
 * listeners. All pages share the static currentPage, and the page whose index equals it is a
 * viewfinder placeholder with no bound views. Image pixels are loaded by BitmapLoadTask, which is
 * started again on zoom changes; the task started by updateMedia is cancelled in onDestroy.
 */
package com.evtetix.proshot;

import android.content.CursorLoader;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class CameraRollPageFragment extends Fragment implements ChangeListener {

    /**
     * Shared by every instance and overwritten by each newInstance call, so all pages compare
     * against the value passed most recently.
     */
    private static int currentPage;
    /**
     * Read from the "page" argument in onCreate; updateMedia also uses it to choose the query row.
     */
    int pageIndex;

    ViewGroup rootView;
    TouchImageView imageView;
    CustomVideoView videoView;
    RelativeLayout endOfSlidesView;
    TextView resolutionText;
    TextView isoText;
    TextView shutterText;
    TextView fileSizeText;
    TextView apertureText;
    TextView durationText;
    RelativeLayout exifContainer;
    RelativeLayout dateContainer;
    RelativeLayout onScreenButtons;
    RelativeLayout videoPlayButton;
    RelativeLayout dngContainer;
    LinearLayout dngLinearLayout;
    LinearLayout dngLabel;
    ImageView dngThumbnail;
    TextView dateTimeText;
    ProgressBar loadingProgressBar;
    /**
     * True while the zoomed state has had its load started, so onChanged starts a task only when
     * the zoom state flips.
     */
    boolean taskStarted = false;
    /**
     * Holds only the task started by updateMedia; tasks started from onChanged are not stored
     * here.
     */
    AsyncTask loadTask = null;
    PopupBackground dngTutorialBackground;
    RelativeLayout dngTutorialContainer;
    /**
     * Set from the image's EXIF in updateMedia, and only for images that have an EXIF reader.
     */
    int exifOrientation;
    /**
     * Filled from the chosen cursor row; ShareClickListener reads filePath at tap time, so a share
     * uses the file of the latest update.
     */
    String filePath;
    int mediaType;
    int mediaId;
    /**
     * Created on the first video tap by VideoTapListener and cleared by VideoCompletionListener;
     * null means no controller is attached.
     */
    MediaController mc;

    /**
     * True for the page that stands in for the viewfinder; it inflates only the placeholder
     * layout, so its view fields stay null.
     */
    private boolean isCurrentPage() {
        return pageIndex == currentPage;
    }

    /**
     * Resets the page before it is filled again; clearing the bitmap drops the image shown by an
     * earlier update.
     */
    private void hideAllViews() {
        imageView.setVisibility(View.INVISIBLE);
        imageView.setImageBitmap(null);
        videoView.setVisibility(View.INVISIBLE);
        videoPlayButton.setVisibility(View.INVISIBLE);
        dngContainer.setVisibility(View.INVISIBLE);
        endOfSlidesView.setVisibility(View.INVISIBLE);
    }

    /**
     * The key "page" must match the one read back in onCreate().
     */
    public static CameraRollPageFragment newInstance(int page, int currentPageIn) {
        // This sets the static that all pages compare against, not only the page being built.
        currentPage = currentPageIn;
        CameraRollPageFragment fragment = new CameraRollPageFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    //updates the media shown on this camera roll page
    public void updateMedia() {
        if (isCurrentPage()) {//the viewfinder page shows no media
            return;
        }

        // Returns early when getActivity() is null, because the query and resources below need it.
        if (getActivity() == null) {
            Log.d("UH", "activity null");
            return;
        }

        // Lays out the DNG box for the current orientation before any media is shown.
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        setDngOrientation(isPortrait);

        // Of these columns, only _ID, DATA and MEDIA_TYPE are read below; the row filter comes
        // from AppSettings.mediaQuery.
        String[] filePathColumn = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.TITLE};
        String selection = AppSettings.getInstance().mediaQuery;
        Uri queryUri = MediaStore.Files.getContentUri("external");
        // Rows come newest first, and at most 202 of them; the row walk below is built on that
        // same count of 202.
        CursorLoader cursorLoader = new CursorLoader(getActivity(), queryUri, filePathColumn,
                selection, null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC LIMIT 202");
        // loadInBackground is called directly, so the query runs on the calling thread; a null
        // cursor schedules another try, run on the UI thread and delayed 300 ms by
        // RetryRefreshRunnable.
        final Cursor cursor = cursorLoader.loadInBackground();
        if (cursor == null) {
            getActivity().runOnUiThread(new RetryRefreshRunnable(this));
            return;
        }

        Log.i("ListingImages", "updateMedia(), query count=" + cursor.getCount());

        hideAllViews();

        // For example, if this returns 150, pages 151 and up show media, while page 150 and page 0
        // show the end-of-slides view and return.
        int cachePosition = ThumbnailCache.getRemainingSlots();

        //pages past the cached count show their media, the others show the end of slides
        if(pageIndex != 0 && pageIndex > cachePosition) {
            exifContainer.setVisibility(View.VISIBLE);
            dateContainer.setVisibility(View.VISIBLE);
            onScreenButtons.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.GONE);
        }
        else {
            exifContainer.setVisibility(View.INVISIBLE);
            dateContainer.setVisibility(View.INVISIBLE);
            onScreenButtons.setVisibility(View.INVISIBLE);
            endOfSlidesView.setVisibility(View.VISIBLE);//show a message indicating end of slides
            loadingProgressBar.setVisibility(View.GONE);
            cursor.close();
            return;
        }

        // An empty result only logs an error, leaving the media views hidden by hideAllViews.
        if (cursor.moveToFirst()) {
            // Moves 200 - pageIndex rows past the first, so higher pages show newer files: page
            // 200 stays on row 0, page 198 moves twice to row 2, and pages above 200 also stay on
            // row 0.
            for (int i = 202 - (pageIndex + 2); i > 0; i--) {
                cursor.moveToNext();
                if (cursor.isAfterLast()) { //hit last image before moving as far as pageIndex asks
                    //show end of slides
                    exifContainer.setVisibility(View.INVISIBLE);
                    onScreenButtons.setVisibility(View.INVISIBLE);
                    endOfSlidesView.setVisibility(View.VISIBLE);//show a message indicating end of slides
                    cursor.close();
                    return;
                }
            }

            // Built here and given its MIME type per media kind below, then handed to
            // ShareClickListener, which adds the file's uri at share time.
            Intent share = new Intent(android.content.Intent.ACTION_SEND);

            filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
            mediaType = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));
            mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));

            File imgFile = new File(filePath);
            // Read before the DNG check, but only the image and video branches use it.
            ExifInterface exifIn = ThumbnailCache.getExif(filePath);

            //show metadata for images and videos extracted from the EXIF reader.
            //DNG files are read manually instead
            if (filePath.endsWith(".dng")) {
                FileInputStream dngIn = null;
                try {//read metadata and thumbnails directly from the DNG file
                    //first see if a thumbnail bitmap is cached
                    //if it's not cached, we build one from the 16 bit pixel data at the end of the file
                    Bitmap thumbnailBitmap = null;

                    // A cached bitmap skips the pixel decode below; the metadata is still read
                    // from the file for the size text.
                    thumbnailBitmap = ThumbnailCache.getCachedBitmap(filePath);
                    dngIn = new FileInputStream(imgFile);

                    // Gives the raw width and height, which size the pixel block taken from the
                    // end of the file.
                    ImageDimensions dim = ProShotUtils.readDngMetadata(dngIn);
                    int width = dim.getWidth();
                    int height = dim.getHeight();

                    if(thumbnailBitmap == null) {
                        // The whole file is held in memory at once; a 4000x3000 image alone has
                        // 24,000,000 bytes of pixels.
                        byte[] buffer = new byte[(int) imgFile.length()];
                        dngIn.read(buffer);//read entire file into an array
                        int thumbnailLen = dim.getWidth() * dim.getHeight() * 2;//16 unsigned bits per pixel
                        // The pixels are taken to be the last width*height*2 bytes, so their start
                        // is the file length minus that count.
                        int thumbnailByteOffset = buffer.length - thumbnailLen;
                        ByteBuffer thumbnailBuffer = ByteBuffer.wrap(buffer);
                        thumbnailBuffer.position(thumbnailByteOffset);

                        //downscale the thumbnail to 1/10th of the original size
                        int thumbWidth = dim.getWidth() / 10;
                        int thumbHeight = dim.getHeight() / 10;
                        int byteValue;
                        // Four bytes per thumbnail pixel for the ARGB_8888 bitmap: a 4000x3000
                        // source gives 400x300 and 480,000 bytes.
                        byte outByteA[] = new byte[thumbWidth * thumbHeight * 4];
                        int byteValIndex = 0;

                        Thread.yield();
                        // Samples every tenth pixel of every tenth row; multiplying thumbWidth
                        // back by 10 drops leftover columns, so a width of 4005 still samples x
                        // only up to 3990.
                        for (int y = 0; y < (thumbHeight * 10); y+=10) {
                            for (int x = 0; x < (thumbWidth * 10); x+=10) {
                                // Reads the 16-bit sample at an absolute index, (y*width+x)*2
                                // bytes past the offset and big-endian as ByteBuffer defaults, and
                                // keeps the upper byte; pixel x=10, y=20 at width 4000 sits at
                                // offset + 160,020.
                                byteValue = (byte) (thumbnailBuffer.getShort(thumbnailByteOffset + (y * width + x) * 2) >> 8);//store 8 upper bits
                                //same gray value for all three color bytes, then an opaque alpha byte
                                outByteA[byteValIndex++] = (byte)byteValue;
                                outByteA[byteValIndex++] = (byte)byteValue;
                                outByteA[byteValIndex++] = (byte)byteValue;
                                outByteA[byteValIndex++] = (byte)255;//255
                            }
                        }

                        thumbnailBitmap = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
                        ThumbnailCache.getInstance().cacheBitmap(filePath, thumbnailBitmap);//cache it so we can reuse this
                        ByteBuffer outBuf = ByteBuffer.wrap(outByteA);
                        // rewind keeps the read position at 0, so copyPixelsFromBuffer starts at
                        // the first thumbnail pixel.
                        outBuf.rewind();
                        thumbnailBitmap.copyPixelsFromBuffer(outBuf);
                        outBuf.clear();
                        thumbnailBuffer.clear();
                    }

                    endOfSlidesView.setVisibility(View.INVISIBLE);
                    dngContainer.setVisibility(View.VISIBLE);
                    dngThumbnail.setImageBitmap(ProShotUtils.cropToCircle(thumbnailBitmap, getActivity()));

                    // DNG pages show only dimensions, file size and date; ISO, shutter and
                    // aperture are not read from the DNG.
                    isoText.setVisibility(View.INVISIBLE);
                    shutterText.setVisibility(View.INVISIBLE);
                    apertureText.setVisibility(View.INVISIBLE);
                    durationText.setVisibility(View.GONE);
                    resolutionText.setText(width + "x" + height);
                    // Megabytes here are 1,000,000 bytes, so 2,500,000 bytes shows as 2.50MB.
                    fileSizeText.setText(String.format("%.2fMB", (float) imgFile.length() / 1000000.0F));
                    SimpleDateFormat sdfOut = new SimpleDateFormat("MMM dd, yyyy  |  hh:mm:ss aa");
                    // For DNG files the date comes from the file's modification time, not from
                    // metadata.
                    Date date = new Date(imgFile.lastModified());
                    dateTimeText.setText(sdfOut.format(date));

                    share.setType("image/*");

                    // The flag is saved before the tutorial is shown, so the tutorial appears only
                    // on the first DNG page filled.
                    if (!AppSettings.prefs.getBoolean("SHOWN_USER_DNG_TUTORIAL")) {
                        AppSettings.prefs.putBoolean("SHOWN_USER_DNG_TUTORIAL", true);
                        dngTutorialContainer.setVisibility(View.VISIBLE);
                        dngTutorialBackground.setArrowStyle(0xFF000000, PopupBackground.ARROW_BOTTOM);
                        dngTutorialBackground.resetOffset();
                        dngTutorialBackground.setArrowOffset((int) ProShotUtils.dpToPx(-12.0F, getActivity().getApplicationContext()));
                        dngTutorialBackground.invalidate();
                    }
                }
                catch(Exception ex) {
                    // Any exception while reading or decoding is only logged, and the page keeps
                    // whatever views were set before it.
                    Log.e("oh no", "ruh oh");
                    ex.printStackTrace();
                }
                finally {
                    // Runs on success and on failure, so the spinner is hidden and the stream
                    // closed in both cases.
                    loadingProgressBar.setVisibility(View.GONE);
                    if(dngIn != null) {
                        try {
                            dngIn.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
            else {
                if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {//image file
                    // Without an EXIF reader the image still loads, but this call sets none of the
                    // metadata texts.
                    if (exifIn != null) {
                        isoText.setVisibility(View.VISIBLE);
                        shutterText.setVisibility(View.VISIBLE);
                        apertureText.setVisibility(View.VISIBLE);
                        durationText.setVisibility(View.GONE);
                        // Falls back to ORIENTATION_NORMAL when the tag is missing.
                        exifOrientation = exifIn.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        if (exifIn.getAttribute(ExifInterface.TAG_DATETIME) != null) {
                            // EXIF stores date-times as yyyy:MM:dd HH:mm:ss; a value that fails to
                            // parse leaves the date text as it was.
                            SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                            SimpleDateFormat sdfOut = new SimpleDateFormat("MMM dd, yyyy  |  hh:mm:ss aa");
                            Date date = null;
                            try {
                                date = sdfIn.parse(exifIn.getAttribute(ExifInterface.TAG_DATETIME));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (date != null) {
                                dateTimeText.setText(sdfOut.format(date));
                            }
                        }
                        resolutionText.setText(exifIn.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) + "x" + exifIn.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
                        if (exifIn.getAttribute(ExifInterface.TAG_APERTURE) != null) {
                            apertureText.setText("f/" + exifIn.getAttribute(ExifInterface.TAG_APERTURE));
                        }
                        else {
                            apertureText.setText("f/-");
                        }
                        if (exifIn.getAttribute(ExifInterface.TAG_ISO) != null) {
                            isoText.setText("ISO " + exifIn.getAttribute(ExifInterface.TAG_ISO));
                        } else {
                            isoText.setText("ISO -");
                        }
                        if (exifIn.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null) {
                            // The exposure time string is parsed as a double and passed to
                            // ProShotUtils.toFraction, and the seconds abbreviation is appended.
                            shutterText.setText(ProShotUtils.toFraction(Double.parseDouble(exifIn.getAttribute(ExifInterface.TAG_EXPOSURE_TIME))) + getString(R.string.seconds_abbrev));
                        } else {
                            shutterText.setText("-" + getString(R.string.seconds_abbrev));
                        }
                        fileSizeText.setText(String.format("%.2fMB", (float) imgFile.length() / 1000000.0F));
                    }
                    // The bitmap itself is loaded off this call in BitmapLoadTask. The task is
                    // kept so onDestroy can cancel it.
                    loadTask = new BitmapLoadTask(this).execute(false);
                    imageView.setVisibility(View.VISIBLE);
                    endOfSlidesView.setVisibility(View.INVISIBLE);
                    share.setType("image/*");
                } else if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {//video file
                    loadingProgressBar.setVisibility(View.VISIBLE);
                    // Video stats are filled only when an EXIF reader was returned for the file.
                    if (exifIn != null) {
                        isoText.setVisibility(View.GONE);
                        shutterText.setVisibility(View.GONE);
                        apertureText.setVisibility(View.GONE);
                        durationText.setVisibility(View.VISIBLE);
                        SimpleDateFormat sdfOut = new SimpleDateFormat("MMM dd, yyyy  |  hh:mm:ss aa");
                        Date date = new Date(imgFile.lastModified());
                        dateTimeText.setText(sdfOut.format(date));

                        // A short-lived player reads the duration and frame size, then is reset
                        // and released; if create returns null, those texts are left unset.
                        MediaPlayer mp = MediaPlayer.create(getActivity().getApplicationContext(), Uri.parse(filePath));
                        if (mp != null) {
                            int duration = mp.getDuration();
                            // Formats the duration as mm:ss: 125,000 ms gives 2 minutes and 125 -
                            // 120 = 5 seconds, shown as 02:05.
                            durationText.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration),
                                    TimeUnit.MILLISECONDS.toSeconds(duration) -
                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))));
                            resolutionText.setText(mp.getVideoWidth() + "x" + mp.getVideoHeight());
                            mp.reset();
                            mp.release();
                        }
                        fileSizeText.setText(String.format("%.2fMB", (float) imgFile.length() / 1000000.0F));
                    }
                    // The video is prepared but not started here; VideoTapListener starts it on a
                    // tap.
                    videoView.setVideoPath(filePath);
                    videoView.setVisibility(View.VISIBLE);
                    endOfSlidesView.setVisibility(View.INVISIBLE);
                    // A BitmapLoadTask runs for videos too, and is kept so onDestroy can cancel
                    // it.
                    loadTask = new BitmapLoadTask(this).execute(false);

                    // The three video listeners share this fragment: taps start or pause playback,
                    // completion restores the overlay, and playback actions toggle it.
                    videoPlayButton.setOnClickListener(new VideoTapListener(this));

                    videoView.setOnCompletionListener(new VideoCompletionListener(this));//so when video ends we can show exif + play button again

                    videoView.setPlaybackListener(new VideoPlaybackListener(this));

                    share.setType("video/mp4");
                }
            }

            // Each update replaces these listeners, so the share button uses the intent built in
            // this call.
            rootView.findViewById(R.id.shareButton).setOnClickListener(new ShareClickListener(this, share));

            rootView.findViewById(R.id.deleteButton).setOnClickListener(new DeleteClickListener(this));

            dngTutorialContainer.setOnClickListener(new DngTutorialClickListener(this));
        } else {
            Log.d("ERROR", "ruh oh, couldn't find / parse image");
        }
        // Early returns close the cursor themselves; this close covers the paths that reach the
        // end.
        cursor.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The viewfinder page gets only the placeholder layout, with no bound views and no media
        // load.
        if (isCurrentPage()) {
            rootView = (ViewGroup) inflater.inflate(R.layout.placeholder_for_viewfinder, container, false);
        } else {
            rootView = (ViewGroup) inflater.inflate(R.layout.camera_roll_slide_page, container, false);
            imageView = (TouchImageView) rootView.findViewById(R.id.image);
            videoView = (CustomVideoView) rootView.findViewById(R.id.videoView);
            endOfSlidesView = (RelativeLayout) rootView.findViewById(R.id.endOfSlides);
            resolutionText = (TextView) rootView.findViewById(R.id.exifResolution);
            isoText = (TextView) rootView.findViewById(R.id.exifIso);
            shutterText = (TextView) rootView.findViewById(R.id.exifShutter);
            fileSizeText = (TextView) rootView.findViewById(R.id.exifFileSize);
            apertureText = (TextView) rootView.findViewById(R.id.exifAperture);
            durationText = (TextView) rootView.findViewById(R.id.exifVideoDuration);
            exifContainer = (RelativeLayout) rootView.findViewById(R.id.exifContainer);
            dateContainer = (RelativeLayout) rootView.findViewById(R.id.dateContainer);
            onScreenButtons = (RelativeLayout) rootView.findViewById(R.id.onScreenButtons);
            dateTimeText = (TextView) rootView.findViewById(R.id.exifDateTime);
            videoPlayButton = (RelativeLayout) rootView.findViewById(R.id.videoPlayButton);
            dngContainer = (RelativeLayout) rootView.findViewById(R.id.DNGContainer);
            dngLinearLayout = (LinearLayout) rootView.findViewById(R.id.DNGLinearLayout);
            dngLabel = (LinearLayout) rootView.findViewById(R.id.DNGLabel);
            dngThumbnail = (ImageView) rootView.findViewById(R.id.DNGThumbnail);
            loadingProgressBar = (ProgressBar) rootView.findViewById(R.id.loadingThumbnailContainer);
            dngTutorialBackground = (PopupBackground) rootView.findViewById(R.id.dngTutorialBackground);
            dngTutorialContainer = (RelativeLayout) rootView.findViewById(R.id.dngTutorialContainer);
            imageView.setChangeListener(this);//register this page for onChanged() callbacks

            hideAllViews();
            // The Handler is made on the calling thread, and the 35 ms delay runs updateMedia
            // after this method has returned the view.
            final Handler mediaHandler = new Handler();
            Runnable r = new MediaRefreshRunnable(this);
            mediaHandler.postDelayed(r, 35);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment lifecycle runs this before onCreateView, which needs pageIndex to compare
        // with currentPage.
        pageIndex = getArguments().getInt("page");
    }

    /**
     * Stacks the DNG layout and label vertically in portrait; in landscape it sets them side by
     * side and lifts them by 10 dp and 18 dp. Does nothing until the slide layout is bound.
     */
    public void setDngOrientation(boolean isPortrait) {
        if (dngLinearLayout != null) {
            if (isPortrait) {
                dngLinearLayout.setOrientation(LinearLayout.VERTICAL);//keep vertical
                dngLinearLayout.setTranslationY(0);
                dngLabel.setTranslationY(0);
            } else {
                dngLinearLayout.setOrientation(LinearLayout.HORIZONTAL);//change horizontal
                dngLinearLayout.setTranslationY(ProShotUtils.dpToPx(-10.0F, getActivity().getApplicationContext()));
                dngLabel.setTranslationY(ProShotUtils.dpToPx(-18.0F, getActivity().getApplicationContext()));
            }
        }
    }


    /**
     * Shows or hides the exif box, the date box and the on-screen buttons together; the zoom and
     * video listeners use it.
     */
    public void setExifVisible(boolean visible) {
        if (visible) {
            exifContainer.setVisibility(View.VISIBLE);
            dateContainer.setVisibility(View.VISIBLE);
            onScreenButtons.setVisibility(View.VISIBLE);
        } else {
            exifContainer.setVisibility(View.INVISIBLE);
            dateContainer.setVisibility(View.INVISIBLE);
            onScreenButtons.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Zooming in hides the overlay and starts one load, and zooming out shows it and starts one
     * more; repeated calls with the same state start nothing, because taskStarted records which
     * state last started a task.
     */
    @Override
    public void onChanged(boolean isZoom){
        boolean zoomVisible = !isZoom;//isZoom true hides the exif container
        setExifVisible(zoomVisible);

        if(isZoom) {
            if (!taskStarted) {
                taskStarted = true;
                new BitmapLoadTask(this).execute(isZoom);
            }
        }
        else {
            if (taskStarted) {
                taskStarted = false;
                new BitmapLoadTask(this).execute(isZoom);
            }
        }
    }

    /**
     * Cancels only the task from updateMedia, passing true so a running task may be interrupted.
     */
    @Override
    public void onDestroy() {
        if(loadTask != null)
            loadTask.cancel(true);
        super.onDestroy();
    }
}
