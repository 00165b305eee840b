package com.jalleto.android.core.spatialite.core.impl;

import android.database.Cursor;
import android.text.TextUtils;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.coord.geometry.Envelope;
import com.jalleto.android.core.base.coord.geometry.Geometry;
import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.base.coord.geometry.Polygon;
import com.jalleto.android.core.base.util.ConvertUtils;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.base.util.builder.AntiSqlInjection;
import com.jalleto.android.core.spatialite.R;
import com.jalleto.android.core.spatialite.SpatialiteOpenHelper;
import com.jalleto.android.core.spatialite.core.ISpatialiteConn;
import com.jalleto.android.core.spatialite.core.ISpatialiteDao;
import com.jalleto.android.core.spatialite.core.bean.SpatialFieldInfo;
import com.jalleto.android.core.spatialite.core.bean.SpatialResultInfo;
import com.jalleto.android.core.spatialite.core.bean.SpatialTableInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Package-private; instances come only from its constructor. All state is the connection plus the
 * two caches below, which a single instance shares across threads.
 */
class SpatialiteDaoImpl implements ISpatialiteDao {
    private static final String TAG = "SpatialiteDaoImpl";

    //spatialite数据库中的空间属性类型
    private static final String SPATIAL_POINT = "POINT";            //点
    private static final String SPATIAL_LINESTRING = "LINESTRING";  //线
    private static final String SPATIAL_POLYGON = "POLYGON";        //面
    private static final String SPATIAL_MULTIPOINT = "MULTIPOINT";  //多点
    private static final String SPATIAL_MULTILINESTRING = "MULTILINESTRING";  //多线
    private static final String SPATIAL_MULTIPOLYGON = "MULTIPOLYGON"; //多面
    private static final String SPATIAL_GEOMETRYCOLLECTION = "GEOMETRYCOLLECTION"; //几何数据集
    private static final String SPATIAL_GEOMETRY = "GEOMETRY"; //空间属性总类

    /**
     * Every method reaches the database only through this connection, opening it per call and
     * closing it in a finally block, so no database handle is held between calls.
     */
    private ISpatialiteConn mSqliteConn;
    /**
     * Keyed by the exact table-name string passed by callers. This class never removes or
     * refreshes an entry, so a column or index added after the first lookup is not seen by this
     * instance.
     */
    private Map<String, SpatialTableInfo> tableMap = new HashMap<>();
    /**
     * Holds SRID values found by querySrid, so inserts and updates after the first need not query
     * the table again.
     */
    private Map<String, Integer> sridMap = new HashMap<>();

    /**
     * Only builds the connection wrapper; no query runs here, and table metadata is loaded lazily
     * on first use of each table.
     */
    SpatialiteDaoImpl(SpatialiteOpenHelper spatialiteOpenHelper, String dbPath) {
        mSqliteConn = new SpatialiteConnImpl(spatialiteOpenHelper, dbPath);
    }

    /***************************基础SL语句执行***************************************************/

    /**
     * 执行sql语句
     */
    @Override
    public synchronized long executeSql(String sql, String... selectionArgs) {
        // Uses the writable database and binds selectionArgs positionally to the ? markers.
        // Returns 0 on success and -1 after logging any exception. execSQL reports no row count,
        // so 0 also means a statement that touched no rows.
        try {
            mSqliteConn.openWriteSQLiteDatabase().execSQL(sql, selectionArgs);
            return 0;
        } catch (Exception e) {
            LogUtils.e(TAG, "executeSql error: " + sql, e);
            return -1;
        } finally {
            mSqliteConn.closeWriteSQLiteDatabase();
        }
    }

    /**
     * 执行sql查询语句
     */
    @Override
    public List<Map<String, Object>> executeQuery(String sql) {
        // A resultCount of 0 means no cap, because customToMapList applies a cap only when
        // resultCount is greater than 0.
        return executeQuery(sql, 0);
    }

    /**
     * 执行sql查询语句
     */
    @Override
    public List<SpatialResultInfo> executeQueryWhere(String tableName, String whereSql) {
        // queryTableInfo never returns null, so a table without a geometry column surfaces here as
        // the localized RuntimeException rather than as an empty list.
        List<SpatialResultInfo> resultList = new ArrayList<>();
        SpatialTableInfo spatialTableInfo = queryTableInfo(tableName);
        String querySql = getQuerySql(spatialTableInfo);
        if (querySql == null)
            throw new RuntimeException(AppData.getContext().getString(R.string.core_spatialite_exception_no_geometry));
        List<Map<String, Object>> dataList;
        // whereSql is appended verbatim, not bound as a parameter, so the caller fully controls
        // and owns its SQL text.
        if (TextUtils.isEmpty(whereSql))
            dataList = executeQuery(querySql, 0);
        else
            dataList = executeQuery(querySql + "WHERE " + whereSql, 0);
        if (dataList.size() == 0)
            return resultList;
        for (Map<String, Object> data : dataList) {
            // Removing the key leaves only ordinary columns in the attribute map. The key is the
            // geometry column name because ASTEXT(...) is aliased to it. A NULL geometry is left
            // out of the map by customToMapList, so remove returns null and the whole row is
            // skipped.
            Object geometryStr = data.remove(spatialTableInfo.getGeometryField().getName());
            if (geometryStr == null)
                continue;
            Geometry geometry = Geometry.fromWKT(geometryStr.toString());
            SpatialResultInfo spatialResultInfo = new SpatialResultInfo(geometry, data);
            resultList.add(spatialResultInfo);
        }
        return resultList;
    }

    /**
     * 执行sql查询语句
     */
    @Override
    public List<Map<String, Object>> executeQuery(String sql, int resultCount) {
        return executeQuery(sql, resultCount, false);
    }


    /**
     * 执行sql查询语句
     */
    @Override
    public List<SpatialResultInfo> executeQueryWhere(String tableName, String whereSql, int resultCount) {
        // The cap is applied while reading the cursor, before rows with a NULL geometry are
        // dropped. For example, resultCount 5 with two NULL geometries among the first five rows
        // yields only three results.
        List<SpatialResultInfo> resultList = new ArrayList<>();
        SpatialTableInfo spatialTableInfo = queryTableInfo(tableName);
        String querySql = getQuerySql(spatialTableInfo);
        if (querySql == null)
            throw new RuntimeException(AppData.getContext().getString(R.string.core_spatialite_exception_no_geometry));
        List<Map<String, Object>> dataList;

        if (TextUtils.isEmpty(whereSql))
            dataList = executeQuery(querySql, resultCount);
        else
            dataList = executeQuery(querySql + "WHERE " + whereSql, resultCount);
        if (dataList.size() == 0)
            return resultList;
        for (Map<String, Object> data : dataList) {
            Object geometryStr = data.remove(spatialTableInfo.getGeometryField().getName());
            if (geometryStr == null)
                continue;
            Geometry geometry = Geometry.fromWKT(geometryStr.toString());
            SpatialResultInfo spatialResultInfo = new SpatialResultInfo(geometry, data);
            resultList.add(spatialResultInfo);
        }
        return resultList;
    }

