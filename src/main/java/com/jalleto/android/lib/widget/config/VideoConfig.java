package com.jalleto.android.lib.widget.config;

import java.io.File;

/**
 * 录制视频配置
 */
public class VideoConfig {
    private File folder;
    private String name;
    private int time;
    private long fileSize; // 压缩后视频文件不能超过的这个值
    private int quality; // 设置摄像头质量，录制视频的质量 0为最低质量，1为高质量，
    private boolean isCameraPath; // 是否使用照相机路径，默认false
    private boolean isVideoCompress; // 是否进行视频压缩，默认false

    /**
     * time and fileSize start at -1, quality at 0, and both flags at false; folder and name stay
     * null.
     */
    public VideoConfig() {
        time = -1;
        fileSize = -1;
        quality = 0;
        isCameraPath = false;
        isVideoCompress = false;
    }

    /**
     * 设置保存的文件夹
     *
     * @param folder 要设置的文件夹
     * @return
     */
    public VideoConfig setFolder(File folder) {
        this.folder = folder;
        return this;
    }

    /**
     * 设置保存的文件名
     *
     * @param name 要设置的文件名
     * @return
     */
    public VideoConfig setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * 设置录制时长
     *
     * @param time 要设置的时长
     * @return
     */
    public VideoConfig setTime(int time) {
        // Stored unchanged, so zero and negative values are kept; -1 is the starting value.
        this.time = time;
        return this;
    }

    /**
     * 设置压缩后视频文件不能超过的这个值
     *
     * @param fileSize 要设置的值
     * @return
     */
    public VideoConfig setFileSize(long fileSize) {
        // Stored unchanged; -1 is the starting value, and zero or negative values are kept as
        // given.
        this.fileSize = fileSize;
        return this;
    }

    /**
     * 设置摄像头质量，录制视频的质量
     *
     * @param quality 要设置的质量，1为高质量，0为最低质量
     * @return
     */
    public VideoConfig setQuality(int quality) {
        // Clamps quality to the range 0 to 1: for example -3 becomes 0, 5 becomes 1, and 0 or 1 is
        // kept.
        if (quality < 0) quality = 0;
        this.quality = quality > 1 ? 1 : quality;
        return this;
    }

    /**
     * 设置是否使用摄像头路径
     *
     * @param cameraPath 要设置的属性值
     * @return
     */
    public VideoConfig setCameraPath(boolean cameraPath) {
        isCameraPath = cameraPath;
        return this;
    }

    /**
     * 设置是否使用视频压缩
     *
     * @param videoCompress 要设置的属性值
     * @return
     */
    public VideoConfig setVideoCompress(boolean videoCompress) {
        isVideoCompress = videoCompress;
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
     * 获取录制时长
     *
     * @return
     */
    public int getTime() {
        return time;
    }

    /**
     * 获取压缩后视频文件不能超过的这个值
     *
     * @return
     */
    public long getFileSize() {
        return fileSize;
    }

    /**
     * 获取摄像头质量，录制视频的质量
     *
     * @return
     */
    public int getQuality() {
        return quality;
    }

    /**
     * 获取是否使用照相机路径
     *
     * @return
     */
    public boolean isCameraPath() {
        return isCameraPath;
    }

    /**
     * 获取是否进行视频压缩
     *
     * @return
     */
    public boolean isVideoCompress() {
        return isVideoCompress;
    }
}
