/*
 * Status query for a data package; its only serialized field is the package identifier.
 */
package com.jalleto.android.lib.esri.update.network.bean;

import com.jalleto.android.core.base.serialize.SerializedField;

/**
 * 更新流（数据包状态查询）包内容
 */
public class CommandUpdateInfo {

    // 数据下载包标识
    @SerializedField(order = 0)
    private String flag;

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
