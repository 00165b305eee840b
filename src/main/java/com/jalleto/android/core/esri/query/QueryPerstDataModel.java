/*
 * Query model backed by a Perst spatial store, with an optional SQLite attribute database. Spatial
 * lookups go through spacePerstDao and return Perst geometries. These are converted into ArcGIS
 * Runtime geometries carrying this model's spatial reference, then wrapped in QueryResultInfo with
 * the Perst id as featid and the tag as objtype. Attribute lookups run SQL on attrTableName
 * through attrSqliteDao, matched on attrRelateColumn. When no attribute database and table were
 * configured, those lookups return null or an empty list. Every list result is capped at
 * MapHelper.QUERY_NUMBER_EACH_MAX.
 */
package com.jalleto.android.core.esri.query;

import android.content.Context;
import android.text.TextUtils;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.ImmutablePart;
import com.esri.arcgisruntime.geometry.ImmutablePartCollection;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.PolygonBuilder;
import com.esri.arcgisruntime.geometry.PolylineBuilder;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.base.util.builder.AntiSqlInjection;
import com.jalleto.android.core.esri.MapHelper;
import com.jalleto.android.core.esri.R;
import com.jalleto.android.core.esri.database.AttrSQLiteDao;
import com.jalleto.android.core.esri.database.SpacePerstDao;
import com.jalleto.android.core.perst.SdPerstOpenHelper;
import com.jalleto.android.core.perst.core.impl.BasePerstDao;
import com.jalleto.android.core.sqlite.core.impl.BaseSqliteDao;
import com.jalleto.android.geometry.Polyline;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述：perst空间库快速查询数据模型
 */
public class QueryPerstDataModel extends QueryDataModel {
    private static final String TAG = "QueryPerstDataModel";
    /**
     * 空间库名称
     */
    private String spaceTableName;
    /**
     * 属性关联字段，当使用在线服务或sqlite数据库形式，会关联空间库和属性库进行查询
     */
    private String attrRelateColumn;
    /**
     * 属性表的类名称，一个空间库（一个要素类）只能对应一个属性表（类），想要查询多个属性表，需要关联，这里不实现
     */
    private String attrTableName;

    /**
     * Created in the constructor and never reassigned; every geometry lookup and spatial query
     * goes through it.
     */
    private BasePerstDao spacePerstDao;
    /**
     * Set only when both the attribute database and table names are non-empty, otherwise null;
     * each attribute method checks for null before use.
     */
    private BaseSqliteDao attrSqliteDao;

    /**
     * 创建一个Perst快速查询数据模型
     *
     * @param modelName 空间库文件路径
     * @param spatialReference 空间参考
     * @param spaceTableName 图层类名
     * @param attrDatabaseName 属性库名称
     * @param attrTableName 属性库中类名
     * @param attrRelateColumn 属性表中关联空间要素名称字段
     * @param dongleInfo 属性库访问信息
     * @param perstType Perst类别
     */
    public QueryPerstDataModel(String modelName, SpatialReference spatialReference, String spaceTableName, String attrDatabaseName, String attrTableName, String attrRelateColumn, String dongleInfo, SdPerstOpenHelper.Type perstType) {
        super(modelName, spatialReference);
        Context context = AppData.getContext();
        // The DAO receives the table name exactly as passed, extension included; only the stored
        // spaceTableName is trimmed below.
        spacePerstDao = new SpacePerstDao(context, spaceTableName, perstType);
        // Cuts from the last dot, so "roads.v1.db" becomes "roads.v1" and a name with no dot is
        // kept whole; spaceTableName must not be null, since lastIndexOf is called on it.
        if (spaceTableName.lastIndexOf(".") != -1) {
            this.spaceTableName = spaceTableName.substring(0, spaceTableName.lastIndexOf("."));
        } else {
            this.spaceTableName = spaceTableName;
        }
        // Attribute support needs both names; if either is null or empty, attrTableName,
        // attrRelateColumn and attrSqliteDao all stay null.
        if (!TextUtils.isEmpty(attrDatabaseName) && !TextUtils.isEmpty(attrTableName)) {
            // Only null falls back to FEATID; an empty column name is kept as given.
            if (attrRelateColumn == null) {
                this.attrRelateColumn = DEFAULT_RELATE_COLUMN;
            } else {
                this.attrRelateColumn = attrRelateColumn;
            }
            this.attrTableName = attrTableName;
            attrSqliteDao = new AttrSQLiteDao(context, attrDatabaseName, dongleInfo);
        }
    }

    @Override
    public String getSpaceName() {
        return spaceTableName;
    }

    @Override
    public Type getModelType() {
        return Type.PERST;
    }

