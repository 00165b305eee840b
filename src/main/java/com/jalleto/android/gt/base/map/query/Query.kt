/*
 * Query is the base for map query engines: it keeps shared settings and declares the query calls
 * that subclasses implement. The settings are the server type (default ESRI), the query type
 * (default ALL), an optional mask polygon and a gmapServer string, which subclasses read through
 * protected getters. Each request has a synchronous form that returns results directly and is
 * documented to run off the main thread, and an asynchronous form that reports through success or
 * error callbacks. The overloads vary by single-layer QueryParams or batch QueryBatchParams and by
 * an optional explicit URL, and queryRest sends QueryRestParams to an ArcGIS REST URL.
 */
package com.jalleto.android.gt.base.map.query

import com.fasterxml.jackson.core.JsonProcessingException
import com.jalleto.android.core.base.coord.geometry.Polygon
import org.json.JSONException
import org.locationtech.jts.io.ParseException

/**
 * 地图查询抽象类
 *
 */
abstract class Query {
    protected var serverType: ServerType = ServerType.ESRI
    internal var queryType = QueryType.ALL
    internal var maskPolygon: Polygon? = null
    /**
     * This can be assigned only through internal access; subclasses read it through getGmapServer,
     * and it stays null until assigned.
     */
    internal var gmapServer: String? = null

    protected fun getGmapServer(): String? {
        return gmapServer
    }

    protected fun getQueryType(): QueryType {
        return queryType
    }

    fun setQueryType(type: QueryType) {
        queryType = type
    }

    protected fun getMaskPolygon(): Polygon? {
        return maskPolygon
    }

    fun setMaskPolygon(polygon: Polygon?) {
        maskPolygon = polygon
    }

    internal fun setServerType(serverType: ServerType?) {
        // A null argument resets the type to ESRI instead of storing null, so getServerType never
        // returns null.
        this.serverType = serverType ?: ServerType.ESRI
    }

    internal fun getServerType(): ServerType {
        return serverType
    }

    /**
     * 同步查询，需要在子线程中执行
     * @param params 查询参数
     */
    @Throws(JsonProcessingException::class, JSONException::class, ParseException::class)
    abstract fun query(params: QueryParams): FeatureSet

    /**
     * 异步查询
     */
    abstract fun queryAsync(
        params: QueryParams,
        success: ((FeatureSet) -> Unit),
        error: ((Exception) -> Unit)
    )

    /**
     * 同步查询，需要在子线程中执行
     */
    @Throws(JsonProcessingException::class, JSONException::class, ParseException::class)
    abstract fun query(params: QueryBatchParams): List<FeatureSet>

    /**
     * 异步查询
     */
    abstract fun queryAsync(
        params: QueryBatchParams,
        success: ((List<FeatureSet>) -> Unit),
        error: ((Exception) -> Unit)
    )

    /**
     * 同步查询，需要在子线程中执行，针对具体指定的URL进行查询
     */
    @Throws(JsonProcessingException::class, JSONException::class, ParseException::class)
    abstract fun query(url: String?, params: QueryParams): FeatureSet

    /**
     * 异步查询，针对具体指定的URL进行查询
     */
    abstract fun queryAsync(
        url: String?,
        params: QueryParams,
        success: ((FeatureSet) -> Unit),
        error: ((Exception) -> Unit)
    )

    /**
     * 同步查询，需要在子线程中执行，针对具体指定的URL进行查询
     */
    @Throws(JsonProcessingException::class, JSONException::class, ParseException::class)
    abstract fun query(url: String?, params: QueryBatchParams): List<FeatureSet>

    /**
     * 异步查询，针对具体指定的URL进行查询
     */
    abstract fun queryAsync(
        url: String?,
        params: QueryBatchParams,
        success: ((List<FeatureSet>) -> Unit),
        error: ((Exception) -> Unit)
    )

    /**
     * 使用arcgis rest接口直接查询
     */
    @Throws(JsonProcessingException::class, JSONException::class)
    abstract fun queryRest(url: String, params: QueryRestParams): FeatureSet

    /**
     * 使用arcgis rest接口直接查询
     */
    abstract fun queryRestAsync(
        url: String,
        params: QueryRestParams,
        success: ((FeatureSet) -> Unit),
        error: ((Exception) -> Unit)
    )

    /**
     * This is the value held in queryType and returned to subclasses by getQueryType; a new Query
     * starts at ALL.
     */
    enum class QueryType {
        ONLINE,
        OFFLINE,
        ALL
    }
}
