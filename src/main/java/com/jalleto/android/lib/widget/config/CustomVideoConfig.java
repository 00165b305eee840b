package com.jalleto.android.lib.widget.config;

import java.io.File;

public class CustomVideoConfig {
    private File folder;
    private String name;
    private int time;

    /**
     * time starts at -1 until setTime is called; folder and name stay null.
     */
    public CustomVideoConfig() {
        time = -1;
    }

    /**
     * 设置保存的文件夹
     *
     * @param folder 要设置的文件夹
     * @return
     */
    public CustomVideoConfig setFolder(File folder) {
        this.folder = folder;
        return this;
    }

    /**
     * 设置保存的文件名
     *
     * @param name 要设置的文件名
     * @return
     */
    public CustomVideoConfig setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * 设置录制时长
     *
     * @param time 要设置的时长
     * @return
     */
    public CustomVideoConfig setTime(int time) {
        // The value is stored unchanged, so zero and negative times are kept as given.
        this.time = time;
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

}
