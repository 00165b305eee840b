/*
 * Keeps an ordered list of query data models, backed by Perst or SpatiaLite and each built with
 * the map's spatial reference, and routes id and spatial queries to them by model name. The
 * single-name methods use the first model with a matching name and return its result, or null when
 * none matches. The aggregate methods query all models, or only those named, in registration order
 * and gather the non-empty results into a map keyed by model name, capping the total across models
 * at MapHelper.QUERY_NUMBER_MAX. The circle, polygon and envelope variants share this collecting
 * and capping and differ only in the call made on each model.
 */
package com.jalleto.android.core.esri;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.jalleto.android.core.esri.query.QueryDataModel;
import com.jalleto.android.core.esri.query.QueryPerstDataModel;
import com.jalleto.android.core.esri.query.QueryResultInfo;
import com.jalleto.android.core.esri.query.QuerySpatialiteDataModel;
import com.jalleto.android.core.perst.SdPerstOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询帮助类
 *
 */
public final class QueryHelper {
    /**
     * 数据管理类
     */
    private MapHelper mapHelper;
    /**
     * Registration order matters: lookups return the first match, and in aggregate queries earlier
     * models use up the result cap before later ones. Adding a second model with an existing name
     * is not prevented.
     */
    private List<QueryDataModel> queryDataModelList = new ArrayList<QueryDataModel>();

    QueryHelper(MapHelper mapHelper) {
        this.mapHelper = mapHelper;
    }

    /**
     * 资源注销
     */
    void destroy() {
        // After this, lookups return null, single-model queries return null and aggregate queries
        // return empty maps until models are added again.
        this.queryDataModelList.clear();
    }

    /**
     * 设置Perst数据模型
     *
     * @param modelName 模型名称
     * @param spaceName 模型编号
     * @param path      文件路径
     * @param table     要素表名称
     * @param idField   Si编号字段
     */
    public void addPerstDataModel(String modelName, String spaceName, String path, String table, String idField, String nameField, SdPerstOpenHelper.Type perstLoadType) {
        // The spatial reference is read from MapHelper when the model is added, not when it is
        // later queried.
        this.queryDataModelList.add(new QueryPerstDataModel(modelName, this.mapHelper.getSpatialReference(), spaceName, path, table, idField, nameField, perstLoadType));
    }

    /**
     * 设置Perst数据模型
     *
     * @param modelName 模型名称
     * @param spaceName 模型编号
     * @param path      文件路径
     * @param table     要素表名称
     * @param idField   Si编号字段
     * @param typeName  根据typeName自动判断类型，如果有特殊类型使用addPerstDataModel()方法
     */
    public void addPerstDataModel(String modelName, String spaceName, String path, String table, String idField, String nameField, String typeName) {
        // Converts the type name with SdPerstOpenHelper.Type.getTypeByName and delegates to the
        // overload that takes the enum.
        addPerstDataModel(modelName, spaceName, path, table, idField, nameField, SdPerstOpenHelper.Type.getTypeByName(typeName));
    }

    /**
     * 设置SpatiaLite数据模型
     *
     * @param modelName         模型名称
     * @param spatialiteDbName  空间文件
     * @param spaceTableName    空间表
     * @param spaceRelateColumn 空间关联属性列
     * @param password          空间文件密码
     */
    public void addSpatialiteDataModel(String modelName, String spatialiteDbName, String spaceTableName, String spaceRelateColumn, String password) {
        // Delegates with null for the sqlite database name, attribute table, attribute relate
        // column and sqlite password.
        addSpatialiteDataModel(modelName, spatialiteDbName, spaceTableName, spaceRelateColumn, password, null, null, null, null);
    }

    public void addSpatialiteDataModel(String modelName, String spatialiteDbName, String spaceTableName, String spaceRelateColumn, String password,
                                       String sqliteDbName, String attrTableName, String attrRelateColumn, String sqlitePassword) {
        // Appended after every earlier model, so it is consulted last among same-named models and
        // is last in aggregate queries.
        this.queryDataModelList.add(new QuerySpatialiteDataModel(modelName, this.mapHelper.getSpatialReference(), spatialiteDbName, spaceTableName, spaceRelateColumn, password, sqliteDbName, attrTableName, attrRelateColumn, sqlitePassword));
    }

