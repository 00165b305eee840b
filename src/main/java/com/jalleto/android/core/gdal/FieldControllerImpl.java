/*
 * Edits the field schema of one OGR layer. Every name is upper-cased before lookup or creation,
 * which is how the interface's case-insensitive names are kept. Each edit first resolves the name
 * to a field index and quietly does nothing when the field is missing. getFieldDefn turns a
 * ShapeFieldInfo into the OGR definition used both to create a field and to replace one whole.
 */
package com.jalleto.android.core.gdal;

import com.jalleto.android.core.gdal.bean.ShapeFieldInfo;

import org.gdal.ogr.FeatureDefn;
import org.gdal.ogr.FieldDefn;
import org.gdal.ogr.Layer;

/**
 * 字段接口实现类
 */
class FieldControllerImpl implements FieldController {
    private Layer layer;

    FieldControllerImpl(Layer layer) {
        this.layer = layer;
    }

    @Override
    public void alterFieldName(String oldName, String newName) {
        FeatureDefn fieldDefn = layer.GetLayerDefn();
        // GetFieldIndex gives a negative index for an unknown name, so renaming a missing field
        // changes nothing; for example oldName "bsm" is looked up as "BSM".
        int index = fieldDefn.GetFieldIndex(oldName.toUpperCase());
        if (index >= 0) {
            FieldDefn defn = fieldDefn.GetFieldDefn(index);
            defn.SetName(newName.toUpperCase());
            // only the name is altered
            layer.AlterFieldDefn(index, defn, 1);
        }
    }

    @Override
    public void alterField(String name, ShapeFieldInfo info) {
        FeatureDefn fieldDefn = layer.GetLayerDefn();
        int index = fieldDefn.GetFieldIndex(name.toUpperCase());
        if (index >= 0) {
            // all field properties are altered
            layer.AlterFieldDefn(index, getFieldDefn(info), 31);
        }
    }

    @Override
    public void deleteField(String fieldName) {
        FeatureDefn fieldDefn = layer.GetLayerDefn();
        int index = fieldDefn.GetFieldIndex(fieldName.toUpperCase());
        if (index >= 0) {
            layer.DeleteField(index);
        }
    }

    @Override
    public void createField(ShapeFieldInfo field) {
        // A field whose upper-cased name already exists is skipped, so repeated calls for the same
        // field add it only once.
        if (isFieldExist(field.getFieldName().toUpperCase())) {
            return;
        }
        layer.CreateField(getFieldDefn(field));
    }

    /**
     * 判断字段是否存在
     *
     * @param fieldName 字段名字
     * @return true字段存在，false字段不存在
     */
    private boolean isFieldExist(String fieldName) {
        FeatureDefn fieldDefn = layer.GetLayerDefn();
        int index = fieldDefn.GetFieldIndex(fieldName.toUpperCase());
        System.out.println(index);
        return index >= 0;
    }

    /**
     * 将ShapeFieldInfo转为FeildDefn
     *
     * @param info ShapeFieldInfo对象
     * @return FeildDefn对象
     */
    private FieldDefn getFieldDefn(ShapeFieldInfo info) {
        FieldDefn defn = new FieldDefn(info.getFieldName().toUpperCase(), info.getFieldType().getTypeCode());
        int width = info.getWidth();
        // -1 means unset, so the new FieldDefn keeps its default width and precision for the type.
        if (width != -1) {
            defn.SetWidth(width);
        }
        int precision = info.getPrecision();
        if (precision != -1) {
            defn.SetPrecision(precision);
        }
        return defn;
    }
}
