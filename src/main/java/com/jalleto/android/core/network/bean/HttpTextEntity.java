/*
 * Holds one name=value text request parameter; both fields are set once in the constructor and
 * have no setters, so the pair does not change after creation.
 */
package com.jalleto.android.core.network.bean;

/**
 * 文本类型的请求参数（名称=值）
 */
public class HttpTextEntity {
    private String name; // 参数名称
    private String value; // 参数值，为null时不发送

    public HttpTextEntity(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * 获得参数名称
     */
    public String getName() {
        return name;
    }

    /**
     * 获得参数值
     */
    public String getValue() {
        return value;
    }
}