    /**
     * Returns null when the DAO hands back null or a geometry that is not a point, polyline or
     * polygon, because the converter matches only those three types.
     */
    @Override
    public Geometry queryGeometryByFeatid(String featid) {
        //获取perst几何图形对象
        com.jalleto.android.geometry.Geometry perstGeometry = spacePerstDao.queryGeometryByFeatid(featid);
        //将perst几何图形转换为arcgis的几何图形
        Geometry geometry = perstGeometryToEsriGeometry(perstGeometry);
        //返回
        return geometry;
    }

    @Override
    public Map<String, Object> queryAttributeByFeatid(String featid) {
        if (attrSqliteDao == null) {
            return null;
        }
        // Builds SELECT * FROM <table> WHERE <COLUMN> = <featid>; the relate column is upper-cased
        // here, and featid goes through appendValue rather than plain string concatenation.
        AntiSqlInjection antiSqlInjection = new AntiSqlInjection.Builder()
                .appendContent("SELECT * FROM ")
                .appendTable(attrTableName)
                .appendWhere()
                .appendField(attrRelateColumn.toUpperCase())
                .appendEqual()
                .appendValue(featid)
                .build();
        List<Map<String, Object>> attrMaps = attrSqliteDao.executeQuery(antiSqlInjection.getSql());
        // Only the first matching row is used; no match gives null, the same result as having no
        // attribute database.
        if (attrMaps.size() > 0) {
            return attrMaps.get(0);
        }
        return null;
    }

    /**
     * Unlike queryGeometryByFeatid, this also fills featid and objtype; attrMap is left unset, so
     * QueryResultInfo loads it lazily on request.
     */
    @Override
    public QueryResultInfo queryResultByFeatid(String featid) {
        //获取perst几何图形对象
        com.jalleto.android.geometry.Geometry perstGeometry = spacePerstDao.queryGeometryByFeatid(featid);
        //将perst几何图形转换为QueryResultInfo
        return perstGeometryToQueryResult(perstGeometry);
    }

    /**
     * The Perst store can only look up by feature ID, so toCond is used as the feature ID, toLike
     * is not consulted, and a debug hint is logged.
     */
    @Override
    public QueryResultInfo queryResultByContent(String toLike, String toCond) {
        LogUtils.d(TAG, AppData.getContext().getString(R.string.core_esri_hint_perst_can_only_featid));
        return perstGeometryToQueryResult(spacePerstDao.queryGeometryByFeatid(toCond));
    }

    @Override
    public List<QueryResultInfo> queryResultByCondition(String strWhere) {
        List<QueryResultInfo> queryResultInfos = new ArrayList<>();
        if (attrSqliteDao == null) {
            return queryResultInfos;
        }
        // strWhere is inserted into the statement as written, and the row count is limited to
        // MapHelper.QUERY_NUMBER_EACH_MAX; geometry is not read here, so QueryResultInfo fetches
        // it later by featid.
        String sql = "select * from " + attrTableName + " where " + strWhere + " limit " + MapHelper.QUERY_NUMBER_EACH_MAX;
        List<Map<String, Object>> attrMaps = attrSqliteDao.executeQuery(sql);
        for (Map<String, Object> attrMap : attrMaps) {
            QueryResultInfo queryResultInfo = new QueryResultInfo(this);
            queryResultInfo.setAttrMap(attrMap);
            // OBJTYPE is read by that exact key, and the feature ID by attrRelateColumn as
            // configured; a missing value becomes an empty string.
            Object objtypes = attrMap.get("OBJTYPE");
            queryResultInfo.setObjtype(objtypes != null ? objtypes.toString() : "");
            Object featid = attrMap.get(attrRelateColumn);
            queryResultInfo.setFeatid(featid != null ? featid.toString() : "");
            queryResultInfos.add(queryResultInfo);
        }
        return queryResultInfos;
    }

    /**
     * The unfiltered overloads delegate with a null strWhere.
     */
    @Override
    public List<QueryResultInfo> spatialQuery(Point point, double len) {
        return spatialQuery(point, len, null);
    }

    @Override
    public List<QueryResultInfo> spatialQuery(Polygon queryZone) {
        return spatialQuery(queryZone, null);
    }

    @Override
    public List<QueryResultInfo> spatialQuery(Envelope envelope) {
        return spatialQuery(envelope, null);
    }

