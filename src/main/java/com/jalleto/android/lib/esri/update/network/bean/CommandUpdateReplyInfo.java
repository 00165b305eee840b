/*
 * Body of an update stream reply packet, carrying the total byte count as its only serialized
 * field.
 */
package com.jalleto.android.lib.esri.update.network.bean;

import com.jalleto.android.core.base.serialize.SerializedField;

/**
 * 更新流回复包内容
 */
public class CommandUpdateReplyInfo {

    @SerializedField(order = 0)
    private long totalBytes;

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }
}
