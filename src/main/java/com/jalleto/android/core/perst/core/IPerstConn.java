package com.jalleto.android.core.perst.core;

import com.jalleto.android.data.MapDataSet2;
import com.jalleto.android.geometry.Geometry;

/**
 * 数据库连接接口：管理数据库开关
 *
 */
public interface IPerstConn {
    /**
     * 打开数据库，返回对应的数据集
     */
    public MapDataSet2<Geometry> openDatabase();

    /**
     * 关闭数据库
     */
    public void closeDatabase();

}
