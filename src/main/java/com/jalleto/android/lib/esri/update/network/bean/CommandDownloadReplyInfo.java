/*
 * Reply holding one slice of package bytes together with the offset where they belong. The offset
 * is serialized first and then the data, so readers check the offset before using the data.
 */
package com.jalleto.android.lib.esri.update.network.bean;

import com.jalleto.android.core.base.serialize.SerializedField;

/**
 * 数据包下载回复包内容：offset处的一段数据（offset为-1表示无数据）
 */
public class CommandDownloadReplyInfo {

    // 数据所在位置
    @SerializedField(order = 0)
    private long offset;
    // 数据内容
    @SerializedField(order = 1)
    private byte[] data;

    public long getOffset() {
        return offset;
    }

    public byte[] getData() {
        return data;
    }
}
