/*
 * Runs map queries against a remote service over HTTP POST and turns the JSON replies into search
 * hits, single features and per-layer results. Endpoint URLs come from setUrlPrefix or
 * replaceConfig, and each query method throws when its URL is empty. Keyword search and the
 * spatial and attribute layer queries share one flow: check the required ids, build form entities,
 * post them or read a saved reply file when the matching GMapView debug name is set, optionally
 * log to a file, then check the success flag and parse the data. queryFeatureInfo adds a second
 * hop: it asks the service for a REST address, rewrites that address through the replace rules,
 * and queries the feature layer with the ArcGIS Runtime SDK. Layer JSON is converted by the
 * inherited jsonObject2QueryLayerResult.
 */
package com.jalleto.android.lib.esri.query.online;

import android.text.TextUtils;
import android.util.Log;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.PolygonBuilder;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.base.util.ConvertUtils;
import com.jalleto.android.core.base.util.DateUtils;
import com.jalleto.android.core.base.util.FileUtils;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.esri.MapHelper;
import com.jalleto.android.core.network.HttpUtils;
import com.jalleto.android.core.network.bean.HttpTextEntity;
import com.jalleto.android.core.network.exception.CoreNetworkException;
import com.jalleto.android.lib.esri.GMapConfigManager;
import com.jalleto.android.lib.esri.GMapView;
import com.jalleto.android.lib.esri.R;
import com.jalleto.android.lib.esri.bean.GMapLayerTree;
import com.jalleto.android.lib.esri.query.bean.QueryFeatureInfo;
import com.jalleto.android.lib.esri.query.bean.QueryLayerResult;
import com.jalleto.android.lib.esri.query.bean.SearchOnlineInfo;
import com.jalleto.android.lib.esri.sqlite.IGMobileSqliteDao;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BIs地图数据查询实现类
 */
public class QueryRequestImpl extends BaseQueryRequestImpl implements IQueryRequest {
    /**
     * Tag for LogUtils error messages; it is the simple class name, QueryRequestImpl.
     */
    private static final String TAG = QueryRequestImpl.class.getSimpleName();

    // 单个图层查询地址
    private static final String SINGLE_QUERY_URL = "/rest/MsAPI/spaceQuery";
    // 多个图层查询地址
    private static final String MULTI_QUERY_URL = "/rest/MsAPI/batchSpaceQuery";
    // 关键字查询地址
    private static final String KEYWORD_SEARCH_URL = "/auto/es/keywordSearchAction.action";
    // 获取服务信息地址
    private static final String GET_SERVICE_INFO_URL = "/rest/GeoAndAttr/GetMapServiceInfo";

    /**
     * Full endpoint URLs. Each stays null until setUrlPrefix builds it or replaceConfig copies it
     * from another instance; the query methods check them and throw a localized error when empty.
     */
    private String singleUrl;
    private String multiUrl;
    private String keywordSearchUrl;
    private String serviceGetUrl;

    /**
     * Shared by every query. The config manager and the sqlite dao are handed to the inherited
     * JSON conversion. The map helper supplies the spatial reference for built polygons and the
     * context used to locate debug and log folders.
     */
    private GMapConfigManager mapConfigManager;
    private MapHelper mapHelper;
    /**
     * Sent with the keyword and layer queries. Keyword search needs only applicationId, while
     * layer queries need both ids; an empty value makes the method throw before any request is
     * made.
     */
    private String applicationId;
    private String sceneId;

    /**
     * Rewrite rules applied to the REST URL in queryFeatureInfo. Order matters, because only the
     * first rule whose from text occurs is applied.
     */
    private List<ReplaceInfo> replaceList = new ArrayList<>();

    /**
     * Plain pair of the text to find and the text to put in its place; the outer class reads both
     * fields directly.
     */
    private class ReplaceInfo {
        private String from;
        private String to;

        public ReplaceInfo(String from, String to) {
            this.from = from;
            this.to = to;
        }
    }

