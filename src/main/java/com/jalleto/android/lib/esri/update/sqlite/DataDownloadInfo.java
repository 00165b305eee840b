/*
 * Stored record of one package download, keyed by FILE_FLAG, so that a download can resume after
 * an interruption. downloadSize is the offset that the next slice request starts from, and
 * comparing it with fileSize shows how many bytes remain.
 */
package com.jalleto.android.lib.esri.update.sqlite;

import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;

/**
 * 数据包下载记录表
 */
@ATable(tableName = "U_DATA_DOWNLOAD")
public class DataDownloadInfo {

    // 数据下载包标识
    @AField(fieldName = "FILE_FLAG", id = true)
    private String fileFlag;
    // 本地包文件名
    @AField(fieldName = "FILE_NAME")
    private String fileName;
    // 包大小（字节）
    @AField(fieldName = "FILE_SIZE")
    private long fileSize;
    // 已下载大小（字节），即下次续传的起点
    @AField(fieldName = "DOWNLOAD_SIZE")
    private long downloadSize;

    public DataDownloadInfo(String fileFlag, String fileName, long fileSize, long downloadSize) {
        this.fileFlag = fileFlag;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.downloadSize = downloadSize;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    /**
     * This is the only mutable field, and moving it moves the resume point; fileFlag, fileName and
     * fileSize stay as set in the constructor.
     */
    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }
}
