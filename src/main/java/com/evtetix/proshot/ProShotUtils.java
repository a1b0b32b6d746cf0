/*
 * Static helpers shared by the camera UI and capture code. The largest part parses a DNG file's
 * TIFF header. readFully refills one small reusable buffer from a channel over the stream,
 * readTiffValue decodes a single value from it, and readDngMetadata walks the first directory to
 * find width and height. The other helpers convert between dp and px, crop bitmaps to circles,
 * derive a device ID from build fields, format exposure times and hold preset ISO and shutter
 * tables. performFeedback reads AppSettings.prefs, so AppSettings.init must have run first.
 */
package com.evtetix.proshot;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewAnimationUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.UUID;

public class ProShotUtils {

    //in DPs
    public static float dpToPx(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by densityDpi over the 160 dpi baseline; for example, 1 dp at 480 dpi is 3 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static float pxToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of dpToPx: 3 px at 480 dpi gives 1 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * Reuses the caller's buffer. It reads up to byteCount bytes from position 0, then flips the
     * buffer so the caller reads exactly the bytes filled. After each read the position is
     * compared with the number of passes, and an IOException is thrown when they are equal. As a
     * result, a first read that returns nothing, as at end of stream, fails instead of looping.
     */
    private static void readFully(ReadableByteChannel channel, ByteBuffer buffer, int byteCount)
            throws IOException {
        int totalRead = 0;
        buffer.position(0);
        buffer.limit(byteCount);
        while (buffer.hasRemaining()) {
            channel.read(buffer);
            if (buffer.position() == totalRead) {
                throw new IOException("something bad happened when trying to read the dng");
            }
            totalRead++;
        }
        buffer.flip();
    }

    /**
     * Expects the buffer to sit just after an IFD entry's tag. It reads the 2-byte field type and
     * the 4-byte count, then the value. Only single-valued fields are accepted, and any other
     * count throws. Type 3 reads a short, type 4 reads an int, and any other type reads one
     * unsigned byte.
     */
    private static int readTiffValue (ByteBuffer buffer) {
        short type = buffer.getShort();
        int count = buffer.getInt();

        if (count != 1) {
            throw new RuntimeException("Expected a count of 1 for the given field.");
        }
        switch(type) {
            case 0x3: { //SHORT
                return buffer.getShort();
            }
            case 0x4: { //LONG
                return buffer.getInt();
            }
            default: {
                return buffer.get() & 0xFF;
            }
        }
    }

    /**
     * Output is height by height. The shape is drawn first so SRC_IN keeps source pixels only
     * inside it. Landscape input uses its left square; portrait input its middle square, drawn
     * in the middle of the output.
     */
    public static Bitmap cropToCircle(Bitmap bitmap, Context context) {
        Bitmap output = Bitmap
                .createBitmap(bitmap.getHeight(), bitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect;
        float radius;
        // Example: a 400x300 landscape input gives a 300x300 output with source rect
        // (0,0,300,300). A 300x400 portrait input gives a 400x400 output with source rect
        // (0,50,300,350), and the destination is offset to (50,50), which leaves transparent
        // margins around a centered 300-pixel shape.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            radius = bitmap.getHeight();
            rect = new Rect(0, 0, bitmap.getHeight(), bitmap.getHeight());
        } else {
            radius = bitmap.getWidth();
            rect = new Rect(0, (bitmap.getHeight() - bitmap.getWidth()) / 2,
                    bitmap.getWidth(), (bitmap.getHeight() + bitmap.getWidth()) / 2);

        }
        RectF rectF = new RectF(rect);
        rectF.offsetTo((output.getWidth() - rect.width()) / 2f, (output.getHeight() - rect.height()) / 2f);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        int color = 0xff424242;

        // The fill color matters only through its alpha: opaque shape pixels are where SRC_IN lets
        // the source bitmap through.
        paint.setColor(color);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rectF, paint);

        return output;
    }

