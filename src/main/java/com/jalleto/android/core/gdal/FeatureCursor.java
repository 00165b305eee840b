/*
 * Reads features one at a time from an OGR layer whose filters and read position were set by
 * FeatureControllerImpl.query, wrapping each in a ShapeFeatureInfo, and builds the layer's field
 * list on first request. The layer is shared, so another query on it rewinds this cursor too.
 */
package com.jalleto.android.core.gdal;

import com.jalleto.android.core.gdal.bean.ShapeFeatureInfo;
import com.jalleto.android.core.gdal.bean.ShapeFieldInfo;
import com.jalleto.android.core.gdal.bean.ShapeFieldType;

import java.util.ArrayList;
import java.util.List;

import org.gdal.ogr.Feature;
import org.gdal.ogr.FeatureDefn;
import org.gdal.ogr.FieldDefn;
import org.gdal.ogr.Layer;

/**
 * 特征行的游标
 */
public class FeatureCursor {
    private Layer layer;
    private List<ShapeFieldInfo> fieldList;

    FeatureCursor(Layer layer) {
        this.layer = layer;
    }

    /**
     * 获取图层的字段列表集合
     *
     * @return 字段列表集合，如果不存在的话返回空的集合
     */
    public List<ShapeFieldInfo> getFieldList() {
        // The list is built once and cached; fields whose OGR type ShapeFieldType cannot map are
        // left out, so its size can be smaller than the layer's field count.
        if (fieldList == null) {
            fieldList = new ArrayList<>();
            FeatureDefn fieldDefn = layer.GetLayerDefn();
            int count = fieldDefn.GetFieldCount();
            for (int i = 0; i < count; i++) {
                FieldDefn defn = fieldDefn.GetFieldDefn(i);
                ShapeFieldType type = ShapeFieldType.getFieldType(defn.GetFieldType());
                if (type != null) {
                    ShapeFieldInfo field = new ShapeFieldInfo(defn.GetName(), type, defn.GetWidth(),
                            defn.GetPrecision());
                    fieldList.add(field);
                }
            }
        }
        return fieldList;
    }

    /**
     * 获取下一个特征行
     *
     * @return 下一个特征行，如果没有的话返回null
     */
    public ShapeFeatureInfo nextFeature() {
        // Null from OGR means the filtered features are used up.
        Feature feature = layer.GetNextFeature();
        if (feature == null) {
            return null;
        }
        return new ShapeFeatureInfo(feature);
    }
}
