/*
 * Gathers screenshot options: folder, file name, maximum size, watermark and an
 * OnCustomViewBitmapListener. Setters store the value and return the same instance for chaining,
 * and getters hand back what was stored. Only maxSize gets a default, -1, in the constructor; the
 * folder, name, watermark and listener stay null until set.
 */
package com.jalleto.android.lib.widget.config;

import com.jalleto.android.lib.widget.sreenshot.OnCustomViewBitmapListener;

import java.io.File;

public class ScreenShotConfig {
    private OnCustomViewBitmapListener customViewBitmapListener;
    private File                       folder;    // 保存的文件夹
    private String                     name;      // 保存的文件名
    private long                       maxSize;   // 最大文件尺寸
    private WatermarkInfo              watermark; // 文件保存时是否打上水印

    public ScreenShotConfig() {
        maxSize = -1;
    }

    /**
     * 设置保存的文件夹
     *
     * @param folder 要设置的文件夹
     * @return
     */
    public ScreenShotConfig setFolder(File folder) {
        this.folder = folder;
        return this;
    }

    /**
     * 设置保存的文件名
     *
     * @param name 要设置的文件名
     * @return
     */
    public ScreenShotConfig setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * 设置最大文件尺寸
     *
     * @param maxSize 要设置的最大尺寸
     * @return
     */
    public ScreenShotConfig setMaxSize(long maxSize) {
        // The value is stored as given with no range check, so zero or a negative number replaces
        // the -1 default.
        this.maxSize = maxSize;
        return this;
    }

    /**
     * 设置水印
     *
     * @param watermark 要设置的水印
     * @return
     */
    public ScreenShotConfig setWatermark(WatermarkInfo watermark) {
        // The WatermarkInfo is kept by reference, so changes made to that object after this call
        // are seen through getWatermark.
        this.watermark = watermark;
        return this;
    }

    /**
     * 设置自定义视图位图监听
     *
     * @param listener 要设置的监听
     * @return
     */
    public ScreenShotConfig setCustomViewBitmapListener(OnCustomViewBitmapListener listener) {
        // Passing null clears a listener that was set earlier.
        this.customViewBitmapListener = listener;
        return this;
    }

    /**
     * 获取保存的文件夹
     *
     * @return
     */
    public File getFolder() {
        return folder;
    }

    /**
     * 获取保存的文件名
     *
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * 获取最大文件尺寸
     *
     * @return
     */
    public long getMaxSize() {
        return maxSize;
    }

    /**
     * 获取水印
     *
     * @return
     */
    public WatermarkInfo getWatermark() {
        return watermark;
    }

    public OnCustomViewBitmapListener getCustomViewBitmapListener() {
        return customViewBitmapListener;
    }
}
