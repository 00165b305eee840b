package com.jalleto.android.lib.widget.config;

import java.io.File;
import java.io.Serializable;

/**
 * Implements Serializable, so every field must stay serializable too; this includes the type of
 * watermark.
 */
public class PictureConfig implements Serializable {
    private File          folder;                               // 保存的文件夹
    private String        name;                                 // 保存的文件名
    private long          maxSize;                              // 最大文件尺寸
    private WatermarkInfo watermark;                            // 文件保存时是否打上水印
    /**
     * Every field can be set through a chained setter, and none of the setters checks or changes
     * its value.
     */
    private boolean       isCameraPath;                         // 是否使用照相机路径，默认false

    /**
     * maxSize starts at -1 and isCameraPath at false; folder, name and watermark stay null.
     */
    public PictureConfig() {
        maxSize = -1;
        isCameraPath = false;
    }

    /**
     * 设置保存的文件夹
     *
     * @param folder 要设置的文件夹
     * @return
     */
    public PictureConfig setFolder(File folder) {
        this.folder = folder;
        return this;
    }

    /**
     * 设置保存的文件名
     *
     * @param name 要设置的文件名
     * @return
     */
    public PictureConfig setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * 设置最大文件尺寸
     *
     * @param maxSize 要设置的最大尺寸
     * @return
     */
    public PictureConfig setMaxSize(long maxSize) {
        // Any long is stored as is, including zero and negative values; -1 is also what an unset
        // config returns.
        this.maxSize = maxSize;
        return this;
    }

    /**
     * 设置水印
     *
     * @param watermark 要设置的水印
     * @return
     */
    public PictureConfig setWatermark(WatermarkInfo watermark) {
        this.watermark = watermark;
        return this;
    }

    /**
     * 设置是否使用照相机路径
     *
     * @param cameraPath 要设置的属性值
     * @return
     */
    public PictureConfig setCameraPath(boolean cameraPath) {
        isCameraPath = cameraPath;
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

    /**
     * 获取是否使用照相机路径
     *
     * @return
     */
    public boolean isCameraPath() {
        return isCameraPath;
    }
}
