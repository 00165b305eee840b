/*
 * Declares the query operations that GMapView returns from getGmapQuery and builds as
 * GMapQueryImpl once the configuration has loaded. Spatial queries take a point with a search
 * distance, an envelope or a polygon. Each comes as a void form that reports through an
 * OnSpatialQueryListener, a form returning a flat list of QueryFeatureInfo, and a form returning
 * per-layer QueryLayerResult lists. Optional varargs narrow the targets: layer names in the
 * listener forms, online service IDs in the list forms. Keyword search has a returning form and a
 * listener form. setQueryType and setOnlineQueryConfig set the scope used by later queries.
 */
package com.jalleto.android.lib.esri;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.jalleto.android.lib.esri.query.OnSearchQueryListener;
import com.jalleto.android.lib.esri.query.OnSpatialQueryListener;
import com.jalleto.android.lib.esri.query.bean.QueryFeatureInfo;
import com.jalleto.android.lib.esri.query.bean.QueryLayerResult;
import com.jalleto.android.lib.esri.query.bean.SearchInfo;
import com.jalleto.android.lib.esri.query.bean.SearchTypeInfo;

import java.util.List;

/**
 * 地图查询接口
 */
public interface IGMapQuery {

    /**
     * A space followed by "@"; as an interface field it is public, static and final even without
     * the modifiers.
     */
    static final String SEARCH_SEPARATOR = " @";

    /**
     * 查询类型
     */
    public enum Type {
        /**
         * Query both online services and local data.
         */
        ALL, // 全部
        /**
         * Query online services only.
         */
        ONLINE, // 在线
        /**
         * Query local offline data only.
         */
        OFFLINE // 本地
    }

    /**
     * Selects one of the Type scopes for later queries.
     */
    void setQueryType(Type type);

    /**
     * 设置查询目标在线服务ID，多个ID之间用英文分号分隔
     * </p>
     * 默认查询全部可查询图层
     *
     * @param id 在线服务ID
     */
    void setOnlineQueryConfig(String id);

    /**
     * Takes a service map ID and a search configuration string as given; the doc comments say
     * nothing about how they are applied.
     */
    void addReplaceConfig(String servicesMapId, String searchConfig);

    /**
     * Listener form: the results arrive through the listener instead of being returned.
     */
    void spatialQueryList(OnSpatialQueryListener listener, Point point, double distance);

    /**
     * Calling without layer names resolves to the three-argument overload above, because Java
     * prefers a non-varargs method that matches.
     */
    void spatialQueryList(OnSpatialQueryListener listener, Point point, double distance, String... queryLayerNames);

    /**
     * Listener form of the envelope query across all queryable layers.
     */
    void spatialQueryList(OnSpatialQueryListener listener, Envelope envelope);

    /**
     * Listener form of the envelope query limited to the named layers.
     */
    void spatialQueryList(OnSpatialQueryListener listener, Envelope envelope, String... queryLayerNames);

    /**
     * Listener form of the polygon query across all queryable layers.
     */
    void spatialQueryList(OnSpatialQueryListener listener, Polygon polygon);

    /**
     * Listener form of the polygon query limited to the named layers.
     */
    void spatialQueryList(OnSpatialQueryListener listener, Polygon polygon, String... queryLayerNames);

    /**
     * 点选几何查询
     *
     * @param pt       空间点对象
     * @param distance 查询距离
     * @return 查询要素信息列表
     */
    List<QueryFeatureInfo> spatialQueryFeatureList(Point pt, double distance);

    /**
     * 点选几何查询
     *
     * @param pt        空间点对象
     * @param distance  查询距离
     * @param onlineIds 查询目标在线服务ID，多个ID之间用英文分号分隔
     * @return 查询要素信息列表
     */
    List<QueryFeatureInfo> spatialQueryFeatureList(Point pt, double distance, String... onlineIds);

    /**
     * 矩形框查询
     *
     * @param envelope 矩形对象
     * @return 查询要素信息列表
     */
    List<QueryFeatureInfo> spatialQueryFeatureList(Envelope envelope);

    /**
     * 矩形框查询
     *
     * @param envelope  矩形对象
     * @param onlineIds 查询目标在线服务ID，多个ID之间用英文分号分隔
     * @return 查询要素信息列表
     */
    List<QueryFeatureInfo> spatialQueryFeatureList(Envelope envelope, String... onlineIds);

    /**
     * 多边形查询
     *
     * @param polygon 多边形对象
     * @return 查询要素信息列表
     */
    List<QueryFeatureInfo> spatialQueryFeatureList(Polygon polygon);

    /**
     * 几何查询
     *
     * @param polygon   多边形对象
     * @param onlineIds 查询目标在线服务ID，多个ID之间用英文分号分隔
     * @return 查询要素信息列表
     */
    List<QueryFeatureInfo> spatialQueryFeatureList(Polygon polygon, String... onlineIds);

    /**
     * 点选几何查询
     *
     * @param pt       空间点对象
     * @param distance 查询距离
     * @return 查询要素信息列表
     */
    List<QueryLayerResult> spatialQueryLayerList(Point pt, double distance);

    /**
     * 点选几何查询
     *
     * @param pt        空间点对象
     * @param distance  查询距离
     * @param onlineIds 查询目标在线服务ID，多个ID之间用英文分号分隔
     * @return 查询要素信息列表
     */
    List<QueryLayerResult> spatialQueryLayerList(Point pt, double distance, String... onlineIds);

    /**
     * 矩形框查询
     *
     * @param envelope 矩形对象
     * @return 查询要素信息列表
     */
    List<QueryLayerResult> spatialQueryLayerList(Envelope envelope);

    /**
     * 矩形框查询
     *
     * @param envelope  矩形对象
     * @param onlineIds 查询目标在线服务ID，多个ID之间用英文分号分隔
     * @return 查询要素信息列表
     */
    List<QueryLayerResult> spatialQueryLayerList(Envelope envelope, String... onlineIds);

    /**
     * 多边形查询
     *
     * @param polygon 多边形对象
     * @return 查询要素信息列表
     */
    List<QueryLayerResult> spatialQueryLayerList(Polygon polygon);

    /**
     * 多边形查询
     *
     * @param polygon   多边形对象
     * @param onlineIds 查询目标在线服务ID，多个ID之间用英文分号分隔
     * @return 查询要素信息列表
     */
    List<QueryLayerResult> spatialQueryLayerList(Polygon polygon, String... onlineIds);

    /**
     * 关键字查询
     *
     * @param queryContent    查询内容
     * @param searchTypeInfos 查询类型列表，若无，将进行配置查询
     * @return 查询结果列表
     */
    List<SearchInfo> querySearchList(String queryContent, List<SearchTypeInfo> searchTypeInfos);

    /**
     * 关键字查询
     *
     * @param onSearchQueryListener 查询结果回调
     * @param queryContent          查询内容
     * @param searchTypeInfos       查询类型列表，若无，将进行配置查询
     */
    void querySearchList(OnSearchQueryListener onSearchQueryListener, String queryContent, List<SearchTypeInfo> searchTypeInfos);

}
