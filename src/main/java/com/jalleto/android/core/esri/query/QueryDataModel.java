/*
 * Abstract base for a queryable spatial data source. It holds the model name and spatial reference
 * given at construction. Subclasses implement lookup by feature ID, attribute searches, and
 * point-radius, polygon and envelope spatial queries, all of which wrap their hits in
 * QueryResultInfo. Each spatial query comes in a pair, with and without an extra attribute filter
 * string. QueryResultInfo calls back into queryGeometryByFeatid and queryAttributeByFeatid to fill
 * fields it was not given, so those two methods must work from a feature ID alone.
 */
package com.jalleto.android.core.esri.query;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.SpatialReference;

import java.util.List;
import java.util.Map;

/**
 * 描述：快速查询数据模型
 */
public abstract class QueryDataModel {
    /**
     * 空间库或要素类名称，perst为空间库名称，spatilite或online为要素类名称
     */
    private String modelName;
    /**
     * 空间参考
     */
    private SpatialReference spatialReference;
    /**
     * 属性库关联要素ID
     */
    static final String DEFAULT_RELATE_COLUMN = "FEATID";

    /**
     * 数据模式类别
     */
    public enum Type {
        /**
         * perst空间库
         */
        PERST,
        /**
         * sqlite文件数据库
         */
        SPATIALITE,
        /**
         * 在线服务
         */
        ONLINE
    }

    /**
     * Package-private, so only subclasses in this package can create models; neither argument is
     * checked, and both are stored as given.
     */
    QueryDataModel(String modelName, SpatialReference spatialReference) {
        this.modelName = modelName;
        this.spatialReference = spatialReference;
    }

    /**
     * 获取当前模型类别
     *
     * @return 模型类别
     */
    public abstract Type getModelType();

    /**
     * @return 返回当前模型名称
     */
    public String getModelName() {
        return modelName;
    }

    /**
     * QueryPerstDataModel tags every geometry it builds from stored coordinates with this
     * reference, so all its results share one spatial reference.
     */
    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    /**
     * 获取要素类名称
     *
     * @return 要素类名称
     */
    public abstract String getSpaceName();

    /**
     * 获取空间要素的几何图形
     *
     * @param featid 要素ID
     * @return 空间要素的几何图形
     */
    public abstract Geometry queryGeometryByFeatid(String featid);

    /**
     * 获取空间要素的属性表内容
     *
     * @param featid 要素ID
     * @return 属性表内容，key属性名称，value属性值
     */
    public abstract Map<String, Object> queryAttributeByFeatid(String featid);

    /**
     * 查询要素类中单个要素封装结果
     *
     * @param featid 要素ID
     * @return 查询结果
     */
    public abstract QueryResultInfo queryResultByFeatid(String featid);

    /**
     * 查询当前数据模型中属性内容返回结果
     *
     * @param toLike 查询词语，如查询：名称
     * @param toCond 数据库中的查询条件，如查询：NAME
     * @return 返回查询结果
     */
    public abstract QueryResultInfo queryResultByContent(String toLike, String toCond);

    /**
     * 查询当前数据模型中属性内容返回结果
     *
     * @param strWhere 具体的查询条件,如 NAME = '珠江'
     * @return 返回查询结果
     */
    public abstract List<QueryResultInfo> queryResultByCondition(String strWhere);

    /**
     * 空间查询，查询某个范围内的图形，范围为一个点周边的距离
     *
     * @param point 一个点坐标
     * @param len   半径范围
     * @return List_空间查询封装结果
     */
    public abstract List<QueryResultInfo> spatialQuery(Point point, double len);

    /**
     * 进行空间查询和属性过滤，查询某个范围内的图形，范围为一个点周边的距离，following strWhere
     *
     * @param point    一个点坐标
     * @param len      半径范围
     * @param strWhere 附加的属性过滤条件
     * @return List_空间查询封装结果
     */
    public abstract List<QueryResultInfo> spatialQuery(Point point, double len, String strWhere);

    /**
     * 空间查询，查询某个范围内的图形，范围为一个多边形，如果要查询相交或其他关系，在调用前面处理即可
     *
     * @param queryZone 一个多边形区域
     * @return List_空间查询封装结果
     */
    public abstract List<QueryResultInfo> spatialQuery(Polygon queryZone);

    /**
     * 进行空间查询和属性过滤，查询某个范围内的图形，范围为一个多边形，如果要查询相交或其他关系，在调用前面处理即可
     *
     * @param queryZone 一个多边形区域
     * @param strWhere  附加的属性过滤条件
     * @return List_空间查询封装结果
     */
    public abstract List<QueryResultInfo> spatialQuery(Polygon queryZone, String strWhere);

    /**
     * 空间查询，查询某个范围内的图形，范围为一个矩形
     *
     * @param envelope 一个矩形区域
     * @return List_空间查询封装结果
     */
    public abstract List<QueryResultInfo> spatialQuery(Envelope envelope);

    /**
     * 进行空间查询和属性过滤，查询某个范围内的图形，范围为一个矩形
     *
     * @param envelope 一个矩形区域
     * @param strWhere 附加的属性过滤条件
     * @return List_空间查询封装结果
     */
    public abstract List<QueryResultInfo> spatialQuery(Envelope envelope, String strWhere);
}
