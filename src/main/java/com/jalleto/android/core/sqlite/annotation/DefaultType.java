package com.jalleto.android.core.sqlite.annotation;

/**
 * 默认值类型
 */
public enum DefaultType {
    /**
     * DEFAULT uses the annotation's defaultValue text; the SYS types ignore it.
     */
    DEFAULT,//默认值
    SYS_UUID, //系统uuid
    SYS_DATE //系统时间
}