    /**
     * 根据模型名称获取QueryDataModel
     *
     * @param modelName 模型名称
     * @return QueryDataModel
     */
    public QueryDataModel getDataModelByName(String modelName) {
        // A null name returns null without searching; among models sharing a name the earliest
        // added wins.
        if (modelName == null) {
            return null;
        }
        for (QueryDataModel dataModel : this.queryDataModelList) {
            if (modelName.equals(dataModel.getModelName())) {
                return dataModel;
            }
        }
        return null;
    }

    /**
     * 根据数据编号获取QueryDataModel
     *
     * @param spaceName 模型编号
     * @return QueryDataModel
     */
    public QueryDataModel getDataModelBySpaceName(String spaceName) {
        // Same first-match search as getDataModelByName, but on space names, which can differ from
        // model names.
        if (spaceName == null) {
            return null;
        }
        for (QueryDataModel dataModel : this.queryDataModelList) {
            if (spaceName.equals(dataModel.getSpaceName())) {
                return dataModel;
            }
        }
        return null;
    }

    /**
     * 根据要素ID查询要素图形
     *
     * @param featid    要素ID
     * @param modelName 模型名称
     * @return Geometry
     */
    public Geometry queryGeometryByFeatid(String featid, String modelName) {
        // An unknown model name gives null without running any query.
        QueryDataModel dataModel = this.getDataModelByName(modelName);
        if (dataModel == null) {
            return null;
        }
        return dataModel.queryGeometryByFeatid(featid);
    }

    /**
     * 圆范围内查询
     *
     * @param point     圆心点坐标
     * @param radius    半径
     * @param modelName 模型名称
     * @return List<QueryResultInfo>
     */
    public List<QueryResultInfo> spatialQuery(Point point, double radius, String modelName) {
        // A single name in a call resolves to this overload, not the varargs one, so the caller
        // gets a List or null rather than a map.
        QueryDataModel dataModel = this.getDataModelByName(modelName);
        if (dataModel == null) {
            return null;
        }
        return dataModel.spatialQuery(point, radius);
    }

    /**
     * 圆范围内查询
     *
     * @param point  圆心点坐标
     * @param radius 半径
     * @return Map<String, List < QueryResultInfo>>
     */
    public Map<String, List<QueryResultInfo>> spatialQuery(Point point, double radius) {
        // Every registered model is queried with the same circle, even after the cap has been
        // reached.
        Map<String, List<QueryResultInfo>> queryResultInfoListMap = new HashMap<String, List<QueryResultInfo>>();

        int count = 0;

        for (QueryDataModel dataModel : this.queryDataModelList) {
            String modelName = dataModel.getModelName();
            List<QueryResultInfo> list = dataModel.spatialQuery(point, radius);
            // Null or empty results get no entry in the map and add nothing to count.
            if (list == null || list.size() <= 0) {
                continue;
            }
            count += list.size();
            // count is the running total including this list. With a cap of 100 and lists of 60
            // then 70, the first fits (60), the second makes 130, so the bound is 100 - (130 - 70)
            // = 40 and only its first 40 are kept; a third list of 10 makes 140, the bound is
            // negative and it is stored as an empty list.
            if (count <= MapHelper.QUERY_NUMBER_MAX) {
                queryResultInfoListMap.put(modelName, list);
            } else {
                List<QueryResultInfo> listShort = new ArrayList<QueryResultInfo>();
                // 只取剩余可用的数量
                for (int i = 0; i < MapHelper.QUERY_NUMBER_MAX - (count - list.size()); i++) {
                    if (i >= list.size()) {
                        break;
                    }
                    listShort.add(list.get(i));
                }
                // If two models share a name, this put replaces the earlier model's list, although
                // count already includes both.
                queryResultInfoListMap.put(modelName, listShort);
            }
        }
        return queryResultInfoListMap;
    }

