/*
 * Answers feature lookups, attribute queries and buffer, polygon and envelope spatial queries
 * against a SpatiaLite table, optionally paired with a separate SQLite attribute database. The
 * constructor decides the mode. The attribute DAO exists only when both the attribute database
 * name and the table name are non-empty, and every attribute-related method branches on that null
 * check. Geometries cross over through GisEsriGeometryUtils: ArcGIS inputs become the library's
 * own geometry types for the DAO, and results come back converted with the model's spatial
 * reference. Rows from the spatial table all pass through one shared converter, which keys each
 * feature by the spatial relate column.
 */
package com.jalleto.android.core.esri.query;

import android.content.Context;
import android.text.TextUtils;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.builder.AntiSqlInjection;
import com.jalleto.android.core.esri.MapHelper;
import com.jalleto.android.core.esri.database.AttrSQLiteDao;
import com.jalleto.android.core.esri.database.SpaceSpatialiteDao;
import com.jalleto.android.core.esri.utils.GisEsriGeometryUtils;
import com.jalleto.android.core.spatialite.core.ISpatialiteDao;
import com.jalleto.android.core.spatialite.core.bean.SpatialResultInfo;
import com.jalleto.android.core.sqlite.core.ISqliteDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuerySpatialiteDataModel extends QueryDataModel {
    /*自带的空间数据库（空间库+属性库）*/
    private ISpatialiteDao spatialiteDao;
    /**
     * Table in the SpatiaLite database that holds the geometries. Every spatial query and featid
     * lookup runs against it, and getSpaceName reports it.
     */
    private String spaceTableName;
    /**
     * Column that links spatial rows to attribute rows. It defaults to FEATID only when passed
     * null, so an empty string is kept as given.
     */
    private String spaceRelateColumn;

    /*外接的属性数据库（属性库）*/
    private ISqliteDao attrSqliteDao;
    /**
     * Set only in external-attribute mode; otherwise it stays null, like attrSqliteDao.
     */
    private String attrTableName;
    /**
     * Relate column in the attribute table, defaulting to FEATID when null. Queries always use its
     * upper-cased form, both in SQL and as the row map key.
     */
    private String attrRelateColumn;

    /**
     * 外接的属性库
     * @param dataModelName
     * @param mapSpatialReference
     * @param spatialiteDbName
     * @param spaceTableName
     * @param spaceRelateColumn
     * @param password
     * @param sqliteDbName
     * @param attrTableName
     * @param attrRelateColumn
     * @param sqlitePassword
     */
    public QuerySpatialiteDataModel(String dataModelName, SpatialReference mapSpatialReference, String spatialiteDbName,
                                    String spaceTableName, String spaceRelateColumn, String password,
                                    String sqliteDbName, String attrTableName, String attrRelateColumn, String sqlitePassword) {
        super(dataModelName, mapSpatialReference);
        // Both DAOs are opened with the application-wide context from AppData.
        Context context = AppData.getContext();
        this.spaceTableName = spaceTableName;
        this.spaceRelateColumn = spaceRelateColumn == null ? "FEATID" : spaceRelateColumn;
        this.spatialiteDao = new SpaceSpatialiteDao(context, spatialiteDbName, password);
        // Both names must be non-empty to enable the attribute database. If either is missing, the
        // three attribute fields stay null and attributes come from the spatial table instead.
        if (!TextUtils.isEmpty(sqliteDbName) && !TextUtils.isEmpty(attrTableName)) {
            this.attrRelateColumn = attrRelateColumn == null ? "FEATID" : attrRelateColumn;
            this.attrTableName = attrTableName;
            this.attrSqliteDao = new AttrSQLiteDao(context, sqliteDbName, sqlitePassword);
        }
    }

    @Override
    public String getSpaceName() {
        return spaceTableName;
    }

    @Override
    public Type getModelType() {
        return Type.SPATIALITE;
    }

    @Override
    public Geometry queryGeometryByFeatid(String featid) {
        // Looks up by the spatial relate column. Null is returned both when no row matches and
        // when the matching row has no geometry.
        SpatialResultInfo spatialResultInfo = spatialiteDao.executeQueryByContent2(spaceTableName, spaceRelateColumn, featid);
        if (spatialResultInfo == null) {
            return null;
        }
        com.jalleto.android.core.base.coord.geometry.Geometry gisGeometry = spatialResultInfo.getGeometry();
        if (gisGeometry == null) {
            return null;
        }
        return gisGeometry2EsriGeometry(gisGeometry);
    }

    @Override
    public Map<String, Object> queryAttributeByFeatid(String featid) {
        if (attrSqliteDao == null) {
            return null;
        }
        // The builder assembles a select-all on the attribute table, where the upper-cased relate
        // column equals featid.
        String sql = new AntiSqlInjection.Builder().appendContent("SELECT * FROM ").appendTable(attrTableName)
                .appendWhere().appendField(attrRelateColumn.toUpperCase()).appendEqual().appendValue(featid)
                .build().getSql();
        List<Map<String, Object>> attrMapList = attrSqliteDao.executeQuery(sql);
        // Duplicate featids are not reported; any rows after the first are ignored, and an empty
        // result gives null.
        if (attrMapList.size() > 0) {
            return attrMapList.get(0);
        }
        return null;
    }

    /**
     * 根据FEATID查询
     *
     * @param id
     * @return
     */
    @Override
    public QueryResultInfo queryResultByFeatid(String id) {
        // Gives null when no feature matches, because spatialResult2QueryResult maps a null row to
        // null.
        SpatialResultInfo spatialResultInfo = spatialiteDao.executeQueryByContent2(spaceTableName, spaceRelateColumn, id);
        return spatialResult2QueryResult(spatialResultInfo);
    }

    @Override
    public QueryResultInfo queryResultByContent(String column, String value) {
        // The caller picks the column here, but it is still matched in the spatial table, never in
        // the attribute table.
        SpatialResultInfo spatialResultInfo = spatialiteDao.executeQueryByContent2(spaceTableName, column, value);
        return spatialResult2QueryResult(spatialResultInfo);
    }

    /**
     * 根据条件查询
     *
     * @param strWhere
     * @return
     */
    @Override
    public List<QueryResultInfo> queryResultByCondition(String strWhere) {
        List<QueryResultInfo> list = new ArrayList<>();
        // Without an attribute database the condition runs on the spatial table, so its columns
        // must exist there, and the results carry geometry.
        if (attrSqliteDao == null) {
            List<SpatialResultInfo> spatialResultInfos = spatialiteDao.executeQueryWhere(spaceTableName, strWhere, MapHelper.QUERY_NUMBER_EACH_MAX);
            for (SpatialResultInfo spatialResultInfo : spatialResultInfos) {
                list.add(spatialResult2QueryResult(spatialResultInfo));
            }
        } else {
            // With an attribute database the condition runs on the attribute table instead, capped
            // at MapHelper.QUERY_NUMBER_EACH_MAX rows. These results carry attributes, OBJTYPE and
            // featid, but no geometry.
            String sql = "select * from " + attrTableName + " where " + strWhere + " limit "
                    + MapHelper.QUERY_NUMBER_EACH_MAX;
            List<Map<String, Object>> mapList = attrSqliteDao.executeQuery(sql);
            for (Map<String, Object> map : mapList) {
                QueryResultInfo queryResultInfo = new QueryResultInfo(this);
                queryResultInfo.setAttrMap(map);
                // A missing OBJTYPE or relate column value becomes an empty string rather than
                // null.
                Object objTypeObj = map.get("OBJTYPE");
                String objTypeStr = objTypeObj == null ? "" : objTypeObj.toString();
                queryResultInfo.setObjtype(objTypeStr);
                Object featidObj = map.get(attrRelateColumn.toUpperCase());
                String featidStr = featidObj == null ? "" : featidObj.toString();
                queryResultInfo.setFeatid(featidStr);
                list.add(queryResultInfo);
            }
        }
        return list;
    }

    /**
     * 根据缓冲区范围查询【空间查询】
     *
     * @param point
     * @param bufferMeter
     * @return
     */
    @Override
    public List<QueryResultInfo> spatialQuery(Point point, double bufferMeter) {
        // A null condition means only the buffer, polygon or envelope decides which features
        // match.
        return spatialQuery(point, bufferMeter, null);
    }

    /**
     * 根据范围查询【空间查询】
     *
     * @param polygon
     * @return
     */
    @Override
    public List<QueryResultInfo> spatialQuery(Polygon polygon) {
        return spatialQuery(polygon, null);
    }

    /**
     * 根据范围查询【空间查询】
     *
     * @param envelope
     * @return
     */
    @Override
    public List<QueryResultInfo> spatialQuery(Envelope envelope) {
        return spatialQuery(envelope, null);
    }

    @Override
    public List<QueryResultInfo> spatialQuery(Point point, double bufferMeter, String strWhere) {
        // The point is converted to the internal type and buffered by bufferMeter inside the DAO.
        // At most QUERY_NUMBER_EACH_MAX rows come back.
        List<SpatialResultInfo> spatialResultInfoList = spatialiteDao.spatialQuery2(spaceTableName,
                esriPoint2GisPoint(point), bufferMeter, strWhere, MapHelper.QUERY_NUMBER_EACH_MAX);
        return spatialResultList2QueryResultList(spatialResultInfoList);
    }

    @Override
    public List<QueryResultInfo> spatialQuery(Polygon polygon, String strWhere) {
        List<SpatialResultInfo> spatialResultInfoList = spatialiteDao.spatialQuery2(spaceTableName,
                esriPolygon2GisPolygon(polygon), strWhere, MapHelper.QUERY_NUMBER_EACH_MAX);
        return spatialResultList2QueryResultList(spatialResultInfoList);
    }

    @Override
    public List<QueryResultInfo> spatialQuery(Envelope envelope, String strWhere) {
        List<SpatialResultInfo> spatialResultInfoList = spatialiteDao.spatialQuery2(spaceTableName,
                esriEnvelope2GisEnvelope(envelope), strWhere, MapHelper.QUERY_NUMBER_EACH_MAX);
        return spatialResultList2QueryResultList(spatialResultInfoList);
    }

    private Geometry gisGeometry2EsriGeometry(com.jalleto.android.core.base.coord.geometry.Geometry gisGeometry) {
        // Results get the model's spatial reference from the base class, not one read from the
        // SpatiaLite data.
        return GisEsriGeometryUtils.gisGeometry2EsriGeometry(gisGeometry, getSpatialReference());
    }

    private com.jalleto.android.core.base.coord.geometry.Point esriPoint2GisPoint(Point point) {
        return GisEsriGeometryUtils.esriPoint2GisPoint(point);
    }

    private com.jalleto.android.core.base.coord.geometry.Polygon esriPolygon2GisPolygon(Polygon polygon) {
        return GisEsriGeometryUtils.esriPolygon2GisPolygon(polygon);
    }

    private com.jalleto.android.core.base.coord.geometry.Envelope esriEnvelope2GisEnvelope(Envelope envelope) {
        return GisEsriGeometryUtils.esriEnvelope2GisEnvelope(envelope);
    }

    private List<QueryResultInfo> spatialResultList2QueryResultList(List<SpatialResultInfo> spatialResultInfoList) {
        List<QueryResultInfo> queryResultInfoList = new ArrayList<>();
        // Null entries are skipped, so the returned list may be shorter than the input but never
        // holds nulls.
        for (SpatialResultInfo spatialResultInfo : spatialResultInfoList) {
            QueryResultInfo queryResultInfo = spatialResult2QueryResult(spatialResultInfo);
            if (queryResultInfo == null) {
                continue;
            }
            queryResultInfoList.add(queryResultInfo);
        }
        return queryResultInfoList;
    }

    private QueryResultInfo spatialResult2QueryResult(SpatialResultInfo spatialResultInfo) {
        // 未查询到结果时返回null
        if (spatialResultInfo == null) {
            return null;
        }
        QueryResultInfo queryResultInfo = new QueryResultInfo(this);
        // The key is looked up exactly as spaceRelateColumn is spelled, without the upper-casing
        // applied to attrRelateColumn. A row that lacks it gets an empty featid.
        Object featidObj = spatialResultInfo.getAttrMap().get(spaceRelateColumn);
        if (featidObj == null) {
            queryResultInfo.setFeatid("");
        } else {
            queryResultInfo.setFeatid(featidObj.toString());
        }
        queryResultInfo.setGeometry(gisGeometry2EsriGeometry(spatialResultInfo.getGeometry()));
        // With an external attribute database the map is left unset here, and attributes are read
        // separately through queryAttributeByFeatid.
        if (attrSqliteDao == null) {
            queryResultInfo.setAttrMap(spatialResultInfo.getAttrMap());
        }
        return queryResultInfo;
    }
}
