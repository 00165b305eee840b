package com.jalleto.android.core.gdal;

import com.jalleto.android.core.base.coord.geometry.Envelope;
import com.jalleto.android.core.base.coord.geometry.Geometry;
import com.jalleto.android.core.gdal.bean.ShapeFeatureInfo;
import com.jalleto.android.core.gdal.bean.ShapeResultInfo;

/**
 * 特征行接口类
 */
public interface FeatureController {
    /**
     * 创建特征行
     */
    boolean createFeature(ShapeFeatureInfo feature);

    /**
     * 删除特征行
     */
    boolean deleteFeature(ShapeFeatureInfo feature);

    /**
     * 替换特征行
     */
    boolean replaceFeature(ShapeFeatureInfo feature);

    /**
     * 查询所有的特征行
     */
    FeatureCursor queryAll();

    /**
     * 查询所有的特征行
     */
    ShapeResultInfo queryAllData();

    /**
     * 根据属性条件查询特征行
     *
     * @param attrFilter 属性过滤条件
     */
    FeatureCursor queryByAttrFilter(String attrFilter);

    /**
     * 根据属性条件查询特征行
     *
     * @param attrFilter 属性过滤条件
     */
    ShapeResultInfo queryDataByAttrFilter(String attrFilter);

    /**
     * 根据空间条件查询特征行
     *
     * @param spatialFilter 空间过滤条件
     */
    FeatureCursor queryBySpatialFilter(Geometry spatialFilter);

    /**
     * 根据空间条件查询特征行
     *
     * @param spatialFilter 空间过滤条件
     */
    ShapeResultInfo queryDataBySpatialFilter(Geometry spatialFilter);

    /**
     * 根据空间条件查询特征行
     *
     * @param rectFilter 范围过滤条件
     */
    FeatureCursor queryByRectFilter(Envelope rectFilter);

    /**
     * 根据空间条件查询特征行
     *
     * @param rectFilter 范围过滤条件
     */
    ShapeResultInfo queryDataByRectFilter(Envelope rectFilter);

    /**
     * 根据属性条件和空间条件查询特征行
     *
     * @param attrFilter    属性过滤条件
     * @param spatialFilter 空间过滤条件
     * @param rectFilter    范围过滤条件
     */
    FeatureCursor query(String attrFilter, Geometry spatialFilter, Envelope rectFilter);

    /**
     * 根据属性条件和空间条件查询特征行
     *
     * @param attrFilter    属性过滤条件
     * @param spatialFilter 空间过滤条件
     * @param rectFilter    范围过滤条件
     */
    ShapeResultInfo queryData(String attrFilter, Geometry spatialFilter, Envelope rectFilter);

    /**
     * 提交数据库改变的内容
     */
    void commit();
}
