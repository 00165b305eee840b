/*
 * Request for one slice of a data package, carrying the package identifier, the start offset and
 * the byte count, serialized in that order. Callers fill all three through the setters before
 * sending.
 */
package com.jalleto.android.lib.esri.update.network.bean;

import com.jalleto.android.core.base.serialize.SerializedField;

/**
 * 数据包下载请求包内容：从offset起下载size个字节
 */
public class CommandDownloadInfo {

    // 数据下载包标识
    @SerializedField(order = 0)
    private String fileFlag;
    // 开始位置
    @SerializedField(order = 1)
    private long offset;
    // 本次下载大小
    @SerializedField(order = 2)
    private int size;

    public void setFileFlag(String fileFlag) {
        this.fileFlag = fileFlag;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
