package com.jalleto.android.data;

import com.jalleto.android.filter.Filter;
import com.jalleto.android.geometry.Envelope;

import java.util.ArrayList;

/**
 * ClassName: BaseMapDataSet
 * Description: 空间数据集基类：按ID、字段、矩形框和查询条件取数据
 */
@SuppressWarnings("rawtypes")
public abstract class BaseMapDataSet {

    /**
     * 根据ID查询
     *
     * @param id ID
     * @return 结果集
     */
    public abstract ArrayList fetch(int id);

    /**
     * 根据字段值查询
     *
     * @param name   字段名称
     * @param filter 字段值
     * @return 结果集
     */
    public abstract ArrayList fetch(String name, Object filter);

    /**
     * 根据矩形框查询
     *
     * @param envelope 矩形框
     * @return 结果集
     */
    public abstract ArrayList fetch(Envelope envelope);

    /**
     * 根据查询条件查询
     *
     * @param filter 查询条件
     * @return 结果集
     */
    public abstract ArrayList search(Filter filter);
}
