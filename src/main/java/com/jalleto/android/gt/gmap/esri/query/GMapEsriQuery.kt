/*
 * Answers feature queries for map layers and turns the results into FeatureSet objects. It reads
 * the offline models and online server bindings from a GMapConfig. A layer with no URL, no
 * business binding, or a forced offline mode is served from a local Spatialite or Perst model
 * through SQL-like FEATID conditions or a spatial polygon query. Otherwise it posts to the single
 * or batch spatial-query endpoint and parses the Jackson response into features. Both paths keep
 * only features that lie within or intersect the optional mask polygon. Each async variant runs
 * its blocking counterpart through ThreadRunUtils and passes the result or the exception to the
 * callbacks.
 */
package com.jalleto.android.gt.gmap.esri.query

import android.text.TextUtils
import com.esri.arcgisruntime.geometry.GeometryEngine
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.BooleanNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.esri.query.QueryDataModel
import com.jalleto.android.core.esri.query.QueryPerstDataModel
import com.jalleto.android.core.esri.query.QueryResultInfo
import com.jalleto.android.core.esri.query.QuerySpatialiteDataModel
import com.jalleto.android.core.esri.utils.GisEsriGeometryUtils
import com.jalleto.android.core.network.HttpUtils
import com.jalleto.android.core.network.bean.HttpTextEntity
import com.jalleto.android.core.perst.SdPerstOpenHelper
import com.jalleto.android.gt.base.map.query.Feature
import com.jalleto.android.gt.base.map.query.FeatureSet
import com.jalleto.android.gt.base.map.query.Field
import com.jalleto.android.gt.base.map.query.Query
import com.jalleto.android.gt.base.map.query.QueryBatchParams
import com.jalleto.android.gt.base.map.query.QueryParams
import com.jalleto.android.gt.base.map.query.QueryRestParams
import com.jalleto.android.gt.base.map.query.ServerType
import com.jalleto.android.gt.base.map.utils.GeometryUtils
import com.jalleto.android.gt.base.map.utils.JacksonUtils
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.gmap.esri.GMapConfig
import com.jalleto.android.gt.gmap.esri.R
import com.jalleto.android.lib.esri.sqlite.GMobileSqliteDao
import com.jalleto.android.lib.esri.sqlite.IGMobileSqliteDao
import org.json.JSONArray
import org.json.JSONObject

/**
 * 解析查询后的结果，将数据封装为FeatureSet
 *
 */
class GMapEsriQuery : Query {

    /**
     * Source of all layer metadata: offline relations, business ids, field lists, titles, aliases,
     * application and scene ids.
     */
    private val gmapConfig: GMapConfig
    /**
     * One offline query model per configured relation; queryOfflineModel finds entries here by
     * comparing modelName with a layer's relate id.
     */
    private val offlineQuery: ArrayList<QueryDataModel>

    /**
     * Builds the config from the DAO and then creates the offline models, so later offline queries
     * never open data files themselves.
     */
    constructor(mobileDao: IGMobileSqliteDao) {
        this.gmapConfig = GMapConfig(mobileDao)
        // 实例化离线查询类
        offlineQuery = ArrayList()
        // Relations whose spaceDataType is neither SPACE_DATA_TYPE_SPATIALITE (0) nor
        // SPACE_DATA_TYPE_PERST (1) match no branch and get no model, so their layers later fail
        // with the no-query-config message.
        for (dataModelConfig in gmapConfig.getLayerTableRelation()) {
            when (dataModelConfig.spaceDataType) {
                // A Spatialite relation joins a space table and an attribute table, each with its
                // own file, table, relate column and password.
                SPACE_DATA_TYPE_SPATIALITE -> {
                    offlineQuery.add(
                            QuerySpatialiteDataModel(
                                    dataModelConfig.relateId, null,
                                    dataModelConfig.spaceDataFile,
                                    dataModelConfig.spaceTableName,
                                    dataModelConfig.spaceRelateColumn,
                                    dataModelConfig.spaceDataPass,
                                    dataModelConfig.attrDataFile,
                                    dataModelConfig.attrTableName,
                                    dataModelConfig.attrRelateColumn,
                                    dataModelConfig.attrDataPass)
                    )
                }
                // A Perst relation has no space table or relate column; its geometry type comes
                // from the configured type name.
                SPACE_DATA_TYPE_PERST -> {
                    offlineQuery.add(
                            QueryPerstDataModel(
                                    dataModelConfig.relateId, null,
                                    dataModelConfig.spaceDataFile,
                                    dataModelConfig.attrDataFile,
                                    dataModelConfig.attrTableName,
                                    dataModelConfig.attrRelateColumn,
                                    dataModelConfig.attrDataPass,
                                    SdPerstOpenHelper.Type.getTypeByName(dataModelConfig.spaceGeometryType))
                    )
                }
            }
        }
    }