    @Override
    public List<QueryResultInfo> spatialQuery(Point point, double len, String strWhere) {
        List<QueryResultInfo> queryResultInfos = new ArrayList<>();
        // The centre point is narrowed to float coordinates before the radius query.
        List<com.jalleto.android.geometry.Geometry> perstGeometries = spacePerstDao.spatialQuery(esriPointToPerstPoint(point), len);
        // Stops at whichever comes first, the hit count or QUERY_NUMBER_EACH_MAX; unsupported
        // geometry types convert to null and are skipped, so the list can be shorter than the cap
        // even when more hits exist.
        for (int i = 0; i < perstGeometries.size() && i < MapHelper.QUERY_NUMBER_EACH_MAX; i++) {
            //将perst几何图形转换为QueryResultInfo
            QueryResultInfo queryResultInfo = perstGeometryToQueryResult(perstGeometries.get(i));
            if(queryResultInfo!=null){
                queryResultInfos.add(queryResultInfo);
            }
        }
        return queryResultInfos;
    }

    @Override
    public List<QueryResultInfo> spatialQuery(Polygon queryZone, String strWhere) {
        List<QueryResultInfo> queryResultInfos = new ArrayList<>();
        // The polygon is flattened into Perst form (one point list plus per-part start indexes)
        // before the query; the same cap and null-skipping loop follows.
        List<com.jalleto.android.geometry.Geometry> perstGeometries = spacePerstDao.spatialQuery(esriPolygonToPerstPolygon(queryZone));
        for (int i = 0; i < perstGeometries.size() && i < MapHelper.QUERY_NUMBER_EACH_MAX; i++) {
            //将perst几何图形转换为QueryResultInfo
            QueryResultInfo queryResultInfo = perstGeometryToQueryResult(perstGeometries.get(i));
            if(queryResultInfo!=null){
                queryResultInfos.add(queryResultInfo);
            }
        }
        return queryResultInfos;
    }

    @Override
    public List<QueryResultInfo> spatialQuery(Envelope envelope, String strWhere) {
        List<QueryResultInfo> queryResultInfos = new ArrayList<>();
        // The envelope is passed as xmin, ymin, xmax, ymax in double precision, unlike points,
        // which are narrowed to float.
        List<com.jalleto.android.geometry.Geometry> perstGeometries = spacePerstDao.spatialQuery(esriEnvelopeToPerstEnvelope(envelope));
        for (int i = 0; i < perstGeometries.size() && i < MapHelper.QUERY_NUMBER_EACH_MAX; i++) {
            //将perst几何图形转换为QueryResultInfo
            QueryResultInfo queryResultInfo = perstGeometryToQueryResult(perstGeometries.get(i));
            if(queryResultInfo!=null){
                queryResultInfos.add(queryResultInfo);
            }
        }
        return queryResultInfos;
    }

    /**
     * 将esri中的Point点要素，转换为perst中的Point点要素
     *
     * @param esriPoint esri中的Point点要素
     * @return perst中的Point点要素
     */
    private com.jalleto.android.geometry.Point esriPointToPerstPoint(Point esriPoint) {
        // Coordinates are cast to float, keeping about seven significant digits, and the spatial
        // reference is not carried over.
        return new com.jalleto.android.geometry.Point((float) esriPoint.getX(), (float) esriPoint.getY());
    }

    /**
     * Flattens all parts into one point list and records where each part begins; for example,
     * parts of 5 and 4 points give index {0, 5} and a 9-point list.
     */
    private com.jalleto.android.geometry.Polygon esriPolygonToPerstPolygon(Polygon esriPolygon) {
        ImmutablePartCollection immutablePartCollection = esriPolygon.getParts();
        // 每个部件在点集合中的起始下标
        int[] index = new int[immutablePartCollection.size()];
        ArrayList<com.jalleto.android.geometry.Point> perstPointArrayList = new ArrayList<>();
        for (int i = 0; i < immutablePartCollection.size(); i++) {
            ImmutablePart immutablePart = immutablePartCollection.get(i);
            // Read before this part's points are appended, so it is the list position of the
            // part's first point.
            index[i] = perstPointArrayList.size();
            for (Point point : immutablePart.getPoints()) {
                perstPointArrayList.add(esriPointToPerstPoint(point));
            }
        }
        return new com.jalleto.android.geometry.Polygon(index, perstPointArrayList);
    }

    private com.jalleto.android.geometry.Envelope esriEnvelopeToPerstEnvelope(Envelope esriEnvelope) {
        return new com.jalleto.android.geometry.Envelope(esriEnvelope.getXMin(), esriEnvelope.getYMin(), esriEnvelope.getXMax(), esriEnvelope.getYMax());
    }

