/*
 * Body of an error reply packet, carrying only a single long flag serialized as its first field.
 */
package com.jalleto.android.lib.esri.update.network.bean;

import com.jalleto.android.core.base.serialize.SerializedField;

/**
 * 错误信息回复包内容
 */
public class CommandReceiptInfo {

    @SerializedField(order = 0)
    private long flag;

    public long getFlag() {
        return flag;
    }

    public void setFlag(long flag) {
        this.flag = flag;
    }
}
