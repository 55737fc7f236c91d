package com.galvaza.wisdom.base.volleyext.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片缓存管理（单例），供Volley的ImageLoader使用。
 * Bitmaps are kept in a memory LRU sized in bytes; the disk settings (name, format, quality,
 * CacheType.DISK) are accepted but no disk cache is kept.
 */
public class ImageCacheManager implements ImageLoader.ImageCache {

    public enum CacheType {
        MEMORY, DISK
    }

    private static final ImageCacheManager mInstance = new ImageCacheManager();

    private LruCache<String, Bitmap> mMemoryCache;

    private ImageCacheManager() {
    }

    public static ImageCacheManager getInstance() {
        return mInstance;
    }

    public void init(Context context, String uniqueName, int cacheSize,
                     Bitmap.CompressFormat compressFormat, int quality, CacheType type) {
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return mMemoryCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mMemoryCache.put(url, bitmap);
    }
}