    /**
     * 执行sql查询语句
     */
    @Override
    public List<Map<String, Object>> executeQuery(String sql, int resultCount, boolean isNull) {
        // With isNull true, NULL columns appear as keys mapped to null instead of being left out.
        // Any failure is logged and returns an empty list, so callers cannot tell an error from
        // "no rows".
        Cursor cursor = null;
        try {
            cursor = mSqliteConn.openReadSQLiteDatabase().rawQuery(sql, null);
            return customToMapList(cursor, resultCount, isNull);
        } catch (Exception e) {
            LogUtils.e(TAG, "executeQuery error: " + sql, e);
            return new ArrayList<>();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mSqliteConn.closeWriteSQLiteDatabase();
        }
    }

    /**
     * 按条件块查询要素
     */
    @Override
    public List<Map<String, Object>> executeQueryByCondition(String tableName, String conditionsSql, String groupSql) {
        SpatialTableInfo spatialTableInfo = queryTableInfo(tableName);
        return executeQueryByCondition(spatialTableInfo, conditionsSql, groupSql);
    }

    /**
     * 按条件块查询要素
     */
    @Override
    public List<SpatialResultInfo> executeQueryByCondition2(String tableName, String conditionsSql, String groupSql) {
        // Unlike executeQueryWhere, this variant returns an empty list instead of throwing when
        // the table lacks a geometry column, because the inner query then yields no rows.
        List<SpatialResultInfo> resultList = new ArrayList<>();
        SpatialTableInfo spatialTableInfo = queryTableInfo(tableName);
        List<Map<String, Object>> dataList = executeQueryByCondition(spatialTableInfo, conditionsSql, groupSql);
        if (spatialTableInfo == null || dataList.size() == 0)
            return resultList;
        for (Map<String, Object> data : dataList) {
            Object geometryStr = data.remove(spatialTableInfo.getGeometryField().getName());
            if (geometryStr == null)
                continue;
            Geometry geometry = Geometry.fromWKT(geometryStr.toString());
            SpatialResultInfo spatialResultInfo = new SpatialResultInfo(geometry, data);
            resultList.add(spatialResultInfo);
        }
        return resultList;
    }

    /**
     * 按FeatID查询要素
     */
    @Override
    public Map<String, Object> executeQueryByFeatid(String tableName, String featid) {
        // Returns the first matching row as a map, null when nothing matched, or an empty map if
        // the query failed.
        SpatialTableInfo spatialTableInfo = queryTableInfo(tableName);
        return executeQueryByFeatid(spatialTableInfo, featid);
    }

    /**
     * 按FeatID查询要素
     */
    @Override
    public SpatialResultInfo executeQueryByFeatid2(String tableName, String featid) {
        // An empty map from a failed query still produces a result, with null geometry and no
        // attributes. Only a "no row" outcome returns null.
        SpatialTableInfo spatialTableInfo = queryTableInfo(tableName);
        Map<String, Object> dataMap = executeQueryByFeatid(spatialTableInfo, featid);
        if (spatialTableInfo == null || dataMap == null)
            return null;
        Object geometryStr = dataMap.remove(spatialTableInfo.getGeometryField().getName());
        SpatialResultInfo spatialResultInfo;
        // Unlike the list variants, a matched row with a NULL geometry is kept and returned with a
        // null Geometry.
        if (geometryStr == null)
            spatialResultInfo = new SpatialResultInfo(null, dataMap);
        else {
            Geometry geometry = Geometry.fromWKT(geometryStr.toString());
            spatialResultInfo = new SpatialResultInfo(geometry, dataMap);
        }
        return spatialResultInfo;
    }

    /**
     * 查询字段内容
     */
    @Override
    public Map<String, Object> executeQueryByContent(String tableName, String fieldName, String fieldContent) {
        // Matches fieldName = fieldContent and returns only the first row; other matching rows are
        // ignored.
        SpatialTableInfo spatialTableInfo = queryTableInfo(tableName);
        return executeQueryByContent(spatialTableInfo, fieldName, fieldContent);
    }

    /**
     * 查询字段内容
     */
    @Override
    public SpatialResultInfo executeQueryByContent2(String tableName, String fieldName, String fieldContent) {
        // Follows the same null and empty-map outcomes as executeQueryByFeatid2, including keeping
        // a row whose geometry is NULL.
        SpatialTableInfo spatialTableInfo = queryTableInfo(tableName);
        Map<String, Object> dataMap = executeQueryByContent(spatialTableInfo, fieldName, fieldContent);
        if (spatialTableInfo == null || dataMap == null)
            return null;
        Object geometryStr = dataMap.remove(spatialTableInfo.getGeometryField().getName());
        SpatialResultInfo spatialResultInfo;
        if (geometryStr == null)
            spatialResultInfo = new SpatialResultInfo(null, dataMap);
        else {
            Geometry geometry = Geometry.fromWKT(geometryStr.toString());
            spatialResultInfo = new SpatialResultInfo(geometry, dataMap);
        }
        return spatialResultInfo;
    }

    /**
     * 点查询
     */
    @Override
    public List<Map<String, Object>> spatialQuery(String tableName, Point point, double spatialWidth, String whereSql, int resultCount) {
        // spatialWidth is a half-width in the coordinate units of the table, so the box searched
        // is twice that size on each side.
        SpatialTableInfo spatialTableInfo = queryTableInfo(tableName);
        return spatialQuery(spatialTableInfo, point, spatialWidth, whereSql, resultCount);
    }

    /**
     * 点查询
     */
    @Override
    public List<SpatialResultInfo> spatialQuery2(String tableName, Point point, double spatialWidth, String whereSql, int resultCount) {
        // Rows come back already capped by resultCount; rows with a NULL geometry are then
        // dropped, so fewer than resultCount results may be returned.
        List<SpatialResultInfo> resultList = new ArrayList<>();
        SpatialTableInfo spatialTableInfo = queryTableInfo(tableName);
        List<Map<String, Object>> dataList = spatialQuery(spatialTableInfo, point, spatialWidth, whereSql, resultCount);
        if (spatialTableInfo == null || dataList.size() == 0)
            return resultList;
        for (Map<String, Object> data : dataList) {
            Object geometryStr = data.remove(spatialTableInfo.getGeometryField().getName());
            if (geometryStr == null)
                continue;
            Geometry geometry = Geometry.fromWKT(geometryStr.toString());
            SpatialResultInfo spatialResultInfo = new SpatialResultInfo(geometry, data);
            resultList.add(spatialResultInfo);
        }
        return resultList;
    }

