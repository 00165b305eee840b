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
    private final String value;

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

}
