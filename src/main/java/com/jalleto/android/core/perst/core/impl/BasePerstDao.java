/*
 * Front-end DAO that looks up the shared PerstDaoImpl for a database file and forwards every query
 * to it. Because the static map is keyed by the helper's file path, all BasePerstDao objects for
 * the same file use one PerstDaoImpl, and so one open counter and one helper. If the path cannot
 * be resolved, the delegate stays null and each query falls back to null or an empty list.
 */
package com.jalleto.android.core.perst.core.impl;

import com.jalleto.android.core.perst.SdPerstOpenHelper;
import com.jalleto.android.core.perst.core.IPerstDao;
import com.jalleto.android.core.perst.exception.CorePerstException;
import com.jalleto.android.geometry.Envelope;
import com.jalleto.android.geometry.Geometry;
import com.jalleto.android.geometry.Point;
import com.jalleto.android.geometry.Polygon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * PerstDao基础类：通用的空间查询dao类
 *
 */
public class BasePerstDao implements IPerstDao {
    private IPerstDao mPerstDao; // 实际执行查询的接口

    // 按数据库文件路径缓存的Dao实例
    private static Map<String, IPerstDao> perstDaoMap;
    static {
        perstDaoMap = new ConcurrentHashMap<>();
    }

    private IPerstDao getPerstFromOpenHelper(SdPerstOpenHelper openHelper) throws CorePerstException {
        // Throws CorePerstException when the name is null or the file does not exist, before the
        // map is touched.
        String dbFilePath = openHelper.getDatabaseName();
        IPerstDao perst = perstDaoMap.get(dbFilePath);
        if(perst == null) {
            perst = new PerstDaoImpl(openHelper);
            perstDaoMap.put(dbFilePath, perst);
        }
        return perst;

    }

    /**
     * 构造函数
     * <p>
     * 根据传入的数据库辅助类获取（或创建）对应的实际Dao
     */
    public BasePerstDao(SdPerstOpenHelper openHelper) {
        // The exception is printed and swallowed, leaving mPerstDao null rather than failing
        // construction.
        try {
            mPerstDao = getPerstFromOpenHelper(openHelper);
        } catch (CorePerstException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据主键值查询对应的Geometry对象
     */
    public Geometry queryGeometryByFeatid(String primaryKey) {
        if (mPerstDao == null) {
            return null;
        }
        return mPerstDao.queryGeometryByFeatid(primaryKey);
    }

    /**
     * 根据几何对象和距离进行空间查询，返回范围内的几何对象列表
     *
     * @param center 待查询的中心点
     * @param radius 待查询的中心点距离
     * @return 结果List<Geometry>对象
     */
    public List<Geometry> spatialQuery(Point center, double radius) {
        if (mPerstDao == null) {
            return new ArrayList<Geometry>();
        }
        return mPerstDao.spatialQuery(center, radius);
    }

    public List<Geometry> spatialQuery(Polygon polygon) {
        if (mPerstDao == null) {
            return new ArrayList<Geometry>();
        }
        return mPerstDao.spatialQuery(polygon);
    }

    /**
     * 根据矩形框(最小外接矩形)进行空间查询，返回范围内的几何对象列表
     *
     * @return 结果List<Geometry>对象
     */
    public List<Geometry> spatialQuery(Envelope envelope) {
        if (mPerstDao == null) {
            return new ArrayList<Geometry>();
        }
        return mPerstDao.spatialQuery(envelope);
    }
}
