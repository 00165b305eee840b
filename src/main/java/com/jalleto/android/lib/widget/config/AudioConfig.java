package com.jalleto.android.lib.widget.config;

import java.io.File;

/**
 * 录音配置
 */
public class AudioConfig {
    /**
     * All three fields keep their Java defaults until set: folder and name stay null and
     * themeColor stays 0.
     */
    private File folder;
    private String name;
    /**
     * A color of 0 is also what an unset config returns, so the two cannot be told apart from
     * getThemeColor.
     */
    private int themeColor;

    /**
     * 设置保存的文件夹
     *
     * @param folder 要设置的文件夹
     * @return
     */
    public AudioConfig setFolder(File folder) {
        this.folder = folder;
        return this;
    }

    /**
     * 设置名称
     *
     * @param name 要设置的名称
     * @return
     */
    public AudioConfig setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * 设置主题色
     *
     * @param themeColor 要设置的主题色
     * @return
     */
    public AudioConfig setThemeColor(int themeColor) {
        this.themeColor = themeColor;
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
     * 获取主题色
     *
     * @return
     */
    public int getThemeColor() {
        return themeColor;
    }
}
