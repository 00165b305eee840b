/*
 * Lists the database kinds with their string names and maps a name back to its constant.
 */
package com.jalleto.android.lib.jalleto.network;

/**
 * 数据库类型
 */
public enum  DatabaseType {
    /*甲骨文数据库*/
    ORCALE("orcale"),
    /*微软数据库*/
    SQL_SERVER("sql_server"),
    /*postgre数据库*/
    POSTGRE_SQL("postgre_sql"),
    /*mysql数据库*/
    MY_SQL("my_sql");

    private String name;

    DatabaseType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Matches case-sensitively; unlike BuilderType, an unmatched or null name returns null rather
     * than a fallback.
     */
    public static DatabaseType getType(String name){
        for(DatabaseType type : DatabaseType.values()){
            if(type.name.equals(name)){
                return type;
            }
        }
        return null;
    }

}
