/*
 * Gives callers an ISpatialiteDao whose every method forwards unchanged to one shared
 * SpatialiteDaoImpl per database name. A static ConcurrentHashMap keyed by getDatabaseName() holds
 * these implementations across all BaseSpatialiteDao instances, so several wrappers built for the
 * same database reuse one implementation and whatever state it holds. Construction does the lookup
 * once and stores the result in mSpatialiteDao. After that no method touches the cache, and
 * results, return codes and exceptions come straight from the shared implementation.
 */
package com.jalleto.android.core.spatialite.core.impl;

import com.jalleto.android.core.base.coord.geometry.Envelope;
import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.base.coord.geometry.Polygon;
import com.jalleto.android.core.spatialite.SpatialiteOpenHelper;
import com.jalleto.android.core.spatialite.core.ISpatialiteDao;
import com.jalleto.android.core.spatialite.core.bean.SpatialResultInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @ClassName BaseSpatialiteDao
 * @Description 空间数据库操作类基类
 */
public class BaseSpatialiteDao implements ISpatialiteDao {
    /**
     * 空间数据库操作类连接的集合，按数据库名称缓存
     */
    private static Map<String, ISpatialiteDao> sqliteDaoMap = new ConcurrentHashMap<>();

    /**
     * 空间数据库操作类
     */
    private ISpatialiteDao mSpatialiteDao;

    /**
     * 获取关联【数据库】的操作类
     *
     * @param spatialiteOpenHelper 数据库操作
     * @param tableName            传给操作类的附加参数
     * @return 已经关联【数据库】的操作类
     */
    private ISpatialiteDao getSpatialiteFromOpenHelper(SpatialiteOpenHelper spatialiteOpenHelper, String tableName) {
        /*FIXME 多线程时存在问题*/
        String databaseName = spatialiteOpenHelper.getDatabaseName();
        // The key is only the name the helper returns, not a full path, so the first helper seen
        // for a name decides which implementation is cached, and a later helper or tableName for
        // the same name is ignored. ConcurrentHashMap rejects null keys, so a helper whose
        // getDatabaseName() returns null makes this get throw NullPointerException.
        ISpatialiteDao spatialiteDao = sqliteDaoMap.get(databaseName);
        if (spatialiteDao == null) {
            // A new implementation is built only on a miss, from this helper and tableName.
            // Nothing in this class removes an entry, so it stays cached for the life of the
            // class.
            spatialiteDao = new SpatialiteDaoImpl(spatialiteOpenHelper, tableName);
            sqliteDaoMap.put(databaseName, spatialiteDao);
        }
        return spatialiteDao;
    }

    /**
     * 创建空间数据库操作类
     *
     * @param sqliteOpenHelper 数据库操作
     */
    public BaseSpatialiteDao(SpatialiteOpenHelper sqliteOpenHelper) {
        // A null tableName is passed on, but it only takes effect when no implementation is cached
        // yet for this database name.
        mSpatialiteDao = getSpatialiteFromOpenHelper(sqliteOpenHelper, null);
    }

    /**
     * 创建空间数据库操作类
     *
     * @param sqliteOpenHelper 数据库操作
     * @param tableName        传给操作类的附加参数
     */
    public BaseSpatialiteDao(SpatialiteOpenHelper sqliteOpenHelper, String tableName) {
        // Example: constructing with tableName "A" and then with "B", on helpers both named
        // "x.db", gives both wrappers the implementation built with "A".
        mSpatialiteDao = getSpatialiteFromOpenHelper(sqliteOpenHelper, tableName);
    }

    @Override
    public long executeSql(String sql, String... selectionArgs) {
        // selectionArgs is handed over as the same varargs array, so a call with no arguments
        // passes a zero-length array.
        return mSpatialiteDao.executeSql(sql, selectionArgs);
    }

    @Override
    public List<Map<String, Object>> executeQuery(String sql) {
        return mSpatialiteDao.executeQuery(sql);
    }

    @Override
    public List<SpatialResultInfo> executeQueryWhere(String tableName, String whereClause) {
        return mSpatialiteDao.executeQueryWhere(tableName, whereClause);
    }

    @Override
    public List<Map<String, Object>> executeQuery(String sql, int limit) {
        return mSpatialiteDao.executeQuery(sql, limit);
    }

    @Override
    public List<SpatialResultInfo> executeQueryWhere(String tableName, String whereClause, int limit) {
        return mSpatialiteDao.executeQueryWhere(tableName, whereClause, limit);
    }

    @Override
    public List<Map<String, Object>> executeQuery(String sql, int limit, boolean hasGeometryCol) {
        // Unlike the shorter overloads, this one lets the caller say that the SQL returns a
        // geometry column, and the flag reaches the implementation unchanged.
        return mSpatialiteDao.executeQuery(sql, limit, hasGeometryCol);
    }

    @Override
    public List<Map<String, Object>> executeQueryByCondition(String tableName, String queryCol, String strWhere) {
        return mSpatialiteDao.executeQueryByCondition(tableName, queryCol, strWhere);
    }

    @Override
    public List<SpatialResultInfo> executeQueryByCondition2(String tableName, String queryCol, String strWhere) {
        return mSpatialiteDao.executeQueryByCondition2(tableName, queryCol, strWhere);
    }

