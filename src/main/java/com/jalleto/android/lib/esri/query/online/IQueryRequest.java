package com.jalleto.android.lib.esri.query.online;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.jalleto.android.lib.esri.query.bean.QueryFeatureInfo;
import com.jalleto.android.lib.esri.query.bean.QueryLayerResult;
import com.jalleto.android.lib.esri.query.bean.SearchOnlineInfo;

import java.util.List;

/**
 * 在线查询请求接口
 */

public interface IQueryRequest {
    /**
     * 设置url前缀
     *
     * @param urlPrefix url前缀
     */
    void setUrlPrefix(String urlPrefix);

    /**
     * 根据业务id与objectid查询结果
     *
     * @param spaceName  空间区域名称
     * @param featureFid 要素fid
     * @param graphic    要素对象
     * @return 图形元素信息类
     */
    QueryFeatureInfo queryFeatureInfo(String spaceName, int layerId, String featureFid, Object graphic);

    /**
     * 查询分类下的结果
     *
     * @param cateId 查询的分类id
     * @return 对应分类下的查询结果
     */
    List<SearchOnlineInfo> querySearchList(String cateId);

    /**
     * 增加替换配置，查询时将替换原关键字
     *
     * @param key   配置的关键字
     * @param value 替换的关键字或创建对象的全称（例：com.jalleto.XXX）
     */
    void addReplaceConfig(String key, String value);

    /**
     * 根据图形与图层查询结果
     *
     * @param polygon 查询图形
     * @param tocId   图层的businessId
     * @return 根据面所在的图层查询结果
     */
    QueryLayerResult spatialQueryLayerList(Polygon polygon, String tocId);

    /**
     * 根据图形与图层查询结果
     *
     * @param polygon 查询图形
     * @param tocIds  图层的businessId
     * @return 根据面所在的图层查询结果
     */
    List<QueryLayerResult> spatialQueryLayerList(Polygon polygon, String... tocIds);

    /**
     * 根据图形与图层查询结果
     *
     * @param point 查询点
     * @param tocId 图层的businessId
     * @return 根据点所在的图层查询结果
     */
    QueryLayerResult spatialQueryLayerList(Point point, double radius, String tocId);

    /**
     * 根据点与图层查询结果
     *
     * @param point  查询点
     * @param tocIds 图层的businessId
     * @return 根据点所在的图层查询结果
     */
    List<QueryLayerResult> spatialQueryLayerList(Point point, double radius, String... tocIds);

    /**
     * 根据面与图层查询结果
     *
     * @param envelope 查询面
     * @param tocId    图层的businessId
     * @return 根据面所在的图层查询结果
     */
    QueryLayerResult spatialQueryLayerList(Envelope envelope, String tocId);

    /**
     * 根据面与图层查询结果
     *
     * @param envelope 查询面
     * @param tocIds   图层的businessId
     * @return 根据面所在的图层查询结果
     */
    List<QueryLayerResult> spatialQueryLayerList(Envelope envelope, String... tocIds);

    /**
     * 根据属性关键字与属性字段查询结果
     *
     * @param cateId      分类的关键字
     * @param queryFields 查询的属性字段
     * @return 根据属性关键字所在的属性字段查询结果
     */
    QueryLayerResult attributeQueryLayerList(String cateId, List<String> queryFields);
}
