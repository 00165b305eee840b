/*
 * Enumerates how an annotated field's value is stored, each constant carrying a lowercase string
 * name.
 */
package com.jalleto.android.core.sqlite.annotation;

/**
 * 字段类型
 *
 */
public enum DataType {
    DATE_STRING("date_string"),//日期字符串
    DATE_LONG("date_long"),//日期时间戳
    NUMBER_FORM("number_form"),//数字类型
    CLOB("clob"),//大字段
    BLOB("blob"),//二进制
    DEFAULT("default");//默认值

    private String name;

    DataType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Matches the string name exactly; an unknown or null name yields DEFAULT instead of throwing.
     */
    public static DataType getDateTypeByName(String name) {
        DataType[] dataTypes = DataType.values();
        for (DataType dataType : dataTypes) {
            if (dataType.name.equals(name)) {
                return dataType;
            }
        }

        return DEFAULT;
    }
}