    /**
     * Passed unchanged to jsonObject2QueryLayerResult by every layer query; the constructor stores
     * whatever it receives.
     */
    private IGMobileSqliteDao mobileSqliteDao = null;

    /**
     * Stores the ids and helpers only. The URLs stay unset, so setUrlPrefix or replaceConfig has
     * to run before any query.
     */
    public QueryRequestImpl(String applicationId, String sceneId, GMapConfigManager mapConfigManager, MapHelper mapHelper, IGMobileSqliteDao mobileSqliteDao) {
        this.applicationId = applicationId;
        this.sceneId = sceneId;
        this.mapConfigManager = mapConfigManager;
        this.mapHelper = mapHelper;
        this.mobileSqliteDao = mobileSqliteDao;
    }

    /**
     * Copies endpoint configuration from another instance. Its rules are appended after any
     * already held here, and its four URLs overwrite these; ids, helpers and the dao are not
     * copied.
     */
    public void replaceConfig(QueryRequestImpl queryRequest) {
        this.replaceList.addAll(queryRequest.replaceList);
        this.singleUrl = queryRequest.singleUrl;
        this.multiUrl = queryRequest.multiUrl;
        this.keywordSearchUrl = queryRequest.keywordSearchUrl;
        this.serviceGetUrl = queryRequest.serviceGetUrl;
    }

    @Override
    public void setUrlPrefix(String urlPrefix) {
        // Each URL is the prefix followed by a fixed path with no separator added, so prefix P
        // gives P/rest/MsAPI/spaceQuery. A prefix ending in a slash therefore yields a double
        // slash.
        this.singleUrl = urlPrefix + SINGLE_QUERY_URL;
        this.multiUrl = urlPrefix + MULTI_QUERY_URL;
        this.keywordSearchUrl = urlPrefix + KEYWORD_SEARCH_URL;
        this.serviceGetUrl = urlPrefix + GET_SERVICE_INFO_URL;
    }

    @Override
    public void addReplaceConfig(String from, String to) {
        // Rules are appended, so an earlier rule with a matching from text is applied instead of
        // this one.
        this.replaceList.add(new ReplaceInfo(from, to));
    }

