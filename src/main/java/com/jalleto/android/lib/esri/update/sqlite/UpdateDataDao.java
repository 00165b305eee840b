/*
 * Reads change lists from the update database opened through UpdateDataOpenHelper and turns raw
 * rows into typed objects. Both public queries run SQL through executeQuery, which yields one map
 * per row keyed by column name. They then hand the maps to mapListToObjectList, which fills the
 * target class's AField-annotated fields by reflection. Any SQL or reflection failure is printed
 * and the caller gets an empty list, so an empty result can mean either no rows or an error.
 */
package com.jalleto.android.lib.esri.update.sqlite;

import android.content.Context;
import android.text.TextUtils;

import com.jalleto.android.core.base.util.ConvertUtils;
import com.jalleto.android.core.base.util.DateUtils;
import com.jalleto.android.core.spatialite.core.impl.BaseSpatialiteDao;
import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.DataType;
import com.jalleto.android.core.sqlite.utils.TableConfigUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 更新数据库操作类
 */
public class UpdateDataDao extends BaseSpatialiteDao {

    public UpdateDataDao(Context context, File sqliteFolder) {
        super(new UpdateDataOpenHelper(context, sqliteFolder));
    }

    /**
     * 获取所有记录
     */
    public List<TiledImageInfo> getAllTiledChangedList() {
        List<TiledImageInfo> tiledImageInfos = new ArrayList<>();
        try {
            // Grouping by IMAGE keeps one row per image, and the list comes back sorted by BUNDLE
            // ascending.
            List<Map<String, Object>> queryResult = executeQuery("select * from T_TILE_IMAGE_INFO group by IMAGE order by BUNDLE asc");
            // The list is replaced only after mapping finishes, so a failure partway still returns
            // the empty list, never a partial one.
            tiledImageInfos = mapListToObjectList(queryResult, TiledImageInfo.class);
        } catch (SQLException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return tiledImageInfos;
    }

    /**
     * 获取需要更新的属性表信息
     */
    public List<AttrTableInfo> getChangedAttrTableList() {
        List<AttrTableInfo> attrTableInfos = new ArrayList<>();
        try {
            // Every row of T_TABLE_OBJECTS is returned, with no filter or ordering.
            List<Map<String, Object>> queryResult = executeQuery("select * from T_TABLE_OBJECTS");
            attrTableInfos = mapListToObjectList(queryResult, AttrTableInfo.class);
        } catch (SQLException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return attrTableInfos;
    }

    /**
     * 映射执行结果集至指定类
     */
    private synchronized <T> List<T> mapListToObjectList(List<Map<String, Object>> listMap, Class<T> tClass) throws SQLException, IllegalAccessException, InstantiationException, InvocationTargetException {
        List<T> tList = new ArrayList<>();
        // getDeclaredFields covers only the class itself, so annotated fields inherited from a
        // superclass are never filled.
        Field[] fields = tClass.getDeclaredFields();
        for (Map<String, Object> data : listMap) {
            T t = (T) TableConfigUtils.getNewInstance(tClass);
            for (Field field : fields) {
                if (field.isAnnotationPresent(AField.class)) {
                    // Private fields would otherwise make field.set throw IllegalAccessException.
                    if (!field.isAccessible()) field.setAccessible(true);
                    AField fieldAnnotation = field.getAnnotation(AField.class);
                    // A column missing from the row gives null here, the same as an SQL NULL.
                    Object value = data.get(fieldAnnotation.fieldName());
                    // 类型转换
                    if (field.getType() == Short.class || field.getType() == short.class) {
                        field.set(t, ConvertUtils.objectToShort(value));
                    } else if (field.getType() == Integer.class || field.getType() == int.class) {
                        field.set(t, ConvertUtils.objectToInt(value));
                    } else if (field.getType() == Long.class || field.getType() == long.class) {
                        field.set(t, ConvertUtils.objectToLong(value));
                    } else if (field.getType() == Float.class || field.getType() == float.class) {
                        field.set(t, ConvertUtils.objectToFloat(value));
                    } else if (field.getType() == Double.class || field.getType() == double.class) {
                        field.set(t, ConvertUtils.objectToDouble(value));
                    } else if (field.getType() == Boolean.class || field.getType() == boolean.class) {
                        field.set(t, ConvertUtils.objectToBoolean(value, false));
                    } else if (field.getType() == Date.class) {
                        if (value == null) {
                            field.set(t, null);
                        } else {
                            // 日期处理
                            DataType dataType = fieldAnnotation.dataType();
                            // A string date requires a non-empty form pattern, otherwise the whole
                            // mapping aborts with SQLException.
                            if (dataType == DataType.DATE_STRING) {
                                String dateForm = fieldAnnotation.form();
                                if (TextUtils.isEmpty(dateForm))
                                    throw new SQLException("field datatype is data_string, but from is null!");
                                field.set(t, DateUtils.getDateByFormat(value.toString(), dateForm));
                            } else if (dataType == DataType.DATE_LONG) {
                                // Long.MIN_VALUE, passed as the fallback, is treated as no value
                                // and gives a null Date; any other number is taken as epoch
                                // milliseconds by new Date.
                                long time = ConvertUtils.objectToLong(value.toString(), Long.MIN_VALUE);
                                field.set(t, time == Long.MIN_VALUE ? null : new Date(time));
                            } else {
                                String dateForm = fieldAnnotation.form();
                                if (TextUtils.isEmpty(dateForm))
                                    throw new SQLException("field datatype is data_string, but from is null!");
                                field.set(t, DateUtils.getDateByFormat(value.toString(), dateForm));
                            }
                        }
                    } else {
                        // Other types, such as String, receive the raw column value unconverted.
                        field.set(t, value);
                    }
                }
            }
            tList.add(t);
        }
        return tList;
    }
}
