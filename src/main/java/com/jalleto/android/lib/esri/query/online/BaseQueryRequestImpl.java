/*
 * Converts an online query response into one QueryLayerResult for the given layer. The response is
 * a JSON object whose "result" array holds features with "geometry", "attributes", "featid",
 * "objectid" and "title". Each feature's geometry is parsed in the supplied spatial reference, and
 * its attributes are copied into a map. The layer tree node for spaceName supplies the result's
 * display name. The field list comes from the attribute keys of the first feature that passes both
 * checks, so later features with other keys add no fields.
 */
package com.jalleto.android.lib.esri.query.online;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.jalleto.android.lib.esri.GMapConfigManager;
import com.jalleto.android.lib.esri.bean.GMapLayerTree;
import com.jalleto.android.lib.esri.query.bean.QueryFeatureInfo;
import com.jalleto.android.lib.esri.query.bean.QueryFieldInfo;
import com.jalleto.android.lib.esri.query.bean.QueryLayerResult;
import com.jalleto.android.lib.esri.sqlite.IGMobileSqliteDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询请求的基类，提供json转换成QueryLayerResult等公共方法
 */

class BaseQueryRequestImpl {
    /**
     * json对象转成实体类
     *
     * @param gMapConfigManager gMap配置信息管理类
     * @param jsonObject        json对象
     * @param spaceName         所属图层businessId
     * @param queryGeometry     查询图形
     * @param spatialReference  空间参考
     */
    QueryLayerResult jsonObject2QueryLayerResult(GMapConfigManager gMapConfigManager, JSONObject jsonObject, String spaceName,
                                                 Polygon queryGeometry, SpatialReference spatialReference, IGMobileSqliteDao mobileSqliteDao) {
        JSONArray jsonArray = jsonObject.optJSONArray("result");
        // If no feature is usable, this stays null, and callers get null rather than an empty
        // result.
        QueryLayerResult queryResultInfo = null;
        for (int i = 0, count = jsonArray.length(); i < count; i++) {
            JSONObject json = jsonArray.optJSONObject(i);
            Geometry geometry = Geometry.fromJson(json.optJSONObject("geometry").toString(), spatialReference);
            // A feature whose geometry cannot be parsed is skipped and does not shape the field
            // list.
            if (geometry == null) continue;
            Map<String, Object> attributes = new HashMap<>();
            JSONObject attributesJson = json.optJSONObject("attributes");
            for (Iterator<String> it = attributesJson.keys(); it.hasNext(); ) {
                String key = it.next();
                attributes.put(key, attributesJson.opt(key));
            }
            // The lookup depends only on spaceName, so it gives the same node on every pass. If
            // that node is null, every feature is skipped and the method returns null.
            GMapLayerTree gMapLayerTree = getLayerTreeByBusinessId(gMapConfigManager, spaceName);
            if (gMapLayerTree == null) continue;
            // 没有数据的初始化
            if (queryResultInfo == null) {
                List<QueryFieldInfo> queryFieldInfoList = new ArrayList<>();
                for (Iterator<String> it = attributesJson.keys(); it.hasNext(); ) {
                    String key = it.next();
                    queryFieldInfoList.add(new QueryFieldInfo(key, "", key, ""));
                }
                queryResultInfo = new QueryLayerResult(spaceName, gMapLayerTree.getTreeNodeName(), queryFieldInfoList, mobileSqliteDao);
            }
            // A missing id, object id or title defaults to an empty string.
            String fid = json.optString("featid", "");
            String objectId = json.optString("objectid", "");
            String title = json.optString("title", "");
            // The query polygon is stored with every feature, alongside the feature's own
            // geometry.
            QueryFeatureInfo queryFeatureInfo = new QueryFeatureInfo(fid, queryGeometry, geometry, attributes, title);
            queryFeatureInfo.setObjectId(objectId);
            queryResultInfo.addFeatureInfo(queryFeatureInfo);
        }
        return queryResultInfo;
    }

    /**
     * Non-private hook that delegates to the config manager, so a subclass in the package can
     * override the lookup.
     */
    GMapLayerTree getLayerTreeByBusinessId(GMapConfigManager gMapConfigManager, String businessId) {
        return gMapConfigManager.getLayerTreeByBusinessId(businessId);
    }
}