    /**
     * 点查询
     */
    @Override
    public List<Map<String, Object>> spatialQuery(String tableName, Point point, double spatialWidth, int resultCount) {
        // A null whereSql adds no extra condition to the spatial filter.
        return spatialQuery(tableName, point, spatialWidth, null, resultCount);
    }

    /**
     * 点查询
     */
    @Override
    public List<SpatialResultInfo> spatialQuery2(String tableName, Point point, double spatialWidth, int resultCount) {
        // Passes null so the spatial box is the only filter.
        return spatialQuery2(tableName, point, spatialWidth, null, resultCount);
    }

    /**
     * 面查询
     */
    @Override
    public List<Map<String, Object>> spatialQuery(String tableName, Polygon polygon, String whereSql, int resultCount) {
        // Only the polygon's bounding rectangle is used for matching; see the private overload
        // below.
        SpatialTableInfo spatialTableInfo = queryTableInfo(tableName);
        return spatialQuery(spatialTableInfo, polygon, whereSql, resultCount);
    }

    /**
     * 面查询
     */
    @Override
    public List<SpatialResultInfo> spatialQuery2(String tableName, Polygon polygon, String whereSql, int resultCount) {
        // Converts each matched row into a Geometry plus attributes, skipping rows whose geometry
        // is NULL.
        List<SpatialResultInfo> resultList = new ArrayList<>();
        SpatialTableInfo spatialTableInfo = queryTableInfo(tableName);
        List<Map<String, Object>> dataList = spatialQuery(spatialTableInfo, polygon, whereSql, resultCount);
        if (spatialTableInfo == null || dataList.size() == 0)
            return resultList;
        for (Map<String, Object> data : dataList) {
            Object geometryStr = data.remove(spatialTableInfo.getGeometryField().getName());
            if (geometryStr == null)
                continue;
            Geometry geometry = Geometry.fromWKT(geometryStr.toString());
            SpatialResultInfo spatialResultInfo = new SpatialResultInfo(geometry, data);
            resultList.add(spatialResultInfo);
        }
        return resultList;
    }

    /**
     * 面查询
     */
    @Override
    public List<Map<String, Object>> spatialQuery(String tableName, Polygon polygon, int resultCount) {
        // A null whereSql adds no extra condition.
        return spatialQuery(tableName, polygon, null, resultCount);
    }

    /**
     * 面查询
     */
    @Override
    public List<SpatialResultInfo> spatialQuery2(String tableName, Polygon polygon, int resultCount) {
        // Passes null so the bounding box of the polygon is the only filter.
        return spatialQuery2(tableName, polygon, null, resultCount);
    }

    /**
     * 范围查询
     */
    @Override
    public List<Map<String, Object>> spatialQuery(String tableName, Envelope envelope, String whereSql, int resultCount) {
        // A null envelope turns this into a plain attribute query over the whole table.
        SpatialTableInfo spatialTableInfo = queryTableInfo(tableName);
        return spatialQuery(spatialTableInfo, envelope, whereSql, resultCount);
    }

    /**
     * 范围查询
     */
    @Override
    public List<SpatialResultInfo> spatialQuery2(String tableName, Envelope envelope, String whereSql, int resultCount) {
        // Converts the raw rows from the envelope search into geometry results, dropping rows with
        // a NULL geometry.
        List<SpatialResultInfo> resultList = new ArrayList<>();
        SpatialTableInfo spatialTableInfo = queryTableInfo(tableName);
        List<Map<String, Object>> dataList = spatialQuery(spatialTableInfo, envelope, whereSql, resultCount);
        if (spatialTableInfo == null || dataList.size() == 0)
            return resultList;
        for (Map<String, Object> data : dataList) {
            Object geometryStr = data.remove(spatialTableInfo.getGeometryField().getName());
            if (geometryStr == null)
                continue;
            Geometry geometry = Geometry.fromWKT(geometryStr.toString());
            SpatialResultInfo spatialResultInfo = new SpatialResultInfo(geometry, data);
            resultList.add(spatialResultInfo);
        }
        return resultList;
    }

    /**
     * 范围查询
     */
    @Override
    public List<Map<String, Object>> spatialQuery(String tableName, Envelope envelope, int resultCount) {
        // A null whereSql adds no extra condition.
        return spatialQuery(tableName, envelope, null, resultCount);
    }

    /**
     * 范围查询
     */
    @Override
    public List<SpatialResultInfo> spatialQuery2(String tableName, Envelope envelope, int resultCount) {
        // Passes null so only the envelope filters the rows.
        return spatialQuery2(tableName, envelope, null, resultCount);
    }

    /***************************附加方法***************************************************/

    /**
     * 执行sql查询语句并返回第一列数据的集合(实例;select name from person)，多余列不会读取
     *
     * @param sql sql语句
     * @return 返回Objec类型的数据集合
     */
    @Override
    public List<Object> executeQueryFirstColumn(String sql) {
        // Reads every row (cap 0) but only column 0. NULL cells become null list elements rather
        // than being skipped, so the list length equals the row count. queryTableInfo uses this to
        // list table names.
        Cursor cursor = null;
        try {
            cursor = mSqliteConn.openReadSQLiteDatabase().rawQuery(sql, null);
            return customToFirstColumnList(cursor, 0);
        } catch (Exception e) {
            LogUtils.e(TAG, "executeQuery error: " + e.getMessage(), e);
            return new ArrayList<>();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mSqliteConn.closeWriteSQLiteDatabase();
        }
    }

    /**
     * 执行sql查询语句并返回第一行第一列的数据，多余列不会读取
     *
     * @param sql sql语句
     * @return Object类型的数据
     */
    @Override
    public Object executeQueryFirstValue(String sql) {
        // The cast makes Java pass a null array instead of a one-element array holding null, so
        // rawQuery receives no bind arguments.
        return executeQueryFirstValue(sql, (String[]) null);
    }

    /**
     * The value comes back as Long, Double, byte[] or String according to the cell's storage
     * class. It is null for an empty result, a NULL cell, or an error, which is only logged.
     */
    private Object executeQueryFirstValue(String sql, String... selectionArgs) {
        Object data = null;
        Cursor cursor = null;
        try {
            cursor = mSqliteConn.openReadSQLiteDatabase().rawQuery(sql, selectionArgs);
            // An empty result leaves data null, so callers such as querySrid can detect "no row"
            // and fall back.
            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                int type = cursor.getType(0);
                data = cursorToObject(cursor, type, 0);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "executeQuery error: " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mSqliteConn.closeWriteSQLiteDatabase();
        }
        return data;
    }

