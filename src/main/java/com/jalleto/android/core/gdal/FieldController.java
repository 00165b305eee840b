package com.jalleto.android.core.gdal;

import com.jalleto.android.core.gdal.bean.ShapeFieldInfo;

/**
 * 字段方面操作类
 */
public interface FieldController {
    /**
     * 修改字段的名字
     *
     * @param oldName 旧的名字，大小写不限
     * @param newName 新的名字，大小写不限
     */
    void alterFieldName(String oldName, String newName);

    /**
     * 修改字段
     *
     * @param name 旧的名字，大小写不限
     * @param info 新的字段信息
     */
    void alterField(String name, ShapeFieldInfo info);

    /**
     * 删除已存在的字段
     *
     * @param fieldName 字段的名字，大小写不限
     */
    void deleteField(String fieldName);

    /**
     * 创建字段
     *
     * @param field 新的字段信息
     */
    void createField(ShapeFieldInfo field);
}
