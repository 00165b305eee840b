/*
 * Holds an SQL string with its positional string parameters, the form that DefenseSqlInjection
 * reads and returns.
 */
package com.jalleto.android.lib.jalleto.network;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 安全防御SQL语句
 */
public class DefenseSqlData{
    private final String sql;//sql语句
    private final String[] params;//参数

    public DefenseSqlData(String sql, String[] params) {
        this.sql = sql;
        this.params = params;
    }

    /**
     * Converts each element with toString() and keeps nulls as null; e.g. [5, null, "a"] becomes
     * {"5", null, "a"}.
     */
    public DefenseSqlData(String sql, List<Object>paramList) {
        this.sql = sql;
        String[] params = new String[paramList.size()];
        for(int i = 0 ; i < paramList.size() ; i++){
            Object obj = paramList.get(i);
            if(obj == null){
                params[i] = null;
            }else{
                params[i] = obj.toString();
            }
        }
        this.params = params;
    }

    public String getSql() {
        return sql;
    }

    public String[] getParams() {
        return params;
    }

    /**
     * The array constructor keeps the caller's array and getParams returns it as is, while this
     * returns a new, modifiable list copy.
     */
    public List<Object> getParamList(){
        return new ArrayList<>(Arrays.asList(params));
    }

}