    /**
     * Reads the 8-byte TIFF header (two byte-order bytes, the magic 42 and the first IFD offset),
     * then skips to that offset and walks its entries 12 bytes at a time. Width and height stay -1
     * if their tags are absent. The third value returned is the byte offset just past the entries;
     * for example, an IFD at 8 with 20 entries gives 8 + 240 = 248.
     */
    public static ImageDimensions readDngMetadata(FileInputStream fileInputStream)
            throws IOException {
        final ReadableByteChannel channel = Channels.newChannel(fileInputStream);
        final ByteBuffer buffer = ByteBuffer.allocate(12);
        readFully(channel, buffer, 8);
        byte byteOrderByte = buffer.get();

        int x;
        // Both leading bytes must be equal and must be 73 or 77. 73 selects little-endian and 77
        // big-endian, and every later read uses that order.
        if (byteOrderByte != buffer.get()
                || (byteOrderByte != (byte) 73 && byteOrderByte != (byte) 77)) {
            throw new IOException("Not a tiff file.");
        }
        buffer.order(byteOrderByte == (byte) 73 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
        x = buffer.getShort();
        if (x != 42) {
            throw new IOException("Not a tiff file.");
        }
        int ifdOffset = buffer.getInt();
        // The channel wraps this same stream, so skipping the stream moves the next read to the
        // IFD; the 8 header bytes have already been consumed.
        fileInputStream.skip(ifdOffset - 8);

        readFully(channel, buffer, 2);
        short directoryEntries = buffer.getShort();

        int left = directoryEntries;
        int width = -1, height = -1;
        x = -1;
        while (left > 0) {

            readFully(channel, buffer, 12);
            // Masks the tag to an unsigned value from 0 to 65535, so tags 256 and 257 compare
            // correctly under either byte order.
            int type = buffer.getShort() & 0x0FFFF;
            if (type < 0) {
                type += 32768;
            }

            // Only the listed tags are decoded. For any other tag, the rest of the entry stays in
            // the buffer and is dropped by the next readFully.
            switch (type) {
                case 166:
                {
                    x = readTiffValue(buffer);
                    break;
                }
                case 256: { //WIDTH
                    width = readTiffValue(buffer);
                    break;
                }
                case 257: { //HEIGHT
                    height = readTiffValue(buffer);
                    break;
                }
            }

            left--;
        }

        Log.e("meh", "" + -1);
        fileInputStream.getChannel().position(0);
        // The stream's channel is rewound to 0 so the caller can read the file again from the
        // start.
        return new ImageDimensions(width, height, directoryEntries * 12 + ifdOffset);
    }

    /**
     * Builds a 9-character string: "35" followed by the last digit of the length of each of seven
     * Build fields. For example, a 6-character BOARD adds 6 and a 12-character MODEL adds 2. The
     * UUID's two halves are the hash codes of this string and of the serial read by reflection. If
     * that lookup throws, the literal "serial" is hashed instead, so the ID then depends on the
     * build fields alone.
     */
    public static String getDeviceId() {
        String m_szDevIDShort = "35" +

                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +

                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +

                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +

                Build.PRODUCT.length() % 10;

        String serial = null;

        try {

            serial = Build.class.getField("SERIAL").get(null).toString();

            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();

        } catch (Exception e) {

        }

        return new UUID(m_szDevIDShort.hashCode(), "serial".hashCode()).toString();
    }

    /**
     * Formats seconds as 1/N using continued-fraction convergents: 0.25 reaches 1/4 on the second
     * step. Zero gives "0/0". Below 0.0002, values above 1/11000 show "1/8000" and smaller ones
     * "1/~". Above one second the seconds show with one decimal, such as "2.0".
     */
    public static String toFraction(double decimal){
        String result;
        if (decimal == 0) {
            result = "0/0";
        } else if (decimal < 0.0002) {
            result = decimal > 9.09090909090909E-5 ? "1/8000" : "1/~";
        } else {
            // A tolerance of the value times 1e-24 is far below double precision for inputs of
            // 0.0002 or more, so the loop stops only when h/k equals the input exactly as a
            // double.
            double error = decimal * 1.0E-24;
            double n = decimal;
            // hnm2/hnm1 and knm2/knm1 hold the last two convergent numerators and denominators;
            // they are seeded with 1,0 and 0,1 as the recurrence requires.
            double hnm1 = 0;
            double hn = 0;
            double hnm2 = 1;
            double kn = 1;
            double knm1 = 1;
            double knm2 = 0;

            while (true) {
                // Trace for 0.4: a=0 gives 0/1 and n becomes 2.5; a=2 gives 1/2 and n becomes 2;
                // a=2 gives 2/5, which equals 0.4 and ends the loop.
                double a = Math.floor(n);

                // new numerator
                double hnm3 = a * hnm2 + hnm1;
                // new denominator
                double knm3 = a * knm2 + knm1;

                if (Math.abs((decimal - hnm3 / knm3) ) > (error)) {

                    // shift over
                    hnm1 = hnm2;
                    hnm2 = hnm3;
                    knm1 = knm2;
                    knm2 = knm3;

                    // next iteration
                    n = 1.0 / (n - a);

                } else {
                    hn = hnm3;
                    kn = knm3;

                    // Numerators above one are lost by truncating k/h, so 2/5 prints as 1/2 and
                    // exactly 1.0 prints as 1/1. Values above one second print h/k with one
                    // decimal.
                    result = hn <= kn ? "1/" + (int) (kn / hn) : String.format("%.1f", hn / kn);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Any nonzero i selects the highlighted background and zero selects the plain one. With
     * matchState, the change is revealed by a circle that grows from the view's center to a radius
     * equal to its larger side.
     */
    public static void setSelectedBackground(View container, int i, boolean matchState) {
        if (i != 0) {
            container.setBackgroundResource(R.drawable.rightbar_button_background_selected);
        } else {
            container.setBackgroundResource(R.drawable.rightbar_button_background_unselected);
        }

        if (matchState) {
            Animator animator = ViewAnimationUtils.createCircularReveal(container, container.getWidth() / 2, container.getHeight() / 2, 0, Math.max(container.getWidth(), container.getHeight()));
            animator.start();
        }
    }

    /**
     * Nothing happens when isSilent is true. Otherwise the stored preference chooses a click sound
     * (0) or a 1 ms vibration (1), and any other value gives no feedback.
     */
    public static void performFeedback(View view, Context context, boolean isSilent) {

        if (isSilent) {
            return;
        }

        int feedbackPref = AppSettings.prefs.getInt("USER_PREFS_APP_SOUNDS_VIBRATE_SILENT");
        switch (feedbackPref) {
            case 0: // sound
                view.playSoundEffect(SoundEffectConstants.CLICK);
                break;
            case 1: // vibrate
                Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vib.vibrate(1);
                break;
        }
    }

    /**
     * ISO presets in ascending order, from 25 up to 512000.
     */
    public static int[] isoValues = new int[]{ 25, 50, 100, 160, 200, 400, 800, 1600, 3200, 6400, 12800, 25600, 256000*2 };

    /**
     * Shutter presets as Rational seconds, ordered from the longest (60 s) to the shortest
     * (1/64000 s).
     */
    public static android.util.Rational[] shutterSpeeds = new android.util.Rational[]{
            new android.util.Rational(60, 1),
            new android.util.Rational(45, 1),
            new android.util.Rational(30, 1),
            new android.util.Rational(15, 1),
            new android.util.Rational(8, 1),
            new android.util.Rational(4, 1),
            new android.util.Rational(2, 1),
            new android.util.Rational(1, 1), // 1s
            new android.util.Rational(1, 2), // 1/2s
            new android.util.Rational(1, 4), // 1/4s
            new android.util.Rational(1, 8), // 1/8s
            new android.util.Rational(1, 10), // 1/10s
            new android.util.Rational(1, 12), // 1/12s
            new android.util.Rational(1, 15), // 1/15s
            new android.util.Rational(1, 20), // 1/20s
            new android.util.Rational(1, 24), // 1/24s
            new android.util.Rational(1, 25), // 1/25s
            new android.util.Rational(1, 30), // 1/30s
            new android.util.Rational(1, 48), // 1/48s
            new android.util.Rational(1, 50), // 1/50s
            new android.util.Rational(1, 60), // 1/60s
            new android.util.Rational(1, 80), // 1/80s
            new android.util.Rational(1, 100), // 1/100s
            new android.util.Rational(1, 125),
            new android.util.Rational(1, 160),
            new android.util.Rational(1, 250),
            new android.util.Rational(1, 320),
            new android.util.Rational(1, 500),
            new android.util.Rational(1, 1000),
            new android.util.Rational(1, 2000),
            new android.util.Rational(1, 4000),
            new android.util.Rational(1, 8000),
            new android.util.Rational(1, 16000),
            new android.util.Rational(1, 32000),
            new android.util.Rational(1, 64000)
    };

}