    /**
     * 将perst中的geometry要素，转换为QueryResultInfo
     *
     * @param perstGeometry perst中的geometry要素
     * @return QueryResultInfo
     */
    private QueryResultInfo perstGeometryToQueryResult(com.jalleto.android.geometry.Geometry perstGeometry) {
        // Each supported type yields its converted geometry, Perst id as featid and tag as
        // objtype; anything else, including null, returns null, which the spatial-query loops
        // skip.
        if (perstGeometry instanceof com.jalleto.android.geometry.Point) {
            com.jalleto.android.geometry.Point perstPoint = (com.jalleto.android.geometry.Point) perstGeometry;
            QueryResultInfo queryResultInfo = new QueryResultInfo(this);
            queryResultInfo.setGeometry(perstPointToEsriPoint(perstPoint));
            queryResultInfo.setFeatid(perstPoint.getId());
            queryResultInfo.setObjtype(perstPoint.getTag());
            return queryResultInfo;
        } else if (perstGeometry instanceof Polyline) {
            Polyline perstPolyline = (Polyline) perstGeometry;
            QueryResultInfo queryResultInfo = new QueryResultInfo(this);
            queryResultInfo.setGeometry(perstPolylineToEsriPolyline(perstPolyline));
            queryResultInfo.setFeatid(perstPolyline.getId());
            queryResultInfo.setObjtype(perstPolyline.getTag());
            return queryResultInfo;
        } else if (perstGeometry instanceof com.jalleto.android.geometry.Polygon) {
            com.jalleto.android.geometry.Polygon perstPolygon = (com.jalleto.android.geometry.Polygon) perstGeometry;
            QueryResultInfo queryResultInfo = new QueryResultInfo(this);
            queryResultInfo.setGeometry(perstPolygonToEsriPolygon(perstPolygon));
            queryResultInfo.setFeatid(perstPolygon.getId());
            queryResultInfo.setObjtype(perstPolygon.getTag());
            return queryResultInfo;
        }
        return null;
    }

    /**
     * 将perst中的geometry要素，转换为esri中的geometry要素
     *
     * @param perstGeometry perst中的geometry要素
     * @return esri中的geometry要素
     */
    private Geometry perstGeometryToEsriGeometry(com.jalleto.android.geometry.Geometry perstGeometry) {
        // Same type checks as perstGeometryToQueryResult; null or any other type gives null.
        if (perstGeometry instanceof com.jalleto.android.geometry.Point) {
            return perstPointToEsriPoint((com.jalleto.android.geometry.Point) perstGeometry);
        } else if (perstGeometry instanceof Polyline) {
            return perstPolylineToEsriPolyline((Polyline) perstGeometry);
        } else if (perstGeometry instanceof com.jalleto.android.geometry.Polygon) {
            return perstPolygonToEsriPolygon((com.jalleto.android.geometry.Polygon) perstGeometry);
        }
        return null;
    }

    /**
     * 将perst中的point点要素，转换为esri中的point点要素
     */
    private Point perstPointToEsriPoint(com.jalleto.android.geometry.Point perstPoint) {
        // Perst x and y are used unchanged and tagged with this model's spatial reference.
        return new Point(perstPoint.x, perstPoint.y, getSpatialReference());
    }

    /**
     * 将perst中的线要素，转换为esri中的线要素
     */
    private com.esri.arcgisruntime.geometry.Polyline perstPolylineToEsriPolyline(Polyline perstPolyline) {
        ArrayList<ArrayList<com.jalleto.android.geometry.Point>> parts = perstPolyline.getParts();
        // Each Perst part starts a new builder part, so multi-part lines keep their parts separate
        // in the resulting polyline.
        PolylineBuilder polylineBuilder = new PolylineBuilder(getSpatialReference());
        for (ArrayList<com.jalleto.android.geometry.Point> points : parts) {
            polylineBuilder.addPart();
            for (com.jalleto.android.geometry.Point point : points) {
                polylineBuilder.addPoint(perstPointToEsriPoint(point));
            }
        }
        return polylineBuilder.toGeometry();
    }

    /**
     * 将perst中的面要素，转换为esri中的面要素
     */
    private Polygon perstPolygonToEsriPolygon(com.jalleto.android.geometry.Polygon perstPolygon) {
        ArrayList<ArrayList<com.jalleto.android.geometry.Point>> parts = perstPolygon.getParts();
        // Same part-by-part copy as for polylines, with each Perst part becoming one polygon part.
        PolygonBuilder polygonBuilder = new PolygonBuilder(getSpatialReference());
        for (ArrayList<com.jalleto.android.geometry.Point> points : parts) {
            polygonBuilder.addPart();
            for (com.jalleto.android.geometry.Point point : points) {
                polygonBuilder.addPoint(perstPointToEsriPoint(point));
            }
        }
        return polygonBuilder.toGeometry();
    }

}