    /**
     * 查询数据的数量
     */
    @Override
    public long executeQueryCount(String sql) {
        // The first cell is converted to long through ConvertUtils; for a count(*) query that cell
        // arrives as a Long from cursorToObject.
        return ConvertUtils.objectToLong(executeQueryFirstValue(sql));
    }

    /**
     * 查询数据的数量
     */
    @Override
    public long executeQueryCount(String tableName, String fieldName, String fieldContent) {
        // Table and field names go inside square brackets. The content is quoted with each '
        // doubled; for example O'Neil becomes 'O''Neil'. String.valueOf turns a null content into
        // the text null, so it is compared as the string 'null'.
        return ConvertUtils.objectToLong(executeQueryFirstValue("select count(*) from [" + tableName + "] where [" + fieldName + "] = '" + String.valueOf(fieldContent).replace("'", "''") + "'"));
    }

    /**
     * 删除某一条数据
     *
     * @param tableName    表名
     * @param fieldName    唯一性的属性名
     * @param fieldContent 属性值
     * @return 0成功，-1失败
     */
    @Override
    public long deleteByContent(String tableName, String fieldName, String fieldContent) {
        // Unlike the count query above, the value is bound as a parameter. The result is
        // executeSql's 0/-1, and 0 is returned even when no row matched.
        return executeSql("delete from [" + tableName + "] where [" + fieldName + "] = ?", fieldContent);
    }


    /**
     * 创建或更新某一条数据
     *
     * @param tableName  表名
     * @param result     要素数据
     * @param primaryKey 主键
     * @return 0成功，-1失败
     */
    @Override
    public long createOrUpdate(String tableName, SpatialResultInfo result, String primaryKey) {
        // The key must exist in the attribute map with a non-null value, otherwise -1 is returned
        // before any database work.
        Object primaryKeyObj = result.getAttrMap().get(primaryKey);
        if (primaryKeyObj == null) {
            LogUtils.e(TAG, primaryKey + "字段不存在或值为null！");
            return -1;
        }

        //查询是否存在该主键数据
        SpatialTableInfo tableInfo = queryTableInfo(tableName);
        // The key value is compared as quoted text. A count of 0 leads to INSERT; any other count,
        // including several duplicates, leads to UPDATE.
        long count = executeQueryCount(tableName, primaryKey, primaryKeyObj.toString());
        if (count == 0)//执行插入操作
            return insertData(tableInfo, result);
        else//执行数据更新
            return updateData(tableInfo, result, primaryKey);
    }

    /***************************内部使用方法***************************************************/

    /**
     * 插入数据
     */
    private long insertData(SpatialTableInfo tableInfo, SpatialResultInfo result) {
        // Builds the column list and the values list in step, ordinary fields first and the
        // geometry column last, so each value lines up with its column. A field missing from the
        // attribute map is written as the literal null.
        SpatialFieldInfo geometryInfo = tableInfo.getGeometryField();
        StringBuilder fieldsSb = null;
        StringBuilder valuesSb = null;
        List<SpatialFieldInfo> fieldList = tableInfo.getOrdinaryFieldList();
        for (SpatialFieldInfo fieldInfo : fieldList) {
            String name = fieldInfo.getName();
            String type = fieldInfo.getType();
            if (fieldsSb == null)
                fieldsSb = new StringBuilder(name);
            else
                fieldsSb.append(", ").append(name);
            // Each value is an inline literal from getValueData. For example, a TEXT field NAME
            // holding O'K becomes 'O''K'.
            if (valuesSb == null)
                valuesSb = new StringBuilder(getValueData(type, name, result.getAttrMap()));
            else
                valuesSb.append(", ").append(getValueData(type, name, result.getAttrMap()));
        }
        String geomStr = null;
        String[] bindArgs = new String[0];
        Geometry geom = result.getGeometry();
        // Only the WKT is bound as a parameter. The SRID from querySrid is written into the SQL
        // text so GeomFromText tags the geometry with the table's reference system.
        String geomWKT = geom.toWKT();
        if (geomWKT != null) {
            int srid = querySrid(tableInfo.getTableName(), geometryInfo.getName());
            geomStr = "GeomFromText(?, " + srid + ")";
            bindArgs = new String[]{geomWKT};
        }
        // The geometry column is always appended last, matching the position of geomStr in the
        // values list.
        if (fieldsSb == null)
            fieldsSb = new StringBuilder(geometryInfo.getName());
        else
            fieldsSb.append(",").append(geometryInfo.getName());
        if (valuesSb == null) {
            if (geomStr == null)
                valuesSb = new StringBuilder();
            else
                valuesSb = new StringBuilder(geomStr);
        } else
            valuesSb.append(", ").append(geomStr);

        // The table name is concatenated as given, without brackets or quotes.
        return executeSql("INSERT INTO " + tableInfo.getTableName() + "(" + fieldsSb.toString() + ") VALUES (" + valuesSb.toString() + ")", bindArgs);
    }

    /**
     * 更新数据
     */
    private long updateData(SpatialTableInfo tableInfo, SpatialResultInfo result, String primaryKey) {
        // Sets every ordinary field except the key, then the geometry, and filters by the key. A
        // field missing from the attribute map is set to NULL instead of being left unchanged.
        SpatialFieldInfo geometryInfo = tableInfo.getGeometryField();
        List<SpatialFieldInfo> fieldList = tableInfo.getOrdinaryFieldList();
        StringBuilder sql = new StringBuilder("UPDATE " + tableInfo.getTableName() + " SET ");
        for (SpatialFieldInfo fieldInfo : fieldList) {
            // The key column is skipped so that the row's key is not rewritten by its own update.
            if (fieldInfo.getName().equals(primaryKey))
                continue;
            sql.append(fieldInfo.getName()).append(" = ").append(getValueData(fieldInfo.getType(), fieldInfo.getName(), result.getAttrMap()));
            // The trailing separator is always followed by the geometry assignment, so the SET
            // list never ends with a comma.
            sql.append(", ");
        }
        String geomStr = null;
        String[] bindArgs = new String[0];
        Geometry geom = result.getGeometry();
        String geomWKT = geom.toWKT();
        if (geomWKT != null) {
            int srid = querySrid(tableInfo.getTableName(), geometryInfo.getName());
            geomStr = "GeomFromText(?, " + srid + ")";
            bindArgs = new String[]{geomWKT};
        }
        // A null geomStr is appended as the text null, which sets the geometry column to SQL NULL.
        sql.append(geometryInfo.getName()).append(" = ").append(geomStr);
        // A null type makes getValueData quote the key value. For example, key FEATID with value 7
        // gives WHERE FEATID = '7'.
        sql.append(" WHERE ").append(primaryKey).append(" = ").append(getValueData(null, primaryKey, result.getAttrMap()));
        return executeSql(sql.toString(), bindArgs);
    }

