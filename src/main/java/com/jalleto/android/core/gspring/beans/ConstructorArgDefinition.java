/*
 * Holds one parsed constructor argument: its position and its value, both fixed at construction.
 */
package com.jalleto.android.core.gspring.beans;

/**
 * <p>
 * 类别:构造函数参数定义
 * </p>
 * <ul>
 * <strong>功能说明</strong>
 * <li>"constructor-arg"标签解析后的参数位置与值</li>
 * </ul>
 */
class ConstructorArgDefinition {
    private int index;
    /**
     * Whatever object the parser produced for the tag; nothing here checks it.
     */
    private Object value;

    ConstructorArgDefinition(int index, Object value) {
        this.index = index;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public Object getValue() {
        return value;
    }
}
