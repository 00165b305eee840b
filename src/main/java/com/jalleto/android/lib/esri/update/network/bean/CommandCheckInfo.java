/*
 * Carries the body of a check packet: a begin position, a data timestamp and a subunit, serialized
 * in that order as the SerializedField order values 0, 1 and 2 fix.
 */
package com.jalleto.android.lib.esri.update.network.bean;

import com.jalleto.android.core.base.serialize.SerializedField;

/**
 * 数据更新检测包内容
 */
public class CommandCheckInfo {

    @SerializedField(order = 0)
    private long begin;
    @SerializedField(order = 1)
    private long timestamp;
    // 分单位
    @SerializedField(order = 2)
    private String subunit;

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSubunit() {
        return subunit;
    }

    public void setSubunit(String subunit) {
        this.subunit = subunit;
    }
}