    /**
     * 圆范围内查询（指定要素类）
     *
     * @param point      圆心点坐标
     * @param radius     半径
     * @param modelNames 模型名称
     * @return Map<String, List < QueryResultInfo>>
     */
    public Map<String, List<QueryResultInfo>> spatialQuery(Point point, double radius, String... modelNames) {
        // Reached with two or more names or an explicit array, since a single name picks the
        // String overload; the returned map is never null.
        Map<String, List<QueryResultInfo>> queryResultInfoListMap = new HashMap<String, List<QueryResultInfo>>();

        // An empty name array returns an empty map without querying any model.
        if (modelNames.length == 0) {
            return queryResultInfoListMap;
        }

        int count = 0;

        // The names are matched against model names, not space names.
        List<String> modelNameList = new ArrayList<String>();
        Collections.addAll(modelNameList, modelNames);

        for (QueryDataModel dataModel : this.queryDataModelList) {
            String modelName = dataModel.getModelName();
            // Models are still visited in registration order, not in the order of modelNames; a
            // name with no matching model is ignored, and a repeated name has no extra effect.
            if (!modelNameList.contains(modelName)) {
                continue;
            }
            List<QueryResultInfo> list = dataModel.spatialQuery(point, radius);
            if (list == null || list.size() <= 0) {
                continue;
            }
            // Capping works as in spatialQuery(Point, double): only models that pass the name
            // filter and return results add to count.
            count += list.size();
            if (count <= MapHelper.QUERY_NUMBER_MAX) {
                queryResultInfoListMap.put(modelName, list);
            } else {
                List<QueryResultInfo> listShort = new ArrayList<QueryResultInfo>();
                for (int i = 0; i < MapHelper.QUERY_NUMBER_MAX - (count - list.size()); i++) {
                    if (i >= list.size()) {
                        break;
                    }
                    listShort.add(list.get(i));
                }
                queryResultInfoListMap.put(modelName, listShort);
            }
        }
        return queryResultInfoListMap;
    }

    /**
     * 面范围内查询
     *
     * @param polygon   面边界坐标
     * @param modelName 模型名称
     * @return List<QueryResultInfo>
     */
    public List<QueryResultInfo> spatialQuery(Polygon polygon, String modelName) {
        // Like the circle version, returns null for an unknown model name and otherwise the
        // model's own result.
        QueryDataModel dataModel = this.getDataModelByName(modelName);
        if (dataModel == null) {
            return null;
        }
        return dataModel.spatialQuery(polygon);
    }

    /**
     * 面范围内查询
     *
     * @param polygon 面边界坐标
     * @return Map<String, List < QueryResultInfo>>
     */
    public Map<String, List<QueryResultInfo>> spatialQuery(Polygon polygon) {
        // Polygon form of the aggregate query; each model receives the same polygon and results
        // are capped as in spatialQuery(Point, double).
        Map<String, List<QueryResultInfo>> queryResultInfoListMap = new HashMap<String, List<QueryResultInfo>>();

        int count = 0;

        for (QueryDataModel dataModel : this.queryDataModelList) {
            String modelName = dataModel.getModelName();
            List<QueryResultInfo> list = dataModel.spatialQuery(polygon);
            if (list == null || list.size() <= 0) {
                continue;
            }
            count += list.size();
            if (count <= MapHelper.QUERY_NUMBER_MAX) {
                // Results that fit under the cap are stored as the list the model returned,
                // without copying.
                queryResultInfoListMap.put(modelName, list);
            } else {
                List<QueryResultInfo> listShort = new ArrayList<QueryResultInfo>();
                for (int i = 0; i < MapHelper.QUERY_NUMBER_MAX - (count - list.size()); i++) {
                    if (i >= list.size()) {
                        break;
                    }
                    listShort.add(list.get(i));
                }
                // Once earlier models have filled the cap, the loop bound is zero or negative and
                // an empty list is stored for this model.
                queryResultInfoListMap.put(modelName, listShort);
            }
        }
        return queryResultInfoListMap;
    }

    /**
     * 面范围内查询（指定要素类）
     *
     * @param polygon    面边界坐标
     * @param modelNames 模型名称
     * @return Map<String, List < QueryResultInfo>>
     */
    public Map<String, List<QueryResultInfo>> spatialQuery(Polygon polygon, String... modelNames) {
        // Polygon form of the filtered query; an empty name array again returns an empty map.
        Map<String, List<QueryResultInfo>> queryResultInfoListMap = new HashMap<String, List<QueryResultInfo>>();

        if (modelNames.length == 0) {
            return queryResultInfoListMap;
        }

        int count = 0;

        List<String> modelNameList = new ArrayList<String>();
        Collections.addAll(modelNameList, modelNames);

        for (QueryDataModel dataModel : this.queryDataModelList) {
            String modelName = dataModel.getModelName();
            // Only models whose name is listed are queried, so unlisted models neither appear in
            // the map nor use up the cap.
            if (!modelNameList.contains(modelName)) {
                continue;
            }
            List<QueryResultInfo> list = dataModel.spatialQuery(polygon);
            if (list == null || list.size() <= 0) {
                continue;
            }
            count += list.size();
            if (count <= MapHelper.QUERY_NUMBER_MAX) {
                // Same cap arithmetic as the unfiltered polygon query, counted only over the
                // listed models.
                queryResultInfoListMap.put(modelName, list);
            } else {
                List<QueryResultInfo> listShort = new ArrayList<QueryResultInfo>();
                for (int i = 0; i < MapHelper.QUERY_NUMBER_MAX - (count - list.size()); i++) {
                    if (i >= list.size()) {
                        break;
                    }
                    listShort.add(list.get(i));
                }
                queryResultInfoListMap.put(modelName, listShort);
            }
        }
        return queryResultInfoListMap;
    }

