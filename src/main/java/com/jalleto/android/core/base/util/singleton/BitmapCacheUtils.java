/*
 * Keeps a process-wide LRU cache of Bitmaps taken from drawn views, resource ids and image files.
 * Each getter builds a key with a source prefix (view_, res_ or sd_) so the three sources never
 * collide. It checks the cache through get(), and on a miss it creates the bitmap and stores it
 * through put(). A recycled bitmap found in the cache is dropped and built again.
 */
package com.jalleto.android.core.base.util.singleton;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jalleto.android.core.base.util.ImageUtils;

import java.io.File;

/**
 * 图片内存缓存（LruCache，最多占用最大可用内存的1/8），单例
 */
public final class BitmapCacheUtils {

    private static volatile BitmapCacheUtils instance;

    /**
     * 图片缓存，大小以KB计
     */
    private final LruCache<String, Bitmap> mCache;

    private BitmapCacheUtils() {
        // Capacity in KB is one eighth of the heap limit: a maxMemory of 268435456 bytes gives
        // 268435456 / 1024 / 8 = 32768 KB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Uses the same unit as the capacity: a 1000×1000 ARGB_8888 bitmap is 4,000,000
                // bytes and counts as 3906.
                return value.getByteCount() / 1024;
            }
        };
    }

    public static BitmapCacheUtils getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (BitmapCacheUtils.class) {
                if (instance == null) {
                    instance = new BitmapCacheUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 取缓存中的图片，已回收的图片视为不存在
     */
    private Bitmap get(String key) {
        Bitmap bitmap = mCache.get(key);
        if (bitmap != null && bitmap.isRecycled()) {
            mCache.remove(key);
            return null;
        }
        return bitmap;
    }

    private void put(String key, Bitmap bitmap) {
        // A null result is not stored, so a failed decode is tried again on the next call instead
        // of being cached.
        if (bitmap != null) {
            mCache.put(key, bitmap);
        }
    }

    /**
     * 获取视图绘制成的图片，按key缓存：同一key返回同一张图片
     *
     * @param key  缓存键
     * @param view 视图（未显示的视图按内容大小测量）
     */
    public Bitmap getViewBitmap(String key, View view) {
        String cacheKey = "view_" + key;
        Bitmap bitmap = get(cacheKey);
        if (bitmap == null) {
            bitmap = ImageUtils.viewMeasure2Bitmap(view);
            put(cacheKey, bitmap);
        }
        return bitmap;
    }

    /**
     * 获取资源图片（位图资源直接解码，其它drawable按固有大小绘制），按资源id缓存
     *
     * @return 图片，资源无法绘制时为null
     */
    public Bitmap getResourceBitmap(Context context, int resId) {
        String cacheKey = "res_" + resId;
        Bitmap bitmap = get(cacheKey);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (bitmap == null) {
                // decodeResource returns null for drawables that are not bitmaps, such as vectors
                // or shapes, so these are rendered onto a canvas instead.
                Drawable drawable = ContextCompat.getDrawable(context, resId);
                if (drawable != null) {
                    // Intrinsic size is -1 for a drawable that has none, and Math.max turns that
                    // into a 1×1 bitmap.
                    int width = Math.max(1, drawable.getIntrinsicWidth());
                    int height = Math.max(1, drawable.getIntrinsicHeight());
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    drawable.setBounds(0, 0, width, height);
                    drawable.draw(new Canvas(bitmap));
                }
            }
            put(cacheKey, bitmap);
        }
        return bitmap;
    }

    /**
     * 获取存储卡上的图片文件，按路径及修改时间缓存（文件改动后重新解码）
     *
     * @param path 文件路径
     * @return 图片，文件不存在或无法解码时为null
     */
    public Bitmap getSdBitmap(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        // Modification time and length are part of the key, so an edited file misses the cache, as
        // in sd_/a.png_5000_2048. The old entry stays until it is evicted.
        String cacheKey = "sd_" + path + "_" + file.lastModified() + "_" + file.length();
        Bitmap bitmap = get(cacheKey);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(path);
            put(cacheKey, bitmap);
        }
        return bitmap;
    }
}
