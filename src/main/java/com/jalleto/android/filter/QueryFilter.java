package com.jalleto.android.filter;

/**
 * ClassName: QueryFilter
 * Description: 属性查询条件
 */
public class QueryFilter implements Filter {

    /**
     * Held only as text; nothing in this class checks or parses it.
     */
    private String whereClause;


    /**
     * 获取查询条件
     *
     * @return 查询条件<p/>
     */
    public String getWhereClause() {
        return whereClause;
    }

    /**
     * 设置查询条件
     *
     * @param whereClause sql
     */
    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }
}