    /**
     * Opens a GMobileSqliteDao with the application context and the given config string, then uses
     * the DAO constructor.
     */
    constructor(config: String) : this(GMobileSqliteDao(AppData.getContext(), config))

    /**
     * Uses the gmapServer property as the URL; when it is null this only logs, and the URL
     * overload then falls back to offline querying.
     */
    override fun query(params: QueryParams): FeatureSet {
        if (gmapServer == null) {
            LogUtils.d(getString(R.string.gmap_esri_error_gmap_server))
        }
        return query(gmapServer, params)
    }

    /**
     * Runs query(params) off the caller's thread; any exception is printed and handed to error
     * instead of being thrown.
     */
    override fun queryAsync(
        params: QueryParams,
        success: (resultData: FeatureSet) -> Unit,
        error: (e: Exception) -> Unit
    ) {
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, FeatureSet>() {
            override fun doInBackground(vararg args: Void): FeatureSet? {
                return query(params)
            }
        }, { result -> success(result) }, { e ->
            e.printStackTrace()
            error(e)
        })
    }

    /**
     * Queries one layer and returns one FeatureSet, offline or online, depending on the URL, the
     * layer's business bindings and queryType.
     */
    override fun query(url: String?, params: QueryParams): FeatureSet {
        val serverInfoList = gmapConfig.getLayerBusinessInfo(params.layer)
        val featureSetList: MutableList<FeatureSet>
        // The offline branch below is taken when the URL is empty, the layer has no business
        // binding, or queryType is OFFLINE; if queryType is ONLINE at that point, the call throws
        // instead.
        var postResult: FeatureSet?
        if (TextUtils.isEmpty(url) || serverInfoList.isEmpty() || queryType == QueryType.OFFLINE) {
            if (queryType == QueryType.ONLINE) {
                throw RuntimeException("在线查询，不能支持离线操作")
            } else {
                val dataModel = queryOfflineModel(params.layer)
                if (dataModel == null) {
                    throw RuntimeException(getString(R.string.gmap_esri_error_no_query_config, params.layer))
                } else {
                    // Turns the id list into a FEATID IN condition; for ids a and O'Neil it
                    // becomes FEATID in ('a', 'O''Neil').
                    var conditionOther: String? = null
                    if (!params.idList.isEmpty()) {
                        var ids = ""
                        for (id in params.idList) {
                            val quoted = quoteSqlString(id)
                            ids += if (TextUtils.isEmpty(ids)) quoted else ", $quoted"
                        }
                        conditionOther = "FEATID in ($ids)"
                    }
                    // 查询本地数据
                    if (params.polygon == null) {
                        // Without a polygon, the ids are the only filter; an empty id list here
                        // means there is nothing to query by.
                        if (conditionOther == null) {
                            throw RuntimeException(getString(R.string.gmap_esri_error_no_coordinate_or_featid))
                        } else {
                            // A null result from the model is treated as no rows, so the
                            // FeatureSet is built with an empty feature list.
                            val conditionsInfoList = dataModel.queryResultByCondition(conditionOther) ?: ArrayList()
                            postResult = offlineResultToFeatureSet(dataModel.modelName, params.layer, conditionsInfoList)
                        }
                    } else {
                        // The GIS polygon is converted to an Esri polygon; conditionOther, when
                        // not null, narrows the spatial hits to the given FEATIDs.
                        val resultList = dataModel.spatialQuery(
                                GisEsriGeometryUtils.gisPolygon2EsriPolygon(params.polygon, null), conditionOther)
                                ?: ArrayList()
                        postResult = offlineResultToFeatureSet(dataModel.modelName, params.layer, resultList)
                    }
                }
            }
        } else {
            // The application and scene ids are checked before any request, so a missing value
            // fails without network traffic.
            val appId = gmapConfig.applicationId
                ?: throw RuntimeException(getString(R.string.gmap_esri_error_no_application_id))
            val sceneId = gmapConfig.sceneId
                ?: throw RuntimeException(getString(R.string.gmap_esri_error_no_scene_id))
            // 在线查询
            val coordinate = geometryToParams(params.polygon)
            // The coordinate string holds the polygon rings JSON and featIds is a comma list; at
            // least one of them must be present.
            val featIds = idListToParams(params.idList)
            if (coordinate == null && featIds == null) {
                throw RuntimeException(getString(R.string.gmap_esri_error_no_coordinate_or_featid, params.layer))
            }

            featureSetList = ArrayList()
            // Each business binding of the layer becomes its own POST, and all of the requests
            // share the coordinate and id filters.
            for (serverInfo in serverInfoList) {
                val postUrl = url + SINGLE_QUERY_URL
                val postParams = arrayListOf(
                        HttpTextEntity("applicationId", appId),
                        HttpTextEntity("sceneId", sceneId),
                        HttpTextEntity("bisLayerId", serverInfo.businessId)
                )
                // Optional fields are only added when present, so the server sees no empty
                // coordinate, featId or layerId values.
                if (coordinate != null) {
                    postParams.add(HttpTextEntity("coordinate", coordinate))
                }
                if (featIds != null) {
                    postParams.add(HttpTextEntity("featId", featIds))
                }
                if (serverInfo.layerId != null) {
                    postParams.add(HttpTextEntity("layerId", serverInfo.layerId))
                }
                // serverType is sent only for non-ESRI servers; ESRI is treated as the default.
                if (serverType != ServerType.ESRI) {
                    postParams.add(HttpTextEntity("serverType", serverType.code))
                }
                // post throws on network errors and on a false success flag, so an exception
                // aborts the whole layer query.
                val jsonNode = post(postUrl, postParams)

                if ((jsonNode.get("success") as BooleanNode).asBoolean()) {
                    // The alias lookup uses the business id, falling back to the layer name when
                    // the binding has none.
                    featureSetList.add(jsonArrayToFeatureSet(params.layer, serverInfo.businessId
                            ?: params.layer, serverInfo.layerId,
                            jsonNode.get("result") as ArrayNode))
                } else {
                    throw RuntimeException("${params.layer}：${jsonNode.get("message")}")
                }
            }
            // 合并要素集
            postResult = featureSetList[0]
            // The first binding's FeatureSet is kept and the features of later bindings are
            // appended to it, so the table name, description and fields all come from the first
            // binding.
            for (i in 1 until featureSetList.size) {
                postResult.featureList.addAll(featureSetList[i].featureList)
            }
        }
        return postResult!!
    }

    /**
     * Background variant of query(url, params), using the same callback contract as the other
     * async methods.
     */
    override fun queryAsync(
        url: String?,
        params: QueryParams,
        success: (resultData: FeatureSet) -> Unit,
        error: (e: Exception) -> Unit
    ) {
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, FeatureSet>() {
            override fun doInBackground(vararg args: Void): FeatureSet? {
                return query(url, params)
            }
        }, { result -> success(result) }, { e ->
            e.printStackTrace()
            error(e)
        })
    }

    /**
     * Batch form of query(params), passing gmapServer on as the URL, which may be null.
     */
    override fun query(params: QueryBatchParams): List<FeatureSet> {
        if (gmapServer == null) {
            LogUtils.d(getString(R.string.gmap_esri_error_gmap_server))
        }
        return query(gmapServer, params)
    }

    /**
     * Runs the batch query off the caller's thread and reports the list or the exception through
     * the callbacks.
     */
    override fun queryAsync(
        params: QueryBatchParams,
        success: (resultData: List<FeatureSet>) -> Unit,
        error: (e: Exception) -> Unit
    ) {
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, List<FeatureSet>>() {
            override fun doInBackground(vararg args: Void): List<FeatureSet>? {
                return query(params)
            }
        }, { result -> success(result) }, { e ->
            e.printStackTrace()
            error(e)
        })
    }

    /**
     * Queries several layers that share one optional polygon; offline layers are answered one by
     * one, and all online layers go into one batch request.
     */
    override fun query(url: String?, params: QueryBatchParams): List<FeatureSet> {
        // An empty layer list returns an empty list at once, before any config lookup or request.
        if (params.layerList.isEmpty()) {
            return emptyList()
        }

        // Without a polygon, every layer must bring ids; this is checked up front so no partial
        // work is done.
        if (params.polygon == null) {
            for (layerData in params.layerList) {
                if (layerData.idList.isEmpty()) {
                    throw RuntimeException(getString(R.string.gmap_esri_error_no_coordinate_or_featid, layerData.layer))
                }
            }
        }

        // Online results are collected here first so they can be put ahead of the offline ones at
        // the end.
        var postResultListTemp: ArrayList<FeatureSet>
        val postResultList = ArrayList<FeatureSet>()

        val coordinate = geometryToParams(params.polygon)
        // 多图层
        val layerParams = JSONArray()
        // Each layer picks offline or online by the same rule as the single-layer query, but a
        // layer without an offline model is only logged and skipped here.
        for (layerData in params.layerList) {
            val serverInfoList = gmapConfig.getLayerBusinessInfo(layerData.layer)

            if (TextUtils.isEmpty(url) || serverInfoList.isEmpty() || queryType == QueryType.OFFLINE) {
                // When queryType is ONLINE and the layer cannot go online, the layer is skipped
                // without an error.
                if (queryType != QueryType.ONLINE) {
                    val dataModel = queryOfflineModel(layerData.layer)
                    if (dataModel == null) {
                        LogUtils.d(TAG, getString(R.string.gmap_esri_error_no_query_config, layerData.layer))
                    } else {
                        // Same FEATID IN building and quote doubling as in the single-layer query.
                        var conditionOther: String? = null
                        if (!layerData.idList.isEmpty()) {
                            var ids = ""
                            for (id in layerData.idList) {
                                val quoted = quoteSqlString(id)
                                ids += if (TextUtils.isEmpty(ids)) quoted else ", $quoted"
                            }
                            conditionOther = "FEATID in ($ids)"
                        }
                        // 查询本地数据
                        if (params.polygon == null) {
                            // Only reached when the up-front id check passed, since a polygon-less
                            // batch already requires ids for every layer.
                            if (conditionOther == null) {
                                throw RuntimeException(getString(R.string.gmap_esri_error_no_coordinate_or_featid))
                            } else {
                                val conditionsInfoList =
                                        dataModel.queryResultByCondition(conditionOther) ?: ArrayList()
                                postResultList.add(
                                        offlineResultToFeatureSet(dataModel.modelName, layerData.layer, conditionsInfoList)
                                )
                            }
                        } else {
                            // The shared polygon is converted once per offline layer and combined
                            // with that layer's id condition.
                            val resultList =
                                    dataModel.spatialQuery(
                                            GisEsriGeometryUtils.gisPolygon2EsriPolygon(params.polygon, null),
                                            conditionOther) ?: ArrayList()
                            postResultList.add(
                                    offlineResultToFeatureSet(dataModel.modelName, layerData.layer, resultList)
                            )
                        }
                    }
                }
            } else {
                // Missing application or scene ids abort the whole batch, even if other layers
                // were already answered offline.
                val appId = gmapConfig.applicationId
                    ?: throw RuntimeException(getString(R.string.gmap_esri_error_no_application_id))
                val sceneId = gmapConfig.sceneId
                    ?: throw RuntimeException(getString(R.string.gmap_esri_error_no_scene_id))

                // 解析要查询的图层
                val featIds = idListToParams(layerData.idList)
                // One request object per business binding is appended to layerParams, so one layer
                // may add several entries.
                for (serverInfo in serverInfoList) {
                    val layer = JSONObject()
                    layer.put("applicationId", appId)
                    layer.put("sceneId", sceneId)
                    layer.put("bisLayerId", serverInfo.businessId)
                    if (featIds != null) {
                        layer.put("featId", featIds)
                    }
                    if (serverInfo.layerId != null) {
                        layer.put("layerId", serverInfo.layerId)
                    }
                    if (serverType != ServerType.ESRI) {
                        layer.put("serverType", serverType.code)
                    }
                    layerParams.put(layer)
                }
            }
        }
        // 打包参数
        if (layerParams.length() != 0) {
            // The coordinate goes once at the top level, while the layers array carries the
            // per-binding fields.
            val postUrl = url + MULTI_QUERY_URL
            val postParams = arrayListOf(
                    HttpTextEntity("layers", layerParams.toString())
            )
            if (coordinate != null) {
                postParams.add(HttpTextEntity("coordinate", coordinate))
            }
            // post  参数
            val postData = post(postUrl, postParams)

            // The response is an object keyed by business id; keys with no mapped layer, or whose
            // values are not objects, are ignored.
            postResultListTemp = ArrayList()
            for (dataKey in postData.fieldNames()) {
                // Maps the returned business id back to the configured layer, which is used as the
                // FeatureSet table.
                val layerId = gmapConfig.getLayerByBusinessId(dataKey)
                if (layerId != null && postData[dataKey] is ObjectNode) {
                    val data = postData[dataKey] as ObjectNode
                    // A per-layer false success aborts the whole batch with that layer's message,
                    // discarding the results already gathered.
                    if ((data.get("success") as BooleanNode).asBoolean()) {
                        // Entries whose result is not an array are skipped without an error.
                        if (data.get("result") is ArrayNode) {
                            val objectJson: JSONObject?
                            val index = postResultListTemp.size
                            // The layerId is taken by position: the nth parsed result uses the nth
                            // request object, falling back to null once the requests run out.
                            if (index < layerParams.length()) {
                                objectJson = layerParams.optJSONObject(index)
                            } else {
                                objectJson = null
                            }
                            // optString returns an empty string rather than null when that request
                            // object had no layerId.
                            if (objectJson != null) {
                                postResultListTemp.add(jsonArrayToFeatureSet(layerId, dataKey, objectJson.optString("layerId"), data.get("result") as ArrayNode))
                            } else {
                                // 取不到对应的图层参数时，layerId 为空
                                postResultListTemp.add(jsonArrayToFeatureSet(layerId, dataKey, null, data.get("result") as ArrayNode))
                            }
                        }
                    } else {
                        throw RuntimeException("$layerId：${data.get("message")}")
                    }
                }
            }
            // 数据顺序调整，将在线数据放到前面，本地数据放到后面
            postResultList.addAll(0, postResultListTemp)
        }
        // Online FeatureSets come first, followed by the offline ones in layer order.
        return postResultList
    }

    override fun queryAsync(
        url: String?,
        params: QueryBatchParams,
        success: (resultData: List<FeatureSet>) -> Unit,
        error: (e: Exception) -> Unit
    ) {
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, List<FeatureSet>>() {
            override fun doInBackground(vararg args: Void): List<FeatureSet>? {
                return query(url, params)
            }
        }, { result -> success(result) }, { e ->
            e.printStackTrace()
            error(e)
        })
    }

    /**
     * Runs a query against a REST layer endpoint by posting form fields to url/query and parsing
     * the JSON reply.
     */
    override fun queryRest(url: String, params: QueryRestParams): FeatureSet {
        // 封装请求参数
        val requestParams = ArrayList<HttpTextEntity>()
        // f=pjson asks the REST service for JSON, which is parsed with ObjectMapper below.
        requestParams.add(HttpTextEntity("f", "pjson"))
        // The flag and outFields are always sent; where is sent only when it is not null.
        requestParams.add(HttpTextEntity("returnGeometry", params.isReturnGeometry.toString()))
        requestParams.add(HttpTextEntity("outFields", params.outFields))
        if (params.where != null) {
            requestParams.add(HttpTextEntity("where", params.where))
        }
        // Only polygons are supported; any other geometry type throws before a request is made.
        val geometry = params.geometry
        if (geometry != null) {
            if (geometry is Polygon) {
                // GeoJSON polygon coordinates are already a list of rings of [x, y] pairs, so they
                // are reused as the Esri rings array.
                val geoJsonStr = geometry.toGeoJson()
                val coordinate = JSONObject(geoJsonStr).optJSONArray("coordinates")
                requestParams.add(HttpTextEntity("geometryType", "esriGeometryPolygon"))
                val geometryJson = JSONObject()
                geometryJson.put("rings", coordinate)
                requestParams.add(HttpTextEntity("geometry", geometryJson.toString()))
            } else {
                throw RuntimeException(AppData.getContext().getString(R.string.gmap_esri_error_no_support_geometry))
            }
        }
        // The query path is appended to the layer URL, so the URL must be the layer endpoint with
        // no trailing query part.
        val queryUrl = "$url/query"
        var result: String
        // A network failure is logged with the request and rethrown as the localized connection
        // error, hiding the cause.
        try {
            result = HttpUtils.post(queryUrl, requestParams)
        } catch (e: Exception) {
            MapView.writeLog(queryUrl, requestParams, e.message ?: "")
            throw RuntimeException(getString(R.string.gmap_esri_error_net_conn))
        }

        // Successful responses are logged too, before parsing.
        MapView.writeLog(queryUrl, requestParams, result)

        val jsonNode = ObjectMapper().readTree(result)
        // The service reports failures inside an error object; its message text becomes the
        // exception message.
        if (jsonNode.has("error")) {
            throw RuntimeException("查询rest图层报错，${jsonNode["error"]["message"].textValue()}")
        } else {
            // 解析返回的数据
            return EsriFeatureSet(url, jsonNode)
        }
    }

    /**
     * Background variant of queryRest that passes the result or exception to the callbacks.
     */
    override fun queryRestAsync(
        url: String,
        params: QueryRestParams,
        success: (resultData: FeatureSet) -> Unit,
        error: (e: Exception) -> Unit
    ) {
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, FeatureSet>() {
            override fun doInBackground(vararg args: Void): FeatureSet? {
                return queryRest(url, params)
            }
        }, { result -> success(result) }, { e ->
            e.printStackTrace()
            error(e)
        })
    }

    ///////////////////////////////////////////////////////////////////////////
    // 离线查询操作 offline query
    ///////////////////////////////////////////////////////////////////////////

    private fun queryOfflineModel(layer: String): QueryDataModel? {
        // Maps the layer to its relate id and returns the offline model whose modelName matches;
        // null when either lookup fails.
        val modelName = gmapConfig.getRelateIdByLayer(layer) ?: return null
        // 解析modelName 的名称获取离线查询类
        for (dataModel in offlineQuery) {
            if (modelName == dataModel.modelName) {
                return dataModel
            }
        }
        return null
    }

    /**
     * 将离线查询的结果转换为FeatureSet
     *
     * @param conditionsInfoList 条件查询结果
     * @return 要素集合
     */
    private fun offlineResultToFeatureSet(modelId: String, layerId: String, conditionsInfoList: List<QueryResultInfo>): FeatureSet {
        // Fields and the title field come from the layer config, not from the query result, so
        // every feature shares one schema.
        val fieldControlList = gmapConfig.getFieldListByLayer(layerId)
        val titleField = gmapConfig.getTitleFieldByLayer(layerId)
        // The description prefers the model's offline description and falls back to the layer
        // alias, then to an empty string.
        var queryDesc = gmapConfig.getOfflineQueryDescription(modelId)
        if (queryDesc == null) {
            queryDesc = gmapConfig.getLayerAlias(layerId, null, false) ?: ""
        }

        // Each configured column becomes a Field with its display name and dictionary type.
        val fieldList = ArrayList<Field>()
        for (fieldControl in fieldControlList) {
            fieldList.add(Field(fieldControl.columnName, fieldControl.columnType,
                    fieldControl.displayName, fieldControl.dictType))
        }
        val featureList = ArrayList<Feature>()
        // The FeatureSet wraps featureList itself, so features added below appear in it without
        // copying.
        val featureSet = FeatureSet(layerId, queryDesc, fieldList, featureList)
        // 解析查询结果
        for (info in conditionsInfoList) {
            // Each row is wrapped in a GMapQueryFeature using the layer's field controls, title
            // field and config.
            val feature = GMapQueryFeature(info, fieldControlList, titleField, gmapConfig)
            val featureGeometry = feature.geometry
            // The mask is read once per feature; when it is null, or the feature has no geometry,
            // the feature is kept without a test.
            val mask = maskPolygon

            if (mask != null && featureGeometry != null) {
                // 判断要素是否在遮照内
                val geometry = GisEsriGeometryUtils.gisGeometry2EsriGeometry(featureGeometry, null)
                val maskGeometry = GisEsriGeometryUtils.gisGeometry2EsriGeometry(mask, null)
                // Both geometries are converted to Esri geometry so GeometryEngine can test them;
                // a feature that is within or intersects the mask is kept.
                if (GeometryEngine.within(geometry, maskGeometry) || GeometryEngine.intersects(geometry, maskGeometry)) {
                    featureList.add(feature)
                }
            } else {
                featureList.add(feature)
            }
            // The back-reference is set on every wrapped row, including rows rejected by the mask
            // test.
            feature.featureSet = featureSet
        }
        // The returned set holds only the rows that passed the mask test.
        return featureSet
    }

    ///////////////////////////////////////////////////////////////////////////
    // 在线查询数据解析 online query
    ///////////////////////////////////////////////////////////////////////////

    private fun geometryToParams(polygon: Polygon?): String? {
        // Converts the polygon to Esri JSON and returns only its rings array as text, for example
        // [[[x1,y1],[x2,y2],...]].
        val rings: JSONArray
        // A null polygon yields null, which callers read as no spatial filter.
        if (polygon == null) {
            return null
        } else {
            // A failed conversion, a null JSON string or a missing rings key all give null instead
            // of throwing.
            val esriPolygon = GisEsriGeometryUtils.gisPolygon2EsriPolygon(polygon, null)
            val polygonJson = esriPolygon?.toJson()
                ?: return null
            rings = JSONObject(polygonJson).optJSONArray("rings") ?: return null
            return rings.toString()
        }
    }

    /**
     * Joins ids with commas and no quoting; ["a", "b"] gives "a,b", and an empty list gives null
     * so the featId field is left out.
     */
    private fun idListToParams(idList: List<String>): String? {
        if (idList.isEmpty()) {
            return null
        }
        var resultStr = ""
        for (string in idList) {
            resultStr += if (TextUtils.isEmpty(resultStr)) string else ",$string"
        }
        return resultStr
    }

    /**
     * Posts form fields, logs the exchange, and returns the parsed root object only when its
     * success flag is true.
     */
    private fun post(url: String, entities: List<HttpTextEntity>): ObjectNode {
        val result: String
        try {
            result = HttpUtils.post(url, entities)
        } catch (e: Exception) {
            MapView.writeLog(url, entities, e.message ?: "")
            throw RuntimeException(getString(R.string.gmap_esri_error_net_conn))
        }

        MapView.writeLog(url, entities, result)

        // Arrays inside the JSON are read as Java arrays; the root must be an object with a
        // boolean success field, or the casts throw.
        val jsonNode = ObjectMapper().configure(DeserializationFeature.USE_JAVA_ARRAY_FOR_JSON_ARRAY, true).readTree(result)
        // On a false flag, the server's message is put into the localized failure text, with an
        // empty string used when there is none.
        if (((jsonNode as ObjectNode).get("success") as BooleanNode).asBoolean()) {
            return jsonNode
        } else {
            throw RuntimeException(
                    getString(R.string.gmap_esri_error_server_failure,
                            JacksonUtils.jsonNode2String(jsonNode.get("message")) ?: ""))
        }
    }

    /**
     * Builds a FeatureSet from a JSON array of features; table becomes the set's table, while
     * layer and layerId pick its alias.
     */
    private fun jsonArrayToFeatureSet(table: String, layer: String, layerId: String?, jsonArray: ArrayNode): FeatureSet {
        val featureList = ArrayList<Feature>()
        for (json in jsonArray) {
            if (json is ObjectNode) {
                val feature = jsonObjectToFeature(json)
                val featureGeometry = feature.geometry
                val mask = maskPolygon

                // Same mask rule as the offline path, but tested with GeometryUtils on the GIS
                // geometries directly.
                if (mask != null && featureGeometry != null) {
                    // 判断要素是否在遮照内
                    if (GeometryUtils.within(featureGeometry, mask)
                            || GeometryUtils.intersects(featureGeometry, mask)) {
                        featureList.add(feature)
                    }
                } else {
                    featureList.add(feature)
                }
            }
        }
        // Fields are derived from the first kept feature's attribute keys, each with an empty type
        // and the key as its display name.
        val esriFieldList = ArrayList<Field>()
        // With no kept features, the set has no fields.
        if (featureList.isNotEmpty()) {
            for (entry in featureList[0].attributes.entries) {
                esriFieldList.add(Field(entry.key, "", entry.key, null))
            }
        }
        // The alias lookup passes true as the third argument, unlike the offline path, and falls
        // back to an empty string.
        val featureSet = FeatureSet(table, gmapConfig.getLayerAlias(layer, layerId, true) ?: "", esriFieldList,
                featureList)
        // Every kept feature gets a back-reference to the set it belongs to.
        for (feature in featureList) {
            feature.featureSet = featureSet
        }
        return featureSet
    }

    /**
     * Reads featid, title and objectid as strings, the optional geometry, and the optional
     * attributes object into a Feature.
     */
    private fun jsonObjectToFeature(jsonObject: ObjectNode): Feature {
        val featureId = JacksonUtils.jsonNode2String(jsonObject.get("featid"))
        val title = JacksonUtils.jsonNode2String(jsonObject.get("title"))
        val objectId = JacksonUtils.jsonNode2String(jsonObject.get("objectid"))
        // Geometry is only read when it is a JSON object; any other value leaves the feature
        // without geometry.
        val geometryJson = if (jsonObject.get("geometry") is ObjectNode) jsonObject.get("geometry") as ObjectNode else null
        val geometryJsonStr = geometryJson?.toString()
        // A geometry object with a type key is read as GeoJSON; any other object is parsed as Esri
        // JSON and converted to the GIS geometry.
        val geometry = if (geometryJsonStr == null) null
        else if (geometryJson!!.has("type")) Geometry.fromGeoJson(geometryJsonStr)
        else GisEsriGeometryUtils.esriGeometry2GisGeometry(
                com.esri.arcgisruntime.geometry.Geometry.fromJson(geometryJsonStr, null))

        // A LinkedHashMap keeps the server's attribute order, which also sets the field order in
        // jsonArrayToFeatureSet.
        val attributes = LinkedHashMap<String, Any>()
        val jsonAttr = if (jsonObject.get("attributes") is ObjectNode) jsonObject.get("attributes") as ObjectNode else null
        if (jsonAttr != null) {
            for (attrId in jsonAttr.fieldNames()) {
                // Values that convert to null are stored as empty strings, so the map holds no
                // null values.
                attributes[attrId] = JacksonUtils.jsonNode2String(jsonAttr.get(attrId)) ?: ""
            }
        }
        // The feature's featureSet back-reference is set later by jsonArrayToFeatureSet.
        return Feature(featureId, objectId, title, geometry, attributes)
    }

    /**
     * Wraps the value in single quotes and doubles any quote inside, so O'Neil becomes 'O''Neil'
     * in the IN list.
     */
    private fun quoteSqlString(value: String): String {
        return "'" + value.replace("'", "''") + "'"
    }

    /**
     * Resolves a string resource with format arguments from the application context held by
     * AppData.
     */
    private fun getString(resId: Int, vararg formatArgs: String): String {
        return AppData.getContext().getString(resId, *formatArgs)
    }

    /**
     * Endpoint paths and data-type codes shared by the query methods.
     */
    companion object {
        /**
         * Appended to the server URL for the per-binding POST in the single-layer query.
         */
        private const val SINGLE_QUERY_URL = "/rest/MsAPI/spaceQuery"
        /**
         * Appended to the server URL for the one POST that carries every online layer of a batch.
         */
        private const val MULTI_QUERY_URL = "/rest/MsAPI/batchSpaceQuery"

        // 不同的数据类型分别使用不同的查询模型
        const val SPACE_DATA_TYPE_SPATIALITE = 0
        /**
         * Values compared with each relation's spaceDataType to choose the offline model class.
         */
        const val SPACE_DATA_TYPE_PERST = 1
        /**
         * Log tag used when a batch layer has no offline query config.
         */
        private var TAG = "GMapEsriQuery"
    }
}
