/*
 * Enumerates the kinds of database operation a builder performs, each with a string name that
 * serialized builder JSON carries.
 */
package com.jalleto.android.core.sqlite.builder;

/**
 * 创建构造器类型
 *
 */
public enum BuilderType {
    DELETE("delete"),//删除
    INSERT("insert"),//插入
    UPDATE("update"),//更新
    REPLACE("replace"),//替换
    CREATE_OR_UPDATE("create_or_update"),//创建或更新
    SQL_EXECUTE("sql_execute"),//sql执行
    SQL_QUERY("sql_query"),//sql查询
    UNKNOWN("unknown");//未知

    /**
     * JSON key under which toJson writes the builder type name.
     */
    public static final String KEY_NAME = "builderType";

    private String name;

    BuilderType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * An unmatched or null name returns UNKNOWN rather than throwing.
     */
    public static BuilderType getBuilderTypeByName(String name) {
        BuilderType[] builderTypes = BuilderType.values();

        for (BuilderType builderType : builderTypes) {
            if (builderType.name.equals(name)) {
                return builderType;
            }
        }

        return UNKNOWN;
    }
}