    /**
     * 根据字段类型返回对应的值
     */
    private String getValueData(String fieldType, String fieldName, Map<String, Object> valueMap) {
        // Type checks are exact and case-sensitive. INTEGER becomes an unquoted long and REAL an
        // unquoted double (defaulting to 0.0). Every other type, including lowercase integer, INT
        // or a null type, falls through to a quoted string with ' doubled. A missing or null
        // value, or a column typed NULL, gives null.
        Object valueObj = valueMap.get(fieldName);
        if (valueObj == null)
            return "null";
        else if (fieldType != null && fieldType.equals("NULL"))
            return "null";
        else if (fieldType != null && fieldType.equals("INTEGER"))
            return ConvertUtils.objectToLong(valueObj) + "";
        else if (fieldType != null && fieldType.equals("REAL"))
            return ConvertUtils.objectToDouble(valueObj, 0.0) + "";
        else if (fieldType != null && fieldType.contains("TEXT"))
            return "'" + valueObj.toString().replace("'", "''") + "'";
        else
            return "'" + valueObj.toString().replace("'", "''") + "'";
    }

    /**
     * 查询字段内容
     */
    private Map<String, Object> executeQueryByContent(SpatialTableInfo spatialTableInfo, String fieldName, String fieldContent) {
        // Returns null when nothing matched, but an empty map when the table has no geometry
        // column or the query fails. Only the first matching row is kept.
        String sql = getExecuteQueryByContent(spatialTableInfo, fieldName, fieldContent);
        if (sql == null)
            return new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = mSqliteConn.openReadSQLiteDatabase().rawQuery(sql, null);
            List<Map<String, Object>> dataList = customToMapList(cursor, 0, false);
            if (dataList.size() > 0)
                return dataList.get(0);
            else
                return null;
        } catch (Exception e) {
            LogUtils.e(TAG, "executeQuery error: " + sql, e);
            return new HashMap<>();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mSqliteConn.closeWriteSQLiteDatabase();
        }
    }

    /**
     * 获取查询字段内容Sql语句
     */
    private synchronized String getExecuteQueryByContent(SpatialTableInfo spatialTableInfo, String fieldName, String fieldContent) {
        // Builds SELECT ASTEXT(geom) AS geom, ordinary fields FROM table WHERE field = value. The
        // value goes through appendValue instead of raw concatenation. Names are upper-cased, and
        // SQLite matches column names without regard to ASCII case.
        SpatialFieldInfo spatialFieldInfo = spatialTableInfo.getGeometryField();
        if (spatialFieldInfo == null) {
            LogUtils.e(TAG, "Table[" + spatialTableInfo.getTableName() + "] does not contain geometry field!");
            return null;
        }
        AntiSqlInjection.Builder builder = new AntiSqlInjection.Builder();
        builder.appendContent("SELECT ");
        //查询指定空间字段要素几何
        builder.appendContent("ASTEXT(").appendField(spatialFieldInfo.getName()).appendContent(") AS " + spatialFieldInfo.getName() + ", ");
        //查询指定表中普通字段要素属性
        List<SpatialFieldInfo> fieldList = spatialTableInfo.getOrdinaryFieldList();
        for (int i = 0; i < fieldList.size(); i++) {
            builder.appendField(fieldList.get(i).getName().toUpperCase());
            if (i != fieldList.size() - 1)
                builder.appendContent(", ");
        }
        //查询指定表中要素
        builder.appendContent("FROM ").appendTable(spatialTableInfo.getTableName());
        builder.appendWhere().appendField(fieldName.toUpperCase()).appendEqual().appendValue(fieldContent);
        AntiSqlInjection antiSqlInjection = builder.build();
        return antiSqlInjection.getSql();
    }

    /**
     * 按条件块查询要素
     */
    private synchronized List<Map<String, Object>> executeQueryByCondition(SpatialTableInfo spatialTableInfo, String conditionsSql, String groupSql) {
        // Returns an empty list both when the table has no geometry column and when the query
        // fails.
        String sql = getExecuteQueryByCondition(spatialTableInfo, conditionsSql, groupSql);
        if (sql == null)
            return new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mSqliteConn.openReadSQLiteDatabase().rawQuery(sql, null);
            return customToMapList(cursor, 0, false);
        } catch (Exception e) {
            LogUtils.e(TAG, "executeQuery error: " + sql, e);
            return new ArrayList<>();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mSqliteConn.closeWriteSQLiteDatabase();
        }
    }

    /**
     * 获取按条件块查询要素Sql
     */
    private synchronized String getExecuteQueryByCondition(SpatialTableInfo spatialTableInfo, String conditionsSql, String groupSql) {
        // conditionsSql and groupSql are appended after the builder output as raw text, and
        // groupSql becomes the ORDER BY clause. For example, TYPE = 1 and NAME DESC give "...
        // WHERE TYPE = 1 ORDER BY NAME DESC".
        SpatialFieldInfo spatialFieldInfo = spatialTableInfo.getGeometryField();
        if (spatialFieldInfo == null) {
            LogUtils.e(TAG, "Table[" + spatialTableInfo.getTableName() + "] does not contain geometry field!");
            return null;
        }
        AntiSqlInjection.Builder builder = new AntiSqlInjection.Builder();
        builder.appendContent("SELECT ");
        //查询指定空间字段要素几何
        builder.appendContent("ASTEXT(").appendField(spatialFieldInfo.getName()).appendContent(") AS " + spatialFieldInfo.getName() + ", ");
        //查询指定表中普通字段要素属性
        List<SpatialFieldInfo> fieldList = spatialTableInfo.getOrdinaryFieldList();
        for (int i = 0; i < fieldList.size(); i++) {
            builder.appendField(fieldList.get(i).getName().toUpperCase());
            if (i != fieldList.size() - 1)
                builder.appendContent(", ");
        }
        //查询指定表中要素
        builder.appendContent("FROM ").appendTable(spatialTableInfo.getTableName());
        AntiSqlInjection antiSqlInjection = builder.build();
        String sql = antiSqlInjection.getSql();
        if (!TextUtils.isEmpty(conditionsSql))
            sql += " WHERE " + conditionsSql;
        if (!TextUtils.isEmpty(groupSql))
            sql += " ORDER BY " + groupSql;
        return sql;
    }

    /**
     * 按FeatID查询要素
     */
    private Map<String, Object> executeQueryByFeatid(SpatialTableInfo spatialTableInfo, String featid) {
        // Same outcome rules as executeQueryByContent: first row, null when nothing matched, empty
        // map on error or when the geometry column is missing.
        String sql = getExecuteQueryByFeatid(spatialTableInfo, featid);
        if (sql == null)
            return new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = mSqliteConn.openReadSQLiteDatabase().rawQuery(sql, null);
            List<Map<String, Object>> dataList = customToMapList(cursor, 0, false);
            if (dataList.size() > 0)
                return dataList.get(0);
            else
                return null;
        } catch (Exception e) {
            LogUtils.e(TAG, "executeQuery error: " + sql, e);
            return new HashMap<>();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mSqliteConn.closeWriteSQLiteDatabase();
        }
    }

    /**
     * 获取按FeatID查询要素Sql语句
     */
    private synchronized String getExecuteQueryByFeatid(SpatialTableInfo spatialTableInfo, String featid) {
        // Filters on a column named FEATID, so the table must have that column or the query fails
        // and an empty map is returned.
        SpatialFieldInfo spatialFieldInfo = spatialTableInfo.getGeometryField();
        if (spatialFieldInfo == null) {
            LogUtils.e(TAG, "Table[" + spatialTableInfo.getTableName() + "] does not contain geometry field!");
            return null;
        }
        AntiSqlInjection.Builder builder = new AntiSqlInjection.Builder();
        builder.appendContent("SELECT ");
        //查询指定空间字段要素几何
        builder.appendContent("ASTEXT(").appendField(spatialFieldInfo.getName()).appendContent(") AS " + spatialFieldInfo.getName() + ", ");
        //查询指定表中普通字段要素属性
        List<SpatialFieldInfo> fieldList = spatialTableInfo.getOrdinaryFieldList();
        for (int i = 0; i < fieldList.size(); i++) {
            builder.appendField(fieldList.get(i).getName().toUpperCase());
            if (i != fieldList.size() - 1)
                builder.appendContent(", ");
        }
        //查询指定表中要素
        builder.appendContent("FROM ").appendTable(spatialTableInfo.getTableName());
        builder.appendWhere().appendField("FEATID").appendEqual().appendValue(featid);
        AntiSqlInjection antiSqlInjection = builder.build();
        return antiSqlInjection.getSql();
    }

    /**
     * 按面查找空间数据
     * 思路，形成该面对象的最小外包（envelope）对象，然后做相交查询
     */
    private List<Map<String, Object>> spatialQuery(SpatialTableInfo spatialTableInfo, Polygon polygon, String whereSql, int resultCount) {
        // A null polygon skips the spatial filter, and whereSql becomes the plain WHERE clause,
        // without ordering.
        String sql = null;
        if (polygon == null)
            sql = getExecuteQueryByCondition(spatialTableInfo, whereSql, null);
        else
            sql = getSpatialQuerySql(spatialTableInfo, polygon, whereSql);
        if (sql == null)
            return new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mSqliteConn.openReadSQLiteDatabase().rawQuery(sql, null);
            return customToMapList(cursor, resultCount, false);
        } catch (Exception e) {
            LogUtils.e(TAG, "executeQuery error: " + sql, e);
            return new ArrayList<>();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mSqliteConn.closeWriteSQLiteDatabase();
        }
    }

    /**
     * 获取相交查询sql语句（面Polygon关系查询）
     */
    private synchronized String getSpatialQuerySql(SpatialTableInfo spatialTableInfo, Polygon polygon, String whereSql) {
        // Only the rectangle around the polygon is tested and no exact polygon test follows.
        // Features inside the box but outside the polygon's shape are therefore returned too.
        Envelope env = polygon.getEnvelope();
        if (spatialTableInfo.isSpatialIndex())
            return getSpatialQueryRTreSql(spatialTableInfo, env.getMinx(), env.getMiny(), env.getMaxx(), env.getMaxy(), whereSql);
        else
            return getSpatialQueryDefaultSql(spatialTableInfo, env.getMinx(), env.getMiny(), env.getMaxx(), env.getMaxy(), whereSql);

    }

    /**
     * 按点范围查找空间数据
     * 思路，以该点为中心形成边长为两倍查询宽度的外包框（envelope）对象，然后做相交查询
     */
    private List<Map<String, Object>> spatialQuery(SpatialTableInfo spatialTableInfo, Point point, double spatialWidth, String whereSql, int resultCount) {
        // A null point skips the spatial filter and runs a whereSql-only query over the table.
        String sql = null;
        if (point == null)
            sql = getExecuteQueryByCondition(spatialTableInfo, whereSql, null);
        else
            sql = getSpatialQuerySql(spatialTableInfo, point.getX(), point.getY(), spatialWidth, whereSql);
        if (sql == null)
            return new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mSqliteConn.openReadSQLiteDatabase().rawQuery(sql, null);
            return customToMapList(cursor, resultCount, false);
        } catch (Exception e) {
            LogUtils.e(TAG, "executeQuery error: " + sql, e);
            return new ArrayList<>();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mSqliteConn.closeWriteSQLiteDatabase();
        }
    }

    /**
     * 获取相交查询sql语句（点范围查询）
     */
    private synchronized String getSpatialQuerySql(SpatialTableInfo spatialTableInfo, double px, double py, double spatialWidth, String whereSql) {
        // Worked example: point (100, 50) with width 10 gives the box (90, 40)-(110, 60). A width
        // of 0 gives a zero-size box at the point itself.
        double minX = px - spatialWidth;
        double minY = py - spatialWidth;
        double maxX = px + spatialWidth;
        double maxY = py + spatialWidth;
        if (spatialTableInfo.isSpatialIndex())
            return getSpatialQueryRTreSql(spatialTableInfo, minX, minY, maxX, maxY, whereSql);
        else
            return getSpatialQueryDefaultSql(spatialTableInfo, minX, minY, maxX, maxY, whereSql);
    }

    /**
     * 按矩形范围查找空间数据
     * 思路，用该外包框（envelope）对象做相交查询
     */
    private List<Map<String, Object>> spatialQuery(SpatialTableInfo spatialTableInfo, Envelope envelope, String whereSql, int resultCount) {
        // A null envelope skips the spatial filter and runs a whereSql-only query.
        String sql = null;
        if (envelope == null)
            sql = getExecuteQueryByCondition(spatialTableInfo, whereSql, null);
        else
            sql = getSpatialQuerySql(spatialTableInfo, envelope.getMinx(), envelope.getMiny(), envelope.getMaxx(), envelope.getMaxy(), whereSql);
        if (sql == null)
            return new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mSqliteConn.openReadSQLiteDatabase().rawQuery(sql, null);
            return customToMapList(cursor, resultCount, false);
        } catch (Exception e) {
            LogUtils.e(TAG, "executeQuery error: " + sql, e);
            return new ArrayList<>();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mSqliteConn.closeWriteSQLiteDatabase();
        }
    }

    /**
     * 获取相交查询sql语句（外包框Envelope范围查询）
     */
    private synchronized String getSpatialQuerySql(SpatialTableInfo spatialTableInfo, double minX, double minY, double maxX, double maxY, String whereSql) {
        // Picks the R-tree form only when queryTableInfo found the idx_ table for this table's
        // geometry column; otherwise every row is tested.
        if (spatialTableInfo.isSpatialIndex())
            return getSpatialQueryRTreSql(spatialTableInfo, minX, minY, maxX, maxY, whereSql);
        else
            return getSpatialQueryDefaultSql(spatialTableInfo, minX, minY, maxX, maxY, whereSql);
    }

    /**
     * 获取相交查询sql语句（取遍历所有的数据）
     */
    private synchronized String getSpatialQueryDefaultSql(SpatialTableInfo spatialTableInfo, double minX, double minY, double maxX, double maxY, String whereSql) {
        // Tests every row's bounding rectangle against the search box. Coordinates are written
        // using Java's double text form, for example 90.0, or 1.0E7 for large values, which SQLite
        // also reads as numbers.
        SpatialFieldInfo spatialFieldInfo = spatialTableInfo.getGeometryField();
        if (spatialFieldInfo == null) {
            LogUtils.e(TAG, "Table[" + spatialTableInfo.getTableName() + "] does not contain geometry field!");
            return null;
        }
        AntiSqlInjection.Builder builder = new AntiSqlInjection.Builder();
        builder.appendContent("SELECT ");
        //查询指定空间字段要素几何
        builder.appendContent("ASTEXT(").appendField(spatialFieldInfo.getName())
                .appendContent(") AS " + spatialFieldInfo.getName() + ", ");
        //查询指定表中普通字段要素属性
        List<SpatialFieldInfo> fieldList = spatialTableInfo.getOrdinaryFieldList();
        for (int i = 0; i < fieldList.size(); i++) {
            // Unlike the other SQL builders, the field names here are not upper-cased.
            builder.appendField(fieldList.get(i).getName());
            if (i != fieldList.size() - 1)
                builder.appendContent(", ");
        }
        //查询指定表中相交要素
        builder.appendContent("FROM ").appendTable(spatialTableInfo.getTableName())
                .appendWhere().appendContent("MbrIntersects(BuildMBR("
                + minX + "," + minY + "," + maxX + "," + maxY
                + ")," + spatialFieldInfo.getName()
                + ") ");
        String sql = builder.build().getSql();
        // Example: whereSql TYPE = 1 gives "... MbrIntersects(BuildMBR(90.0,40.0,110.0,60.0),GEOM)
        // and TYPE = 1". The condition is joined with AND, so it narrows the spatial match.
        if (whereSql != null && !TextUtils.isEmpty(whereSql))
            sql += "and " + whereSql;//加入条件
        return sql;
    }

    /**
     * 获取相交查询sql语句（用RTree相关语法查询空间关系）
     */
    private synchronized String getSpatialQueryRTreSql(SpatialTableInfo spatialTableInfo, double minX, double minY, double maxX, double maxY, String whereSql) {
        // Matches rows whose ROWID appears in the R-tree table idx_<table>_<geometry> for boxes
        // that intersect the search rectangle. This avoids testing every row, and the index-table
        // name follows the same pattern that queryTableInfo checks.
        SpatialFieldInfo spatialFieldInfo = spatialTableInfo.getGeometryField();
        if (spatialFieldInfo == null) {
            LogUtils.e(TAG, "Table[" + spatialTableInfo.getTableName() + "] does not contain geometry field!");
            return null;
        }
        AntiSqlInjection.Builder builder = new AntiSqlInjection.Builder();
        builder.appendContent("SELECT ");
        //查询指定空间字段要素几何
        builder.appendContent("ASTEXT(").appendField(spatialFieldInfo.getName())
                .appendContent(") AS " + spatialFieldInfo.getName() + ", ");
        //查询指定表中普通字段要素属性
        List<SpatialFieldInfo> fieldList = spatialTableInfo.getOrdinaryFieldList();
        for (int i = 0; i < fieldList.size(); i++) {
            builder.appendField(fieldList.get(i).getName().toUpperCase());
            if (i != fieldList.size() - 1)
                builder.appendContent(", ");
        }
        //查询指定表中相交要素
        builder.appendContent("FROM ").appendTable(spatialTableInfo.getTableName())
                .appendWhere().appendField("ROWID").appendContent("in(SELECT pkid FROM ")
                .appendContent("idx_" + spatialTableInfo.getTableName() + "_" + spatialFieldInfo.getName() + " ").appendWhere().appendField("PKID")
                .appendContent("MATCH RTreeIntersects(" + minX + "," + minY + "," + maxX + "," + maxY + ")")
                .appendContent(")");
        String sql = builder.build().getSql();
        // whereSql is joined with AND after the closing parenthesis of the subquery, so it filters
        // the table rows that the index matched.
        if (whereSql != null && !TextUtils.isEmpty(whereSql))
            sql += "and " + whereSql;//加入条件
        return sql;
    }

    /**
     * 获取查询Sql语句
     */
    private synchronized String getQuerySql(SpatialTableInfo spatialTableInfo) {
        // Has no WHERE clause; executeQueryWhere appends its own condition to this text.
        SpatialFieldInfo spatialFieldInfo = spatialTableInfo.getGeometryField();
        if (spatialFieldInfo == null) {
            LogUtils.e(TAG, "Table[" + spatialTableInfo.getTableName() + "] does not contain geometry field!");
            return null;
        }
        AntiSqlInjection.Builder builder = new AntiSqlInjection.Builder();
        builder.appendContent("SELECT ");
        //查询指定空间字段要素几何
        builder.appendContent("ASTEXT(").appendField(spatialFieldInfo.getName())
                .appendContent(") AS " + spatialFieldInfo.getName() + ", ");
        //查询指定表中普通字段要素属性
        List<SpatialFieldInfo> fieldList = spatialTableInfo.getOrdinaryFieldList();
        for (int i = 0; i < fieldList.size(); i++) {
            builder.appendField(fieldList.get(i).getName().toUpperCase());
            if (i != fieldList.size() - 1)
                builder.appendContent(", ");
        }
        //查询指定表中要素
        builder.appendContent("FROM ").appendTable(spatialTableInfo.getTableName());
        return builder.build().getSql();
    }

    /**
     * 查询表信息
     */
    private synchronized SpatialTableInfo queryTableInfo(String tableName) {
        if (tableMap.containsKey(tableName))
            return tableMap.get(tableName);
        //查询表字段信息
        String sql = new AntiSqlInjection.Builder().appendContent("PRAGMA table_info(").appendTable(tableName).appendContent(")").build().getSql();
        List<Map<String, Object>> columnList = executeQuery(sql);
        List<SpatialFieldInfo> fieldList = new ArrayList<>();
        SpatialFieldInfo geomfieldInfo = null;
        // If more than one column has a geometry type, each overwrites geomfieldInfo, so the last
        // such column in table order becomes the geometry field.
        for (Map<String, Object> columnMap : columnList) {
            String name = columnMap.get("name").toString();
            String type = columnMap.get("type").toString();
            boolean notNull = 1 == ConvertUtils.objectToInt(columnMap.get("notnull"));
            if (isGeometryField(type))
                geomfieldInfo = new SpatialFieldInfo(name, type, notNull);
            else
                fieldList.add(new SpatialFieldInfo(name, type, notNull));
        }

        //查询表索引
        boolean isIndex = false;
        // LIKE with surrounding % is only a coarse filter. It ignores ASCII case, and an
        // underscore in the name also acts as a wildcard, so unrelated tables can appear; the
        // exact comparison below decides.
        List<Object> allTableList = executeQueryFirstColumn(new AntiSqlInjection.Builder()
                .appendContent("select tbl_name from sqlite_master")
                .appendContent(" where type=").appendValue("table")
                .appendAnd().appendContent("tbl_name like").appendValue("%" + tableName + "%").build().getSql());
        for (Object tableNameObj : allTableList) {
            if (tableNameObj == null)
                continue;
            String indexTableName = tableNameObj.toString();
            // Without a geometry column no index name can be formed, so the search stops and
            // isIndex stays false.
            if (geomfieldInfo == null)
                break;
            // A table counts as the spatial index when its name equals "idx_<table>_<geometry>",
            // ignoring case.
            if (indexTableName.equalsIgnoreCase("idx_" + tableName + "_" + geomfieldInfo.getName())) {
                isIndex = true;
                break;
            }
        }
        // Stored even when geomfieldInfo is null, so later queries on a table without geometry
        // fail fast without repeating the metadata lookups.
        SpatialTableInfo tableInfo = new SpatialTableInfo(tableName, isIndex, fieldList, geomfieldInfo);
        tableMap.put(tableName, tableInfo);
        return tableInfo;
    }

    /**
     * 查询数据集EPSG
     */
    private synchronized int querySrid(String tableName, String geometryField) {
        // A cached value is returned without touching the database.
        if (sridMap.containsKey(geometryField))
            return sridMap.get(geometryField);
        // Looks up the SRID from the first row; when no value is found it falls back to the
        // geometry_columns metadata. The cast to int then narrows the long result.
        Object sridObj = executeQueryFirstValue("select SRID(\"" + geometryField + "\") from " + tableName + " limit 1");
        // An empty table yields no row, so executeQueryFirstValue returns null and the metadata
        // query is tried instead.
        if (sridObj == null)
            sridObj = executeQueryFirstValue("select srid from geometry_columns where lower(f_table_name) = lower(?)"
                    + " and lower(f_geometry_column) = lower(?)", tableName, geometryField);
        int srid = (int) ConvertUtils.objectToLong(sridObj);
        sridMap.put(tableName, srid);
        return srid;
    }

    /**
     * 判断是否为空间属性字段
     *
     * @param type 字段类型
     * @return true 是，false 不是
     */
    private boolean isGeometryField(String type) {
        return "BLOB".equals(type) ||
                SPATIAL_POINT.equals(type) ||
                SPATIAL_LINESTRING.equals(type) ||
                SPATIAL_POLYGON.equals(type) ||
                SPATIAL_MULTIPOINT.equals(type) ||
                SPATIAL_MULTILINESTRING.equals(type) ||
                SPATIAL_MULTIPOLYGON.equals(type) ||
                SPATIAL_GEOMETRYCOLLECTION.equals(type) ||
                SPATIAL_GEOMETRY.equals(type);

    }


    /**
     * 将查询结果集转换为列表
     *
     * @param cursor    查询结果集Cursor
     * @param nullValue 是否包含空值
     * @return 返回Map类型的数据集合,查询不到则返回空的列表而不会null
     * @throws Exception 异常
     */
    private synchronized List<Map<String, Object>> customToMapList(Cursor cursor, int resultCount, boolean nullValue) throws Exception {
        // The cap is checked after moveToNext, so the cursor moves one row past the last row kept
        // before the loop breaks. If two result columns share a name, the later one overwrites the
        // earlier one in the HashMap.
        List<Map<String, Object>> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            if (resultCount > 0) {
                if (list.size() == resultCount)
                    break;
            }
            Map<String, Object> map = new HashMap<>();
            int cols = cursor.getColumnCount();
            for (int i = 0; i < cols; i++) {
                int type = cursor.getType(i);
                String key = cursor.getColumnName(i);
                // Example: a row with GEOM = POINT(1 2) and NAME NULL becomes {GEOM=POINT(1 2)}
                // when nullValue is false, and also holds NAME=null when it is true.
                if (nullValue || type != Cursor.FIELD_TYPE_NULL) {
                    Object value = cursorToObject(cursor, type, i);
                    map.put(key, value);
                }
            }
            list.add(map);
        }
        return list;
    }

    /**
     * 将查询结果集第一列转换为列表
     *
     * @param cursor 查询结果集Cursor
     * @return 返回第一列Object类型的数据集合,查询不到则返回空的列表而不会null
     * @throws Exception 异常
     */
    private synchronized List<Object> customToFirstColumnList(Cursor cursor, int resultCount) throws Exception {
        // Reads only column 0 and keeps NULL cells as null elements. resultCount follows the same
        // rule as customToMapList, where 0 means every row.
        List<Object> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            if (resultCount > 0) {
                if (list.size() == resultCount)
                    break;
            }
            int type = cursor.getType(0);
            Object value = cursorToObject(cursor, type, 0);
            list.add(value);
        }
        return list;
    }

    /**
     * 将查询结果集Cursor转换为Object对象
     *
     * @param cursor 查询结果集Cursor
     * @return 返回Object对象
     * @throws Exception 异常
     */
    private Object cursorToObject(Cursor cursor, int type, int index) throws Exception {
        // Each cell is read with the getter that matches its storage class; a type code not listed
        // below leaves the value null.
        Object value = null;
        if (type == Cursor.FIELD_TYPE_NULL) {
            //  添加空字段的处理
            value = null;
        } else if (type == Cursor.FIELD_TYPE_INTEGER) {
            // Reading INTEGER cells as long keeps values beyond the int range intact; callers such
            // as querySrid narrow them afterwards.
            value = cursor.getLong(index);
        } else if (type == Cursor.FIELD_TYPE_FLOAT) {
            // Floating columns are read with getDouble, keeping full REAL precision.
            value = cursor.getDouble(index);
        } else if (type == Cursor.FIELD_TYPE_BLOB) {
            value = cursor.getBlob(index);
        } else if (type == Cursor.FIELD_TYPE_STRING) {
            value = cursor.getString(index);
        }
        return value;
    }
}
