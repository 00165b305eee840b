/*
 * Carries out feature edits and queries on one GDAL OGR layer handed in by ShapeFile. Every query
 * path goes through query, which rewinds the layer, sets or clears its attribute and spatial
 * filters, and returns a FeatureCursor reading that same layer. The queryData variants then drain
 * that cursor into a ShapeResultInfo through cursor2Result. Filters and read position live on the
 * shared layer, so a new query rewinds and refilters any cursor still open on it. Edits are
 * flushed by commit or when the owning ShapeFile closes.
 */
package com.jalleto.android.core.gdal;

import android.text.TextUtils;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.coord.geometry.Envelope;
import com.jalleto.android.core.base.coord.geometry.Geometry;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.gdal.bean.ShapeFeatureInfo;
import com.jalleto.android.core.gdal.bean.ShapeFieldInfo;
import com.jalleto.android.core.gdal.bean.ShapeResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.gdal.ogr.Feature;
import org.gdal.ogr.Layer;

/**
 * 特征行接口实现类
 */
class FeatureControllerImpl implements FeatureController {
    private Layer layer;

    FeatureControllerImpl(Layer layer) {
        this.layer = layer;
    }

    @Override
    public boolean createFeature(ShapeFeatureInfo info) {
        // The feature is built against the layer's own definition so its values line up with the
        // layer's fields; OGR returns 0 on success, so any other error code gives false.
        Feature feature = info.toFeature(layer.GetLayerDefn());
        return layer.CreateFeature(feature) == 0;
    }

    @Override
    public boolean deleteFeature(ShapeFeatureInfo info) {
        long fid = info.getFid();
        // A fid of -1 marks a feature not yet written to the layer, so there is nothing to delete
        // and false is returned without touching the layer.
        if (fid == -1) {
            LogUtils.d("新的feature不需要删除");
            return false;
        }
        return layer.DeleteFeature((int) fid) == 0;
    }

    @Override
    public boolean replaceFeature(ShapeFeatureInfo info) {
        // The delete result is ignored, so replacing a feature with fid -1 just creates it;
        // otherwise the old row is removed first and the info is written again as a new feature.
        deleteFeature(info);
        return createFeature(info);
    }

    @Override
    public FeatureCursor queryAll() {
        return query(null, null, null);
    }

    @Override
    public FeatureCursor queryByAttrFilter(String attrFilter) {
        return query(attrFilter, null, null);
    }

    @Override
    public FeatureCursor queryBySpatialFilter(Geometry spatialFilter) {
        return query(null, spatialFilter, null);
    }

    @Override
    public FeatureCursor queryByRectFilter(Envelope rectFilter) {
        return query(null, null, rectFilter);
    }

    @Override
    public FeatureCursor query(String attrFilter, Geometry spatialFilter, Envelope rectFilter) {
        layer.ResetReading();
        // Filters are set here on every query, and cleared when a call passes null or an empty
        // string, so no filter from an earlier query stays on the layer.
        if (!TextUtils.isEmpty(attrFilter)) {
            layer.SetAttributeFilter(attrFilter);
        } else {
            layer.SetAttributeFilter(null);
        }
        // The project geometry reaches OGR by converting it to GeoJSON and rebuilding it as an OGR
        // geometry.
        if (spatialFilter != null) {
            layer.SetSpatialFilter(org.gdal.ogr.Geometry.CreateFromJson(spatialFilter.toGeoJson()));
        }
        // When both a geometry and a rectangle are given, the rectangle is set last and takes
        // over, since OGR holds one spatial filter per layer; the spatial filter is cleared only
        // when neither is given.
        if (rectFilter != null) {
            layer.SetSpatialFilterRect(rectFilter.getMinx(), rectFilter.getMiny(), rectFilter.getMaxx(), rectFilter.getMaxy());
        } else if (spatialFilter == null) {
            layer.SetSpatialFilter(null);
        }
        // No feature is read here; reading starts with the cursor's first nextFeature call.
        return new FeatureCursor(layer);
    }

    @Override
    public ShapeResultInfo queryAllData() {
        return cursor2Result(queryAll());
    }

    @Override
    public ShapeResultInfo queryDataByAttrFilter(String attrFilter) {
        return cursor2Result(queryByAttrFilter(attrFilter));
    }

    @Override
    public ShapeResultInfo queryDataBySpatialFilter(Geometry spatialFilter) {
        return cursor2Result(queryBySpatialFilter(spatialFilter));
    }

    @Override
    public ShapeResultInfo queryDataByRectFilter(Envelope rectFilter) {
        return cursor2Result(queryByRectFilter(rectFilter));
    }

    @Override
    public ShapeResultInfo queryData(String attrFilter, Geometry spatialFilter, Envelope rectFilter) {
        return cursor2Result(query(attrFilter, spatialFilter, rectFilter));
    }

    /**
     * 将{@link FeatureCursor FeatureCursor}转换为{@link ShapeResultInfo ShapeResultInfo}
     *
     * @param cursor 要转换的游标
     * @return FeatureCursor的数据封装
     */
    private ShapeResultInfo cursor2Result(FeatureCursor cursor) {
        // Every remaining matching feature is loaded into memory, one list entry per feature, so
        // an unfiltered query on a large layer holds the whole layer; the field list comes from
        // the cursor's cached layer definition.
        List<ShapeFieldInfo> fieldList = cursor.getFieldList();
        List<ShapeFeatureInfo> featureList = new ArrayList<>();
        ShapeFeatureInfo feature;
        while ((feature = cursor.nextFeature()) != null) {
            featureList.add(feature);
        }
        return new ShapeResultInfo(layer.GetName(), fieldList, featureList);
    }

    @Override
    public void commit() {
        // Sync failures do not reach the caller; their stack trace is printed only when
        // AppData.LOG_DEBUG is set.
        try {
            layer.SyncToDisk();
        } catch (Exception ex) {
            if (AppData.LOG_DEBUG) {
                ex.printStackTrace();
            }
        }
    }
}