    /**
     * 矩形范围内查询
     *
     * @param envelope  矩形范围
     * @param modelName 模型名称
     * @return List<QueryResultInfo>
     */
    public List<QueryResultInfo> spatialQuery(Envelope envelope, String modelName) {
        // An unknown model name gives null; otherwise the model's envelope query result is
        // returned as is.
        QueryDataModel dataModel = this.getDataModelByName(modelName);
        if (dataModel == null) {
            return null;
        }
        return dataModel.spatialQuery(envelope);
    }

    /**
     * 矩形范围内查询
     *
     * @param envelope 矩形范围
     * @return Map<String, List < QueryResultInfo>>
     */
    public Map<String, List<QueryResultInfo>> spatialQuery(Envelope envelope) {
        // Envelope form of the aggregate query; each model receives the same envelope and results
        // are capped as above.
        Map<String, List<QueryResultInfo>> queryResultInfoListMap = new HashMap<String, List<QueryResultInfo>>();

        int count = 0;

        for (QueryDataModel dataModel : this.queryDataModelList) {
            String modelName = dataModel.getModelName();
            List<QueryResultInfo> list = dataModel.spatialQuery(envelope);
            if (list == null || list.size() <= 0) {
                continue;
            }
            count += list.size();
            if (count <= MapHelper.QUERY_NUMBER_MAX) {
                // Each key is a model name, so a caller tells which model each result list came
                // from by the key.
                queryResultInfoListMap.put(modelName, list);
            } else {
                List<QueryResultInfo> listShort = new ArrayList<QueryResultInfo>();
                for (int i = 0; i < MapHelper.QUERY_NUMBER_MAX - (count - list.size()); i++) {
                    if (i >= list.size()) {
                        break;
                    }
                    listShort.add(list.get(i));
                }
                // The shortened list keeps the model's first results in their original order.
                queryResultInfoListMap.put(modelName, listShort);
            }
        }
        return queryResultInfoListMap;
    }

    /**
     * 矩形范围内查询（指定要素类）
     *
     * @param envelope   矩形范围
     * @param modelNames 模型名称
     * @return Map<String, List < QueryResultInfo>>
     */
    public Map<String, List<QueryResultInfo>> spatialQuery(Envelope envelope, String... modelNames) {
        // Envelope form of the filtered query; the map is always non-null and empty when no listed
        // model returns results.
        Map<String, List<QueryResultInfo>> queryResultInfoListMap = new HashMap<String, List<QueryResultInfo>>();

        if (modelNames.length == 0) {
            return queryResultInfoListMap;
        }

        int count = 0;

        List<String> modelNameList = new ArrayList<String>();
        Collections.addAll(modelNameList, modelNames);

        for (QueryDataModel dataModel : this.queryDataModelList) {
            String modelName = dataModel.getModelName();
            // The name filter uses List.contains, which matches with equals, so names must match
            // exactly, including case.
            if (!modelNameList.contains(modelName)) {
                continue;
            }
            List<QueryResultInfo> list = dataModel.spatialQuery(envelope);
            if (list == null || list.size() <= 0) {
                continue;
            }
            count += list.size();
            // Same cap arithmetic as the other aggregate queries, counted only over listed models
            // that returned results.
            if (count <= MapHelper.QUERY_NUMBER_MAX) {
                queryResultInfoListMap.put(modelName, list);
            } else {
                List<QueryResultInfo> listShort = new ArrayList<QueryResultInfo>();
                for (int i = 0; i < MapHelper.QUERY_NUMBER_MAX - (count - list.size()); i++) {
                    if (i >= list.size()) {
                        break;
                    }
                    listShort.add(list.get(i));
                }
                queryResultInfoListMap.put(modelName, listShort);
            }
        }
        return queryResultInfoListMap;
    }
}
