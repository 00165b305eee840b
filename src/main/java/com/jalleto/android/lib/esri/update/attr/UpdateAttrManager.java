/*
 * Applies attribute changes from an update package to a geodatabase file. updateAttr checks that
 * its inputs exist and opens an UpdateDataDao on summery.db and one on the geodatabase. It then
 * asks summery.db for the changed attribute tables and hands each table to changeAttr. changeAttr
 * reads every row of that table and sends it, by its GDB_OPERATE_TYPE value, to an insert, update
 * or delete on the same-named geodatabase table, matching rows by OBJECTID. Tables and rows are
 * handled in the order the DAO returns them.
 */
package com.jalleto.android.lib.esri.update.attr;

import android.content.Context;

import com.jalleto.android.core.spatialite.core.bean.SpatialResultInfo;
import com.jalleto.android.lib.esri.update.sqlite.AttrTableInfo;
import com.jalleto.android.lib.esri.update.sqlite.UpdateDataDao;

import java.io.File;
import java.util.List;

public class UpdateAttrManager {
    private static final String FIELD_NAME_OBJECTID = "OBJECTID";
    private static final String FIELD_NAME_GDB_OPERATE_TYPE = "GDB_OPERATE_TYPE";

    /**
     * A missing geodatabase, package folder or summery.db fails fast with a RuntimeException
     * before either database is opened; summery.db is looked up directly inside packageFolder.
     */
    public static void updateAttr(Context context, File geodatabaseFile, File packageFolder) {
        if (!geodatabaseFile.exists())
            throw new RuntimeException(geodatabaseFile.getPath() + "文件不存在");
        if (!packageFolder.exists())
            throw new RuntimeException(packageFolder.getPath() + "文件夹不存在");
        File summeryFile = new File(packageFolder, "summery.db");
        if (!summeryFile.exists())
            throw new RuntimeException(summeryFile.getPath() + "文件不存在，更新包有误！");

        UpdateDataDao summeryDao = new UpdateDataDao(context, summeryFile);
        UpdateDataDao geodatabenseDao = new UpdateDataDao(context, geodatabaseFile);
        List<AttrTableInfo> attrTableInfoList = getAttrChangedList(summeryDao);
        for (AttrTableInfo attrTableInfo : attrTableInfoList) {
            changeAttr(summeryDao, geodatabenseDao, attrTableInfo);
        }
    }

    //获取属性更新列表
    private static List<AttrTableInfo> getAttrChangedList(UpdateDataDao summeryDao) {
        return summeryDao.getChangedAttrTableList();
    }

    private static void changeAttr(UpdateDataDao summeryDao, UpdateDataDao geodatabenseDao, AttrTableInfo attrTableInfo) {
        // Both condition arguments are null here; the attribute maps of the returned rows are read
        // by column name below.
        List<SpatialResultInfo> spatialResultInfoList = summeryDao.executeQueryByCondition2(attrTableInfo.getName(), null, null);
        for (SpatialResultInfo spatialResultInfo : spatialResultInfoList) {
            Object typeObj = spatialResultInfo.getAttrMap().get(FIELD_NAME_GDB_OPERATE_TYPE);
            // Rows without an operation type are skipped, and so are rows whose type matches none
            // of the three values checked below.
            if (typeObj == null) continue;

            if ("新增".equals(typeObj)) {
                insertData(spatialResultInfo, geodatabenseDao, attrTableInfo);
            } else if ("修改".equals(typeObj)) {
                updateData(spatialResultInfo, geodatabenseDao, attrTableInfo);
            } else if ("删除".equals(typeObj)) {
                deleteData(spatialResultInfo, geodatabenseDao, attrTableInfo);
            }
        }
    }

    /**
     * Insert and update both go through createOrUpdate keyed on OBJECTID, so the two types reach
     * the geodatabase the same way; a row lacking OBJECTID is skipped.
     */
    private static void insertData(SpatialResultInfo spatialResultInfo, UpdateDataDao geodatabenseDao, AttrTableInfo attrTableInfo) {
        if (spatialResultInfo.getAttrMap().get(FIELD_NAME_OBJECTID) == null) return;

        geodatabenseDao.createOrUpdate(attrTableInfo.getName(), spatialResultInfo, FIELD_NAME_OBJECTID);
    }

    private static void updateData(SpatialResultInfo spatialResultInfo, UpdateDataDao geodatabenseDao, AttrTableInfo attrTableInfo) {
        if (spatialResultInfo.getAttrMap().get(FIELD_NAME_OBJECTID) == null) return;

        geodatabenseDao.createOrUpdate(attrTableInfo.getName(), spatialResultInfo, FIELD_NAME_OBJECTID);
    }

    private static void deleteData(SpatialResultInfo spatialResultInfo, UpdateDataDao geodatabenseDao, AttrTableInfo attrTableInfo) {
        Object objIdObj = spatialResultInfo.getAttrMap().get(FIELD_NAME_OBJECTID);
        if (objIdObj == null) return;

        // The OBJECTID is passed on as its toString form, whatever type the summery row stored it
        // as.
        geodatabenseDao.deleteByContent(attrTableInfo.getName(), FIELD_NAME_OBJECTID, objIdObj.toString());
    }
}
