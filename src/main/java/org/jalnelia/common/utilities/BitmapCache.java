package org.jalnelia.common.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.jalnelia.common.Constants;
import org.jalnelia.common.R;

/** Holds all bitmaps for the app. */
public class BitmapCache {
    /**
     * The instance is created only by initialize. Until then getInstance returns null, and callers
     * must check for it.
     */
    private static BitmapCache singleton;
    /** default bitmap. */
    private Bitmap defaultBitmap;
    /** cache for bitmaps. */
    private Map<String, Bitmap> bitmaps;
    /** default dimension. */
    public static final int BITMAP_SIZE = 96;

    /** @return singleton of the bitmap cache, null if not yet initialized. */
    public static BitmapCache getInstance() {
        if (singleton == null) {
            Log.e(Constants.TAG, "bitmap cache not yet initialized");
        }
        return singleton;
    }

    /** 
     * Creates the singleton of the bitmap cache.
     * @param context the context the bitmap cache is running in
     */
    public static void initialize(final Context context) {
        // A second initialize is ignored, and the default bitmap from the first context is kept.
        if (singleton != null) {
            Log.e(Constants.TAG, "bitmap cache already initialized");
        } else {
            singleton = new BitmapCache(context);
        }
    }

    /**
     * default constructor.
     */
    private BitmapCache(final Context context) {
        // The default is decoded from ic_contact_picture and scaled to 96x96 without filtering.
        defaultBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                context.getResources(),
                R.drawable.ic_contact_picture),
                BITMAP_SIZE, BITMAP_SIZE, false);

        bitmaps = new HashMap<String, Bitmap>();
    }

    /** @return the defaultBitmap @link #defaultBitmap. */
    public Bitmap getDefaultBitmap() {
        return defaultBitmap;
    }

    /** @return a bitmap from the cache */
    public Bitmap getBitmap(final String key) {
        // Returns null for an unknown key. Callers can fall back to getDefaultBitmap.
        return bitmaps.get(key);
    }

    /** @param key adds a bitmap to the cache */
    public void addBitmap(final String key, final Bitmap picture) {
        // The same key replaces the earlier bitmap.
        bitmaps.put(key, picture);
    }

    /** @param key adds a bitmap to the cache */
    public void addBitmap(final String key, final byte[] imageData) {
        if (imageData == null) {
            Log.i(Constants.TAG, "no picture appended!");
        } else {
            // Data that cannot be decoded yields null here. The null is stored, so getBitmap
            // returns null for this key.
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            bitmaps.put(key, bitmap);
            Log.i(Constants.TAG, "added bitmap: " + bitmap);
        }
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("known bitmaps:").append("\n");

        for (String key : bitmaps.keySet()) {
            stringBuffer.append(key);
            stringBuffer.append(": ");
            stringBuffer.append(bitmaps.get(key)).append("\n");
        }
        return stringBuffer.toString();
    }
}
