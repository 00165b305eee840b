package com.jalleto.android.core.sqlite.builder;

/**
 * 删除构造器接口
 *
 */
public interface IDeleteBuilder extends IBaseObjectBuilder {
    /**
     * 获取删除的对象
     *
     * @return
     */
    Object getObject();

    /**
     * 获取表名
     *
     * @return
     */
    String getTableName();

    /**
     * 获取where条件
     *
     * @return
     */
    String getWhereClause();

    /**
     * 获取where参数
     *
     * @return
     */
    String[] getWhereArgs();
}
