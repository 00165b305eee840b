/*
 * Collects the options for taking a picture: target folder and file name, screen orientation, a
 * maximum size, an optional watermark, and a geometry and text description stored with the photo.
 * Each setter stores its argument and returns the same instance, so options can be chained in one
 * expression. Each getter returns the stored field unchanged. The constructor sets orientation to
 * SENSOR and maxSize to -1, and every other field stays null until it is set. The nested
 * ScreenOrientation enum maps its constants to ints and back, so an orientation can be kept as a
 * plain int.
 */
package com.jalleto.android.lib.widget.config;

import com.jalleto.android.core.base.coord.geometry.Geometry;

import java.io.File;

/**
 * 拍照设置文件保存文件夹及名称等
 */
public class CustomPictureConfig {
    private File              folder;             // 保存的文件夹
    private String            name;               // 保存的文件名
    private ScreenOrientation screenOrientation;  // 照相方向，默认根据手机翻转
    private long              maxSize;            // 最大文件尺寸
    private WatermarkInfo     watermark;          // 文件保存时是否打上水印
    private Geometry          geometry;           // 拍照时同时保存的geometry
    private String            content;            // 拍照时同时保存的描述

    /**
     * Defaults are set here rather than on the field lines; a new instance reports SENSOR and -1
     * until the setters replace them.
     */
    public CustomPictureConfig() {
        screenOrientation = ScreenOrientation.SENSOR;
        maxSize = -1;
    }

    /**
     * 设置保存的文件夹
     *
     * @param folder 要设置的文件夹
     * @return
     */
    public CustomPictureConfig setFolder(File folder) {
        this.folder = folder;
        return this;
    }

    /**
     * 设置保存的文件名
     *
     * @param name 要设置的文件名
     * @return
     */
    public CustomPictureConfig setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * 设置最大文件尺寸
     *
     * @param maxSize 要设置的最大尺寸
     * @return
     */
    public CustomPictureConfig setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    /**
     * 设置水印
     *
     * @param watermark 要设置的水印
     * @return
     */
    public CustomPictureConfig setWatermark(WatermarkInfo watermark) {
        this.watermark = watermark;
        return this;
    }

    /**
     * 设置拍照方向
     *
     * @param screenOrientation 要设置的方向
     * @return
     */
    public CustomPictureConfig setScreenOrientation(ScreenOrientation screenOrientation) {
        // There is no null check, so passing null replaces the SENSOR default and
        // getScreenOrientation then returns null.
        this.screenOrientation = screenOrientation;
        return this;
    }

    /**
     * 设置拍照时同时保存的geometry
     *
     * @param geometry 要设置的geometry
     * @return
     */
    public CustomPictureConfig setGeometry(Geometry geometry) {
        this.geometry = geometry;
        return this;
    }

    /**
     * 设置拍照时同时保存的文字说明
     *
     * @param content 要设置的说明
     * @return
     */
    public CustomPictureConfig setContent(String content) {
        this.content = content;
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
     * 获取拍照方向
     *
     * @return
     */
    public ScreenOrientation getScreenOrientation() {
        return screenOrientation;
    }

    /**
     * 获取拍照时同时保存的geometry
     *
     * @return
     */
    public Geometry getGeometry() {
        return geometry;
    }

    /**
     * 获取拍照时同时保存的文字说明
     *
     * @return
     */
    public String getContent() {
        return content;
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
     * 照相方向
     */
    public enum ScreenOrientation {
        /**
         * These ints are what getValue returns and what getOrientation matches against, so each
         * must stay distinct.
         */
        SENSOR(0),
        HORIZONTAL(1),
        VERTICAL(2);

        private int value;

        ScreenOrientation(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Searches all constants in order by value, and any int that matches none falls back to
         * SENSOR instead of null. For example, getOrientation(2) gives VERTICAL, while
         * getOrientation(7) or getOrientation(-1) gives SENSOR.
         */
        public static ScreenOrientation getOrientation(int value) {
            for (ScreenOrientation screenOrientation : ScreenOrientation.values()) {
                if (value == screenOrientation.getValue()) {
                    return screenOrientation;
                }
            }
            return SENSOR;
        }
    }
}
