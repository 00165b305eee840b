/*
 * Holds one parsed property: the field name and the value to assign, both fixed at construction.
 */
package com.jalleto.android.core.gspring.beans;

/**
 * <p>
 * 类别:字段属性定义
 * </p>
 * <ul>
 * <strong>功能说明</strong>
 * <li>"property"标签解析后的字段名称与值</li>
 * </ul>
 */
class PropertyDefinition {
    private String name;
    /**
     * Stored as produced by the parser, with no type check here.
     */
    private Object value;

    PropertyDefinition(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