    @Deprecated
    @Override
    public Map<String, Object> executeQueryByFeatid(String tableName, String featId) {
        // Deprecated in the interface as well; it stays as a plain pass-through so older callers
        // still reach the shared implementation.
        return mSpatialiteDao.executeQueryByFeatid(tableName, featId);
    }

    @Deprecated
    @Override
    public SpatialResultInfo executeQueryByFeatid2(String tableName, String featId) {
        return mSpatialiteDao.executeQueryByFeatid2(tableName, featId);
    }

    @Override
    public Map<String, Object> executeQueryByContent(String tableName, String fdCnName, String FeatId) {
        return mSpatialiteDao.executeQueryByContent(tableName, fdCnName, FeatId);
    }

    @Override
    public SpatialResultInfo executeQueryByContent2(String tableName, String fdCnName, String FeatId) {
        return mSpatialiteDao.executeQueryByContent2(tableName, fdCnName, FeatId);
    }

    @Override
    public List<Map<String, Object>> spatialQuery(String tableName, Point point, double dis, String queryCol, int limit) {
        // dis is passed through untouched and is read in the layer's own units, as the interface
        // describes.
        return mSpatialiteDao.spatialQuery(tableName, point, dis, queryCol, limit);
    }

    @Override
    public List<SpatialResultInfo> spatialQuery2(String tableName, Point point, double dis, String queryCol, int limit) {
        return mSpatialiteDao.spatialQuery2(tableName, point, dis, queryCol, limit);
    }

    @Deprecated
    @Override
    public List<Map<String, Object>> spatialQuery(String tableName, Point point, double dis, int limit) {
        return mSpatialiteDao.spatialQuery(tableName, point, dis, limit);
    }

    @Deprecated
    @Override
    public List<SpatialResultInfo> spatialQuery2(String tableName, Point point, double dis, int limit) {
        return mSpatialiteDao.spatialQuery2(tableName, point, dis, limit);
    }

    @Override
    public List<Map<String, Object>> spatialQuery(String tableName, Polygon polygon, String queryCol, int limit) {
        return mSpatialiteDao.spatialQuery(tableName, polygon, queryCol, limit);
    }

    @Override
    public List<SpatialResultInfo> spatialQuery2(String tableName, Polygon polygon, String queryCol, int limit) {
        return mSpatialiteDao.spatialQuery2(tableName, polygon, queryCol, limit);
    }

    @Override
    public List<Map<String, Object>> spatialQuery(String tableName, Polygon polygon, int limit) {
        return mSpatialiteDao.spatialQuery(tableName, polygon, limit);
    }

    @Override
    public List<SpatialResultInfo> spatialQuery2(String tableName, Polygon polygon, int limit) {
        return mSpatialiteDao.spatialQuery2(tableName, polygon, limit);
    }

    @Override
    public List<Map<String, Object>> spatialQuery(String tableName, Envelope envelope, String queryCol, int limit) {
        // The envelope is taken as given. Per the interface, limit caps the size of the returned
        // list, and it is not checked here.
        return mSpatialiteDao.spatialQuery(tableName, envelope, queryCol, limit);
    }

    @Override
    public List<SpatialResultInfo> spatialQuery2(String tableName, Envelope envelope, String queryCol, int limit) {
        return mSpatialiteDao.spatialQuery2(tableName, envelope, queryCol, limit);
    }

    @Override
    public List<Map<String, Object>> spatialQuery(String tableName, Envelope envelope, int limit) {
        return mSpatialiteDao.spatialQuery(tableName, envelope, limit);
    }

    @Override
    public List<SpatialResultInfo> spatialQuery2(String tableName, Envelope envelope, int limit) {
        return mSpatialiteDao.spatialQuery2(tableName, envelope, limit);
    }

    @Override
    public List<Object> executeQueryFirstColumn(String sql) {
        return mSpatialiteDao.executeQueryFirstColumn(sql);
    }

    @Override
    public Object executeQueryFirstValue(String sql) {
        return mSpatialiteDao.executeQueryFirstValue(sql);
    }

    @Override
    public long executeQueryCount(String sql) {
        // Both count overloads return whatever the implementation counts; this wrapper adds no
        // caching of results.
        return mSpatialiteDao.executeQueryCount(sql);
    }

    @Override
    public long executeQueryCount(String tableName, String fdCnName, String filter) {
        return mSpatialiteDao.executeQueryCount(tableName, fdCnName, filter);
    }

    @Override
    public long deleteByContent(String tableName, String fdCnName, String FeatId) {
        // Per the interface, -1 signals failure and 0 or more means success. The value is returned
        // unchanged, so callers must test for -1 themselves.
        return mSpatialiteDao.deleteByContent(tableName, fdCnName, FeatId);
    }

    @Override
    public long createOrUpdate(String tableName, SpatialResultInfo info, String FeatId) {
        // info carries the geometry and attribute map and goes to the implementation as the same
        // object reference, with FeatId naming the feature to insert or update.
        return mSpatialiteDao.createOrUpdate(tableName, info, FeatId);
    }
}
