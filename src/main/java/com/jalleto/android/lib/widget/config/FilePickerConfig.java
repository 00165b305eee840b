/*
 * Holds a file picker's root folder, null until set, and a multiple-selection flag that starts
 * false; both setters return this so calls can be chained.
 */
package com.jalleto.android.lib.widget.config;

import java.io.File;

/**
 * 文件选择器配置
 */
public class FilePickerConfig {
    private File    rootFolder;
    private boolean isMultiple = false;

    public FilePickerConfig setRootFolder(File rootFolder) {
        this.rootFolder = rootFolder;
        return this;
    }

    public FilePickerConfig setMultiple(boolean multiple) {
        isMultiple = multiple;
        return this;
    }

    public File getRootFolder() {
        return rootFolder;
    }

    public boolean isMultiple() {
        return isMultiple;
    }
}
