/*
 * Immutable holder for a file's name, length and type, all set once in the constructor.
 * getFileExtension derives an extension from the name, and falls back to the type string only when
 * the name is null.
 */
package com.jalleto.android.core.network.bean;

import android.text.TextUtils;

/**
 * 文件信息
 */
public class FileInfo {
    private String fileName; // 名称
    private long fileLength; // 长度
    private String fileType; // 类型

    public FileInfo(String fileName, long fileLength, String fileType) {
        this.fileName = fileName;
        this.fileLength = fileLength;
        this.fileType = fileType;
    }

    /**
     * 获得文件名称
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * 获得文件长度
     */
    public long getFileLength() {
        return fileLength;
    }

    /**
     * 返回文件类型，格式为xxx/xxx
     */
    public String getFileType() {
        return fileType;
    }

    /**
     * 获得文件后缀名，如xxx.exe，则返回exe，若文件名没有后缀则返回空串；
     * 若没有文件名，则返回文件类型(xxx/xxx)中"/"之后的部分
     */
    public String getFileExtension() {
        // A non-null name always decides the result: the text after the last dot is returned, so
        // "a.tar.gz" gives "gz", and a name with no dot gives an empty string.
        if (fileName != null) {
            if (fileName.contains(".")) {
                return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
            } else {
                return "";
            }
        } else {
            if ("application/vnd.android.package-archive".equals(fileType)) {
                return "apk";
            } else if (fileType == null || TextUtils.isEmpty(fileType)) {
                return "";
            } else {
                // Takes everything after the first slash, so "image/png" gives "png"; with no
                // slash, indexOf is -1 and the whole type is returned.
                return fileType.substring(getFileType().indexOf("/") + 1, fileType.length());
            }
        }
    }
}
