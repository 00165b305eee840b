/*
 * Maps each builder type to a lowercase string name and resolves a name back to its constant, with
 * UNKNOWN as the fallback.
 */
package com.jalleto.android.lib.old.jalleto.network.builder.type;

/**
 * <div1>
 * <p><b>文件名</b>：BuilderType.java</p>
 * <p><b>功能描述</b>：业务构造器类型</p>
 * </div1>
 */
public enum BuilderType {
    SQL("sql"),
    ANDROID_SQL("android_sql"),
    OBJECT("object"),
    UNKNOWN("unknown");
    public static final String KEY_NAME = "builderType";

    BuilderType(String name) {
        this.name = name;
    }

    private String name;

    public String getName() {
        return name;
    }

    /**
     * Scans every constant with a case-sensitive equals, so "sql" gives SQL while "SQL", null or
     * unmatched text give UNKNOWN.
     */
    public static BuilderType getBuilderTypeByName(String name) {
        for (BuilderType builderType : BuilderType.values()) {
            if (builderType.name.equals(name)) {
                return builderType;
            }
        }
        return UNKNOWN;
    }
}
