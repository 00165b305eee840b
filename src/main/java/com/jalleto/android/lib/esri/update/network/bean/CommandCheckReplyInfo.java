/*
 * Reply to an update check, filled by the serializer in SerializedField order. The fields arrive
 * as the change flag, then the data timestamp, then the package identifier that the download
 * requests carry.
 */
package com.jalleto.android.lib.esri.update.network.bean;

import com.jalleto.android.core.base.serialize.SerializedField;

/**
 * 数据更新检测回复包内容
 */
public class CommandCheckReplyInfo {

    // 变化标志：0 无更新，1 增量，其他 全量
    @SerializedField(order = 0)
    private long flag;
    // 数据时间戳
    @SerializedField(order = 1)
    private long timestamp;
    // 数据下载包标识
    @SerializedField(order = 2)
    private String fileFlag;

    public long getFlag() {
        return flag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getFileFlag() {
        return fileFlag;
    }
}