    /**
     * Posts the keyword to the search endpoint and maps each entry of result.datas to a
     * SearchOnlineInfo. An empty URL or application id throws first. A network failure is only
     * logged and leaves the response null, so it surfaces as the generic network error below. A
     * reply whose success flag is missing or false throws with the server message.
     */
    @Override
    public List<SearchOnlineInfo> querySearchList(String searchKey) {
        // 检测是否填写地址
        if (TextUtils.isEmpty(keywordSearchUrl)) {
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_query_url_error));
        }
        // 检测应用ID号
        if (TextUtils.isEmpty(applicationId)) {
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_no_application_id));
        }
        List<HttpTextEntity> entityList = new ArrayList<>();
        entityList.add(new HttpTextEntity("appId", applicationId));
        entityList.add(new HttpTextEntity("keyword", searchKey));
        entityList.add(new HttpTextEntity("enableAuth", "false"));
        // Always requests the first page with up to 200 rows; getSearchQueryGetUrl repeats these
        // values in log text.
        entityList.add(new HttpTextEntity("page", "0"));
        entityList.add(new HttpTextEntity("rows", "200"));
        entityList.add(new HttpTextEntity("isParseResult", "false"));

        String response = null; // 返回json字符串
        try {
            // A non-empty debug file name replaces the HTTP call with the contents of that file in
            // the app project folder, read as UTF-8. No debug log file is written on this path.
            if (TextUtils.isEmpty(GMapView.DEBUG_RESULT_FILE_KEYWORD_SEARCH)) {
                response = HttpUtils.post(keywordSearchUrl, entityList); // 基于httpPost请求
                log2File(keywordSearchUrl, entityList, response, null);
            } else {
                response = FileUtils.readFile2String(new File(AppPath.getAppProjectFolder(mapHelper.getContext()), GMapView.DEBUG_RESULT_FILE_KEYWORD_SEARCH), "utf-8");
            }
        } catch (IOException | CoreNetworkException e) {
            e.printStackTrace();
            log2File(keywordSearchUrl, entityList, null, e);
        }
        // Reached with null both after a caught exception and on an empty reply body. The logged
        // URL renders the same parameters GET-style for diagnosis, although the request itself was
        // a POST.
        if (TextUtils.isEmpty(response)) {
            LogUtils.e(TAG, AppData.getContext().getString(R.string.lib_esri_query_online_net_error_log, getSearchQueryGetUrl(searchKey)));
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_net_error));
        }
        try {
            JSONObject object = new JSONObject(response);
            boolean isSuccess = object.optBoolean("success", false); // 是否成功调用服务
            if (isSuccess) {
                List<SearchOnlineInfo> infoList = new ArrayList<>();
                JSONArray datas = object.optJSONObject("result").optJSONArray("datas");
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject item = datas.optJSONObject(i);
                    String id = item.optString("id");
                    String category = item.optString("category");

                    JSONObject source = item.optJSONObject("source");
                    String content = source.optString("content");
                    String title = source.optString("title");
                    String tableName = source.optString("tablename");
                    String serviceId = source.optString("serviceid");
                    // layerindex arrives as text and is converted with ConvertUtils before being
                    // stored as an int.
                    int layerIndex = ConvertUtils.objectToInt(source.optString("layerindex"));
                    String x = source.optString("x");
                    String y = source.optString("y");
                    // LinkedHashMap keeps the server's field order. A repeated fieldname keeps its
                    // first position but takes the later value.
                    Map<String, Object> attributes = new LinkedHashMap<>();
                    JSONArray attr = source.optJSONArray("attributes");
                    for (int j = 0; j < attr.length(); j++) {
                        JSONObject attrItem = attr.optJSONObject(j);
                        attributes.put(attrItem.optString("fieldname"), attrItem.opt("fieldvalue"));
                    }
                    // The key field pair has the same shape as the fieldName and fieldValue
                    // arguments of queryFeatureInfo, and this request object is passed into the
                    // info along with it.
                    JSONObject keyFieldInfo = source.optJSONObject("keyfieldinfo");
                    String fieldName = keyFieldInfo.optString("fieldname");
                    Object fieldValue = keyFieldInfo.opt("fieldvalue");
                    SearchOnlineInfo info = new SearchOnlineInfo(id, category, title, content, tableName, attributes, fieldName, fieldValue, serviceId, layerIndex, x, y, this);
                    infoList.add(info);
                }
                return infoList;
            } else {
                LogUtils.e(TAG, AppData.getContext().getString(R.string.lib_esri_query_online_result_error2_log, object.optString("message"), getSearchQueryGetUrl(searchKey)));
                throw new RuntimeException(object.optString("message"));
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON ends here, with the GET-style URL in the message.
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_net_json_error, getSearchQueryGetUrl(searchKey)));
        }
    }

    /**
     * Looks up one feature in two hops. First, the service info endpoint maps serviceId to a REST
     * URL. Then an ArcGIS ServiceFeatureTable at restUrl/layerIndex is queried for rows where
     * fieldName equals fieldValue. A missing URL, a network or JSON failure, a failed query, or an
     * empty result all throw.
     */
    @Override
    public QueryFeatureInfo queryFeatureInfo(String serviceId, int layerIndex, String fieldName, Object fieldValue) {
        // 检测是否填写地址
        if (TextUtils.isEmpty(serviceGetUrl)) {
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_query_url_error));
        }
        // 第一步：通过获取信息的服务，从服务ID中找到Rest服务的地址
        List<HttpTextEntity> entityList = new ArrayList<>();
        entityList.add(new HttpTextEntity("serviceId", serviceId));

        String response = null; // 返回json字符串
        try {
            if (TextUtils.isEmpty(GMapView.DEBUG_RESULT_FILE_REST_GET)) {
                response = HttpUtils.post(serviceGetUrl, entityList); // 基于httpPost请求
                log2File(serviceGetUrl, entityList, response, null);
            } else {
                response = FileUtils.readFile2String(new File(AppPath.getAppProjectFolder(mapHelper.getContext()), GMapView.DEBUG_RESULT_FILE_REST_GET), "utf-8");
            }
        } catch (IOException | CoreNetworkException e) {
            e.printStackTrace();
            log2File(serviceGetUrl, entityList, null, e);
        }
        if (TextUtils.isEmpty(response)) {
            LogUtils.e(TAG, AppData.getContext().getString(R.string.lib_esri_query_online_net_error_log, getGetServiceInfoGetUrl(serviceId)));
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_net_error));
        }
        try {
            JSONObject object = new JSONObject(response);
            // optString yields an empty string when resturl is absent. The replace loop then skips
            // every rule, and the table URL becomes just /layerIndex.
            String restUrl = object.optString("resturl");
            // Only the first rule whose from text occurs is applied, and String.replace changes
            // every occurrence of it. With rules old→new then new→x, a URL containing old ends up
            // with new, not x.
            for (ReplaceInfo replaceInfo : this.replaceList) {
                if (!TextUtils.isEmpty(restUrl) && restUrl.contains(replaceInfo.from)) {
                    restUrl = restUrl.replace(replaceInfo.from, replaceInfo.to);
                    break;
                }
            }
            // 第二步：通过ArcGIS Runtime SDK获取对应要素的要素几何实体
            String url = restUrl + "/" + layerIndex;
            FeatureTable serviceFeatureTable = new ServiceFeatureTable(url);
            QueryParameters query = new QueryParameters();
            // 单引号转义，防止字段值破坏查询条件
            query.setWhereClause(fieldName + "='" + String.valueOf(fieldValue).replace("'", "''") + "'");
            ListenableFuture<FeatureQueryResult> result = serviceFeatureTable.queryFeaturesAsync(query);

            try {
                // get() blocks the calling thread until the asynchronous query completes or fails,
                // so the caller waits for the network round trip here.
                Iterator<Feature> iterator = result.get().iterator();
                // The loop returns on its first pass. With several matches, only the first
                // feature's geometry and attributes are returned.
                while (iterator.hasNext()) {
                    Feature feature = iterator.next();
                    Map<String, Object> attributes = feature.getAttributes();
                    Geometry geometry = feature.getGeometry();
                    return new QueryFeatureInfo(geometry, attributes);
                }
            } catch (InterruptedException | ExecutionException e) {
                LogUtils.e(TAG, AppData.getContext().getString(R.string.lib_esri_query_rest_net_error, url + "：" + fieldName + "=" + fieldValue));
                throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_rest_net_error, url + "：" + fieldName + "=" + fieldValue));
            }
            // Reached when the query completed but returned no feature.
            LogUtils.e(TAG, AppData.getContext().getString(R.string.lib_esri_query_rest_net_empty, url + "：" + fieldName + "=" + fieldValue));
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_rest_net_empty, url + "：" + fieldName + "=" + fieldValue));
        } catch (JSONException e) {
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_net_json_error, getGetServiceInfoGetUrl(serviceId)));
        }
    }

    /**
     * Turns the envelope into a polygon in the map helper's spatial reference, not the envelope's
     * own, and delegates to the polygon overload. The corners are added min-min, min-max, max-max,
     * max-min; x 0..10 with y 0..5 gives (0,0), (0,5), (10,5), (10,0).
     */
    @Override
    public QueryLayerResult spatialQueryLayerList(Envelope envelope, String businessLayerId) {
        PolygonBuilder polygonBuilder = new PolygonBuilder(mapHelper.getSpatialReference());
        polygonBuilder.addPoint(envelope.getXMin(), envelope.getYMin());
        polygonBuilder.addPoint(envelope.getXMin(), envelope.getYMax());
        polygonBuilder.addPoint(envelope.getXMax(), envelope.getYMax());
        polygonBuilder.addPoint(envelope.getXMax(), envelope.getYMin());
        return spatialQueryLayerList(polygonBuilder.toGeometry(), businessLayerId);
    }

    /**
     * Buffers the point by bufferDistance, measured in the units of the point's spatial reference,
     * and runs the single-layer polygon query on the result.
     */
    @Override
    public QueryLayerResult spatialQueryLayerList(Point point, double bufferDistance, String businessLayerId) {
        return spatialQueryLayerList(GeometryEngine.buffer(point, bufferDistance), businessLayerId);
    }

    /**
     * 空间查询
     *
     * @param polygon         中心多边形
     * @param businessLayerId BIS的图层ID
     */
    @Override
    public QueryLayerResult spatialQueryLayerList(Polygon polygon, String businessLayerId) {
        // 检测是否填写地址
        if (TextUtils.isEmpty(singleUrl)) {
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_query_url_error));
        }
        // 检测应用ID号
        if (TextUtils.isEmpty(applicationId)) {
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_no_application_id));
        }
        // 检测SCENEID
        if (TextUtils.isEmpty(sceneId)) {
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_no_scene_id));
        }

        // Posts the application, scene and layer ids with the polygon rings to the single query
        // endpoint. A successful reply is converted as a whole by jsonObject2QueryLayerResult,
        // which also receives the polygon and the map spatial reference.
        List<HttpTextEntity> entityList = new ArrayList<>();
        entityList.add(new HttpTextEntity("applicationId", applicationId));
        entityList.add(new HttpTextEntity("sceneId", sceneId));
        entityList.add(new HttpTextEntity("bisLayerId", businessLayerId));
        // Declared outside the try so the error messages further down can show it. If the
        // conversion throws, the method exits before coordinate is used.
        String coordinate = "";
        try {
            JSONObject object = new JSONObject(polygon.toJson());
            // Only the rings array of the polygon JSON is sent, shaped like
            // [[[x1,y1],[x2,y2],...]], so no spatial reference travels with the coordinates.
            coordinate = object.optJSONArray("rings").toString();
            entityList.add(new HttpTextEntity("coordinate", coordinate));
        } catch (JSONException e) {
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_json_local_error), e);
        }

        String response = null; // 返回json字符串
        try {
            // The same debug switch as in keyword search, here keyed by the single query file
            // name; attributeQueryLayerList reads the same file.
            if (TextUtils.isEmpty(GMapView.DEBUG_RESULT_FILE_SINGLE_QUERY)) {
                response = HttpUtils.post(singleUrl, entityList); // 基于httpPost请求
                log2File(singleUrl, entityList, response, null);
            } else {
                response = FileUtils.readFile2String(new File(AppPath.getAppProjectFolder(mapHelper.getContext()), GMapView.DEBUG_RESULT_FILE_SINGLE_QUERY), "utf-8");
            }
        } catch (IOException | CoreNetworkException e) {
            e.printStackTrace();
            log2File(singleUrl, entityList, null, e);
        }
        if (TextUtils.isEmpty(response)) {
            LogUtils.e(TAG, AppData.getContext().getString(R.string.lib_esri_query_online_net_error_log, getSingleQueryGetUrl(businessLayerId, coordinate)));
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_net_error));
        }
        try {
            JSONObject object = new JSONObject(response);
            boolean isSuccess = object.optBoolean("success", false); // 是否成功调用服务
            if (isSuccess) {
                return jsonObject2QueryLayerResult(this.mapConfigManager, object, businessLayerId, polygon, mapHelper.getSpatialReference(), this.mobileSqliteDao);
            } else {
                LogUtils.e(TAG, AppData.getContext().getString(R.string.lib_esri_query_online_result_error2_log, object.optString("message"), getSingleQueryGetUrl(businessLayerId, coordinate)));
                // The layer tree node name, when found by business id, is added to the user-facing
                // message. An unknown id gives an empty name.
                GMapLayerTree layerNodeTree = getLayerTreeByBusinessId(mapConfigManager, businessLayerId);
                throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_result_error2, object.optString("message"), layerNodeTree == null ? "" : layerNodeTree.getTreeNodeName()));
            }
        } catch (JSONException e) {
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_net_json_error, getSingleQueryGetUrl(businessLayerId, coordinate)));
        }
    }

    /**
     * 空间查询
     *
     * @param envelope         中心范围
     * @param businessLayerIds BIS的图层ID
     */
    @Override
    public List<QueryLayerResult> spatialQueryLayerList(Envelope envelope, String... businessLayerIds) {
        // Uses the same corner order and spatial reference as the single-layer envelope overload,
        // then runs one batch request for all given layers.
        PolygonBuilder polygonBuilder = new PolygonBuilder(mapHelper.getSpatialReference());
        polygonBuilder.addPoint(envelope.getXMin(), envelope.getYMin());
        polygonBuilder.addPoint(envelope.getXMin(), envelope.getYMax());
        polygonBuilder.addPoint(envelope.getXMax(), envelope.getYMax());
        polygonBuilder.addPoint(envelope.getXMax(), envelope.getYMin());
        return spatialQueryLayerList(polygonBuilder.toGeometry(), businessLayerIds);
    }

    /**
     * 空间查询
     *
     * @param point            中心点位
     * @param bufferDistance   中心缓冲距离
     * @param businessLayerIds BIS的图层ID
     */
    @Override
    public List<QueryLayerResult> spatialQueryLayerList(Point point, double bufferDistance, String... businessLayerIds) {
        // Buffers the point and queries all given layers in one batch request.
        return spatialQueryLayerList(GeometryEngine.buffer(point, bufferDistance), businessLayerIds);
    }

    /**
     * 空间查询
     *
     * @param polygon          中心多边形
     * @param businessLayerIds BIS的图层ID
     */
    @Override
    public List<QueryLayerResult> spatialQueryLayerList(Polygon polygon, String... businessLayerIds) {
        // 检测是否填写地址
        if (TextUtils.isEmpty(multiUrl)) {
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_query_url_error));
        }
        // 检测应用ID号
        if (TextUtils.isEmpty(applicationId)) {
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_no_application_id));
        }
        // 检测SCENEID
        if (TextUtils.isEmpty(sceneId)) {
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_no_scene_id));
        }

        // With no layer ids there is no request and the result is an empty list. This check comes
        // after the URL and id checks, so those still throw.
        List<QueryLayerResult> resultList = new ArrayList<>();
        if (businessLayerIds.length == 0) {
            return resultList;
        }
        List<HttpTextEntity> entityList = new ArrayList<>();
        String layers = "";
        String coordinate = "";
        try {
            // Builds one JSON object per layer id; ids A and B give
            // [{applicationId,sceneId,bisLayerId:A},{applicationId,sceneId,bisLayerId:B}], sent as
            // the layers field. The application and scene ids repeat inside each object rather
            // than being sent as top-level fields.
            JSONArray array = new JSONArray();
            for (String id : businessLayerIds) {
                JSONObject object = new JSONObject();
                object.put("applicationId", applicationId);
                object.put("sceneId", sceneId);
                object.put("bisLayerId", id);
                array.put(object);
            }
            layers = array.toString();
            entityList.add(new HttpTextEntity("layers", layers));
            JSONObject object = new JSONObject(polygon.toJson());
            coordinate = object.optJSONArray("rings").toString();
            entityList.add(new HttpTextEntity("coordinate", coordinate));
        } catch (JSONException e) {
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_json_local_error), e);
        }

        String response = null; // 返回json字符串
        try {
            // Same debug switch as the single-layer query, keyed by the batch file name.
            if (TextUtils.isEmpty(GMapView.DEBUG_RESULT_FILE_MULTI_QUERY)) {
                response = HttpUtils.post(multiUrl, entityList); // 基于httpPost请求
                log2File(multiUrl, entityList, response, null);
            } else {
                response = FileUtils.readFile2String(new File(AppPath.getAppProjectFolder(mapHelper.getContext()), GMapView.DEBUG_RESULT_FILE_MULTI_QUERY), "utf-8");
            }
        } catch (IOException | CoreNetworkException e) {
            e.printStackTrace();
            log2File(multiUrl, entityList, null, e);
        }
        if (TextUtils.isEmpty(response)) {
            LogUtils.e(TAG, AppData.getContext().getString(R.string.lib_esri_query_online_net_error_log, getMultiQueryGetUrl(layers, coordinate)));
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_net_error));
        }
        try {
            JSONObject object = new JSONObject(response);
            boolean isSuccess = object.optBoolean("success", false); // 是否成功调用服务
            if (isSuccess) {
                // The reply holds one object per requested layer, keyed by the layer id. Results
                // are added in businessLayerIds order, and a null conversion is skipped instead of
                // added.
                for (String id : businessLayerIds) {
                    JSONObject layerObject = object.optJSONObject(id);
                    boolean isLayerSuccess = layerObject.optBoolean("success", false); // 是否成功调用服务
                    // The first layer whose own success flag is false throws, so results already
                    // gathered for earlier layers are not returned.
                    if (isLayerSuccess) {
                        QueryLayerResult info = jsonObject2QueryLayerResult(this.mapConfigManager, layerObject, id, polygon, mapHelper.getSpatialReference(), this.mobileSqliteDao);
                        if (info != null) {
                            resultList.add(info);
                        }
                    } else {
                        LogUtils.e(TAG, AppData.getContext().getString(R.string.lib_esri_query_online_result_error2_log, object.optString("message"), getSingleQueryGetUrl(id, coordinate)));
                        GMapLayerTree layerTree = getLayerTreeByBusinessId(mapConfigManager, id);
                        throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_result_error2, object.optString("message"), layerTree == null ? "" : layerTree.getTreeNodeName()));
                    }
                }
                return resultList;
            } else {
                // When the whole batch reports failure, the message is generic and names no layer.
                LogUtils.e(TAG, AppData.getContext().getString(R.string.lib_esri_query_online_result_error1_log, getMultiQueryGetUrl(layers, coordinate)));
                throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_result_error1));
            }
        } catch (JSONException e) {
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_net_json_error, getMultiQueryGetUrl(layers, coordinate)));
        }
    }

    /**
     * Fetches features of one layer by id through the single query endpoint, sending a featId list
     * instead of coordinates. The conversion receives a null polygon because no area is involved.
     */
    @Override
    public QueryLayerResult attributeQueryLayerList(String businessLayerId, List<String> featIdList) {
        // 检测是否填写地址
        if (TextUtils.isEmpty(singleUrl)) {
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_query_url_error));
        }
        // 检测应用ID号
        if (TextUtils.isEmpty(applicationId)) {
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_no_application_id));
        }
        // 检测SCENEID
        if (TextUtils.isEmpty(sceneId)) {
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_no_scene_id));
        }

        List<HttpTextEntity> entityList = new ArrayList<>();
        entityList.add(new HttpTextEntity("applicationId", applicationId));
        entityList.add(new HttpTextEntity("sceneId", sceneId));
        entityList.add(new HttpTextEntity("bisLayerId", businessLayerId));
        String featIds = "";
        // Joins the ids with commas, so [7, 9] becomes 7,9, and an empty list sends an empty
        // featId. While the joined text is still empty, an empty id is replaced by the next one,
        // so no leading comma appears.
        for (String featId : featIdList) {
            if (TextUtils.isEmpty(featIds)) {
                featIds = featId;
            } else {
                featIds = featIds + "," + featId;
            }
        }
        entityList.add(new HttpTextEntity("featId", featIds));

        String response = null; // 返回json字符串
        try {
            if (TextUtils.isEmpty(GMapView.DEBUG_RESULT_FILE_SINGLE_QUERY)) {
                response = HttpUtils.post(singleUrl, entityList); // 基于httpPost请求
                log2File(singleUrl, entityList, response, null);
            } else {
                response = FileUtils.readFile2String(new File(AppPath.getAppProjectFolder(mapHelper.getContext()), GMapView.DEBUG_RESULT_FILE_SINGLE_QUERY), "utf-8");
            }
        } catch (IOException | CoreNetworkException e) {
            e.printStackTrace();
            log2File(singleUrl, entityList, null, e);
        }
        // Unlike the spatial queries, this path writes no log line before throwing.
        if (TextUtils.isEmpty(response)) {
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_net_error));
        }
        try {
            JSONObject object = new JSONObject(response);
            boolean isSuccess = object.optBoolean("success", false); // 是否成功调用服务
            if (isSuccess) {
                return jsonObject2QueryLayerResult(this.mapConfigManager, object, businessLayerId, null, mapHelper.getSpatialReference(), this.mobileSqliteDao);
            } else {
                GMapLayerTree layerTree = getLayerTreeByBusinessId(mapConfigManager, businessLayerId);
                throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_result_error2, object.optString("message"), layerTree == null ? "" : layerTree.getTreeNodeName()));
            }
        } catch (JSONException e) {
            throw new RuntimeException(AppData.getContext().getString(R.string.lib_esri_query_online_net_json_error, getSingleQueryGetUrl(businessLayerId, featIds)));
        }

    }

    /**
     * 得到空间查询的在线拼接地址
     */
    private String getMultiQueryGetUrl(String layersJson, String coordinate) {
        // Used only for log and error text; values are concatenated as-is, without URL encoding.
        return multiUrl + "?layers=" + layersJson + "&coordinate=" + coordinate;
    }

    /**
     * 得到空间查询的在线拼接地址
     */
    private String getSingleQueryGetUrl(String layerId, String coordinate) {
        // Renders a single-layer request as a query string for error logs, with the layer id and
        // coordinate text supplied by the caller.
        return singleUrl + "?applicationId=" + applicationId + "&sceneId=" + sceneId + "&bisLayerId=" + layerId + "&coordinate=" + coordinate;
    }

    /**
     * 得到关键字检索的在线拼接地址
     */
    private String getSearchQueryGetUrl(String keyword) {
        // Repeats the fixed page, row and flag values that querySearchList sends.
        return keywordSearchUrl + "?appId=" + applicationId
                + "&keyword=" + keyword
                + "&enableAuth=false&page=0&rows=200&isParseResult=false";
    }

    /**
     * 得到获取服务信息的在线拼接地址
     */
    private String getGetServiceInfoGetUrl(String serviceId) {
        // Shows the one parameter the service info request sends.
        return serviceGetUrl
                + "?serviceId=" + serviceId;
    }

    /**
     * 调试模式下将BIS请求及返回结果写入到文件
     */
    private void log2File(String url, List<HttpTextEntity> entityList, String jsonStr, Exception e) {
        // Writes nothing unless GMapView.DEBUG is set. Otherwise each call writes a file in the
        // app log folder listing the URL, each parameter as name=value, the reply, and the
        // exception stack trace when one is given.
        if (GMapView.DEBUG) {
            StringBuilder sb = new StringBuilder("请求地址：" + url);
            sb.append("\n\n请求参数：");
            for (HttpTextEntity entity : entityList) {
                sb.append("\n");
                sb.append(entity.getName());
                sb.append("=");
                sb.append(entity.getValue());
            }
            sb.append("\n\n请求结果：");
            sb.append("\n");
            // StringBuilder appends a null reply as the text null, which is what the file shows
            // for a failed request.
            sb.append(jsonStr);

            if (e != null) {
                sb.append("\n\n请求报错：");
                sb.append("\n");
                sb.append(Log.getStackTraceString(e));
            }

            // The file name carries the current time to the second, so names are unique only to
            // the second.
            FileUtils.writeFileFromString(new File(AppPath.getAppLogFolder(mapHelper.getContext()), "在线查询_" + DateUtils.getStringByFormat("yyyyMMdd_HHmmss") + ".txt"), sb.toString(), false);
        }
    }
}
