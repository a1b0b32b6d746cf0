/*
 * Holds gallery thumbnails in a static bitmap LRU cache and a map of EXIF data per path.
 * getInstance creates both, so it must run before any static method touches memCache or exifCache.
 * getThumbnail decodes an image with decodeSampled or asks ThumbnailUtils for a video frame,
 * caches non-hq results and marks the cache dirty. createLoader queries MediaStore for the newest
 * entries under the app's media filter. getRemainingSlots reruns that query only while the cache
 * is dirty, to count how many of the maxItems slots are left.
 */
package com.evtetix.proshot;

import android.app.Activity;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class ThumbnailCache {

	static int maxItems=200; //maximum number of media entries queried
	/**
	 * Set by markDirty; getRemainingSlots queries again only while it is set, and then clears it.
	 */
	private static boolean dirty=false;
	public static ThumbnailCache instance;
	static LruCache memCache;
	static HashMap exifCache;
	/**
	 * Row count from the last query in getRemainingSlots; 0 until one runs.
	 */
	static int cursorCount;
	/**
	 * Remembered by createLoader and reused by getRemainingSlots; while it is null no query is
	 * made.
	 */
	private static Activity activity;

	static ProgressListener listener;


	private ThumbnailCache(){
		// maxMemory is in bytes, so memClass is the heap limit in KB and cacheSize is a quarter of
		// it; for example, a 256MB limit gives 262144 and then 65536.
		int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = memClass / 4;

		memCache=new BitmapLruCache(this, cacheSize);
		exifCache=new HashMap();
	}

	public static CursorLoader createLoader(Activity currentActivity){//init
		activity=currentActivity;
		String[] columns = { FileColumns._ID,  FileColumns.DATA,  FileColumns.DATE_ADDED,  FileColumns.MEDIA_TYPE,  FileColumns.MIME_TYPE,  MediaColumns.TITLE};
		//Here, selection is by whatever is currently set in the app's settings (no gifs/jpeg only/etc)
		String selection=AppSettings.getInstance().mediaQuery;

		Uri queryUri = MediaStore.Files.getContentUri("external");

		// The sort clause carries LIMIT maxItems, so only the newest maxItems entries by
		// DATE_ADDED are returned.
		return new CursorLoader(currentActivity, queryUri, columns, selection, null, MediaStore.Files.FileColumns.DATE_ADDED +" DESC LIMIT "+maxItems );
	}

	private static Bitmap decodeSampled(String path, boolean forGallery, int orientation) {
		Bitmap img=null;
		File imgFile = new File(path);//Create bitmap

		if(imgFile.exists()){
			BitmapFactory.Options justBounds=new BitmapFactory.Options();
			justBounds.inJustDecodeBounds=true;
			// With inJustDecodeBounds set, only the width and height are read into justBounds; no
			// pixels are decoded.
			BitmapFactory.decodeFile(imgFile.getAbsolutePath(), justBounds);

			int TARGET_SIZE=(forGallery?2000*2000:400*1000); //gallery images are decoded at a higher resolution
			int scale=1;
			double decodeMultiplier=0.8;
			// The pixel count is divided by scale squared because inSampleSize divides each side
			// by scale.
			try { //Crude algorithm to find a close solution

				while ((justBounds.outWidth * justBounds.outHeight) * (1 / Math.pow(scale, 2)) > TARGET_SIZE*decodeMultiplier) scale++;


				BitmapFactory.Options o = new BitmapFactory.Options();
				if (scale > 1) {
					// scale is stepped back by one, to the last value whose pixel count is still
					// above the limit. For example, a 4000x3000 list image (limit 400,000 × 0.8 =
					// 320,000) ends the loop at 7 (12,000,000 / 49 ≈ 244,898) and is decoded at 6.
					scale--;
					o.inSampleSize=scale;
					//bitmap should be ~ the size selected above
					Bitmap bitmap=BitmapFactory.decodeFile(imgFile.getAbsolutePath(), o);
					img=bitmap;

					//scale by the square root of the pixel ratio so the result has about TARGET_SIZE pixels
					int currentHeight = bitmap.getHeight();
					int currentWidth = bitmap.getWidth();
					// Gallery images are always rescaled; list images are rescaled only when the
					// sampled bitmap still has at least three times TARGET_SIZE pixels.
					if(forGallery || currentHeight*currentWidth>=(TARGET_SIZE*3)){
						double widthRatio = (double) currentWidth / currentHeight;

						// h = sqrt(TARGET_SIZE / aspect) makes width × height about TARGET_SIZE at
						// the same aspect, so the result can also be larger than the sample. For
						// example, a 2000x1500 gallery sample (target 4,000,000) gets h ≈ 1732 and
						// width ≈ 2309.
						double h = Math.sqrt(TARGET_SIZE/widthRatio);
						img=Bitmap.createScaledBitmap(bitmap, (int) (currentWidth*(h/currentHeight)), (int)h, true); // scale by the sq root ratio
						bitmap.recycle();
					}
				} else {
					// When scale stays 1 the image is already within the limit, so it is decoded
					// at full size and not rescaled.
					img = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), o);

				}
			}catch(Exception e){
				Log.d("ERROR","Decode bitmap error");
			}

		}else{
			Log.d("ERROR","couldn't find / parse image (but it's ok?)");
		}

		if(img!=null){
			// Only the 90 and 180 degree EXIF orientations are applied; any other value leaves the
			// bitmap as decoded.
			if(orientation== ExifInterface.ORIENTATION_ROTATE_90){
				Matrix matrix=new Matrix();
				matrix.postRotate(90);
				img=Bitmap.createBitmap(img, 0,0,img.getWidth(),img.getHeight(),matrix,true);

			}
			else if(orientation== ExifInterface.ORIENTATION_ROTATE_180){
				Matrix matrix=new Matrix();
				matrix.postRotate(180);
				img=Bitmap.createBitmap(img, 0,0,img.getWidth(),img.getHeight(),matrix,true);
			}
		}

		return img;

	}
	public static ExifInterface getExif(String path){
		ExifInterface exifInterface=null;
		// A path whose ExifInterface failed to load is stored as null, so this check passes again
		// and each later call retries the read.
		if(exifCache.get(path)==null){
			try {
				exifInterface= new ExifInterface(path);
			} catch (IOException e1) {
				Log.d("ERROR", "error getting exifInterface");
			}
			exifCache.put(path, exifInterface);
		}
		return (ExifInterface) exifCache.get(path);
	}
	/**
	 * Creating the instance is what allocates memCache and exifCache.
	 */
	public static ThumbnailCache getInstance(){
		if(instance==null){
			instance=new ThumbnailCache();
		}
		return instance;
	}
	public static void cacheBitmap(String key, Bitmap bitmap){
		// If a bitmap is already cached under the key, it is kept and the new one is not stored.
		if(getCachedBitmap(key)==null){
			memCache.put(key, bitmap);
		}
		if(exifCache.get(key)==null){
			ExifInterface exifInterface=null;
			try {
				exifInterface= new ExifInterface(key);
			} catch (IOException e1) {
				Log.d("ERROR", "error getting exifInterface");
			}
			exifCache.put(key, exifInterface);
		}
		// Every call marks the cache dirty, even when nothing new was stored.
		markDirty();
	}
	public static void cacheExif(String key, ExifInterface ref){
		exifCache.put(key, ref);
	}
	public static int getRemainingSlots(){
		// loadInBackground runs the MediaStore query synchronously, so a call made while dirty
		// does the query on the calling thread.
		if(dirty&&activity!=null){
			CursorLoader cursorLoader=ThumbnailCache.createLoader(activity);
			Cursor cursor=cursorLoader.loadInBackground();
			cursorCount=cursor.getCount();
			cursor.close();
			dirty=false;
		}
		// Example: 150 rows leave 50 slots; the result is never negative.
		return maxItems-cursorCount>0?maxItems-cursorCount:0;
	}
	/**
	 * Only marks the cache dirty; the key is not used.
	 */
	public static void requestRefresh(String key){
		markDirty();

	}

	public static Bitmap getCachedBitmap(String key){
		return (Bitmap) memCache.get(key);
	}
	public static void markDirty(){ //used to indicate that (gallery-specific info) caches are invalid and need to be refreshed
		dirty=true;
	}
	/**
	 * Media types other than image and video are not decoded, so a non-hq call returns whatever is
	 * already cached for url, and an hq call returns null.
	 */
	public Bitmap getThumbnail(String url, int mediaType, boolean hq, int orientation){
		Bitmap existingBitmap=null;
		if(mediaType== FileColumns.MEDIA_TYPE_IMAGE){
			existingBitmap=decodeSampled(url, hq, orientation);
		}else if(mediaType==FileColumns.MEDIA_TYPE_VIDEO){
			existingBitmap=ThumbnailUtils.createVideoThumbnail(url, MediaStore.Video.Thumbnails.MINI_KIND);
		}

		//Don't cache if hq
		if(existingBitmap!=null&&!hq){
			cacheBitmap(url, existingBitmap);
		}
		markDirty();
		// Non-hq calls return the cached bitmap, which is the earlier one if url was already
		// cached; hq calls return the fresh decode, which is not cached.
		return (hq?existingBitmap:getCachedBitmap(url));
	}

	/**
	 * listener is static, so the last listener set is shared by every caller.
	 */
	public void setListener(ProgressListener cp) {
		listener=cp;
	}

}
