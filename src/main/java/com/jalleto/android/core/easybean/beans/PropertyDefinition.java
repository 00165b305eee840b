/*
 * Pairs a field name with its already resolved value as produced by PropertyDefinitionParser; no
 * setter changes either one after construction.
 */
package com.jalleto.android.core.easybean.beans;

/**
 * describe：字段标签实体类（字段名与解析后的值）
 */

class PropertyDefinition {

    private String name;
    private Object value;

    public PropertyDefinition(String name, Object value) {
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
