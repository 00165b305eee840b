/*
 * Names the kinds of data operation, each paired with the lowercase string used to identify it.
 */
package com.jalleto.android.lib.jalleto.network;

/**
 * 操作类型
 */
public enum BuilderType {
    DELETE("delete"),
    INSERT("insert"),
    UPDATE("update"),
    CREATE_OR_UPDATE("create_or_update"),
    SQL_EXECUTE("sql_execute"),
    SQL_QUERY("sql_query"),
    UNKNOWN("unknown");//未知的类型

    private String name;

    BuilderType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Matches that string exactly and case-sensitively; any other value, including null, gives
     * UNKNOWN.
     */
    public static BuilderType getBuilderTypeByName(String name){
        for(BuilderType type : BuilderType.values()){
            if(type.name.equals(name)){
                return type;
            }
        }
        return BuilderType.UNKNOWN;
    }
}
