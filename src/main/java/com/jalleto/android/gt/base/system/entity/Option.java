/*
 * Pairs a display name, fixed at construction, with a value that can change, plus an untyped tag
 * for extra data. It implements Serializable with an explicit serialVersionUID.
 */
package com.jalleto.android.gt.base.system.entity;

import java.io.Serializable;

/**
 * 选项：显示名称与值
 */
public class Option implements Serializable {
    private static final long serialVersionUID = 1L;
    // 名称
    private final String name;
    // 值
    private String value;
    // 附加数据
    private Object tag;

    public Option(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

}
