/*
 * Shares one lazily created LruCache of bitmaps, keyed by URL and weighed in kilobytes.
 */
package util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The process-wide cache of downloaded artwork, keyed by URL and bounded by bitmap size.
 */
public final class ImageCache {
    private static ImageCache instance;

    public final LruCache<String, Bitmap> cache;

    private ImageCache() {
        // One eighth of the heap limit in KB, so a 256 MB limit gives 32768 KB; sizeOf counts in
        // the same unit.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageCache getInstance() {
        if (instance == null) instance = new ImageCache();
        return instance;
    }

    /**
     * Nulls are skipped because LruCache rejects a null key or value.
     */
    public void put(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) cache.put(url, bitmap);
    }
}
