/*
 * Persistent bundle of the three indexes kept for a polyline layer: a unique index on the
 * polylines' id field, a non-unique index on their tag field, and a 2D R-tree spatial index. The
 * storage constructor creates all three inside the given Perst storage. The setters allow a caller
 * to replace any of them afterwards.
 */
package com.jalleto.android.index;

import com.jalleto.android.geometry.Polyline;

import org.garret.perst.FieldIndex;
import org.garret.perst.SpatialIndexR2;
import org.garret.perst.Storage;

/**
 * 线图层的索引结构
 **/
public class PolylineIndexClass extends GeometryIndexClass {
    // 线图层ID和tag索引
    private FieldIndex<Polyline> idIndex;
    /**
     * Unlike idIndex, this index is created non-unique, so several polylines may share the same
     * tag value.
     */
    private FieldIndex<Polyline> tagIndex;
    // 空间索引
    private SpatialIndexR2<Polyline> spatialIndex;

    /**
     * Leaves all three index fields null.
     */
    public PolylineIndexClass() {
    }

    public PolylineIndexClass(Storage storage) {
        super(storage);

        // id 和 tag 线图层的字段索引
        idIndex = storage.createFieldIndex(Polyline.class, "id", true);
        // The uniqueness flag is true for id, so each id maps to at most one polyline, and false
        // for tag.
        tagIndex = storage.createFieldIndex(Polyline.class, "tag", false);

        // R2空间索引
        spatialIndex = storage.createSpatialIndexR2();
    }

    public FieldIndex<Polyline> getIdIndex() {
        return idIndex;
    }

    public void setIdIndex(FieldIndex<Polyline> idIndex) {
        this.idIndex = idIndex;
    }

    public FieldIndex<Polyline> getTagIndex() {
        return tagIndex;
    }

    public void setTagIndex(FieldIndex<Polyline> tagIndex) {
        this.tagIndex = tagIndex;
    }

    public SpatialIndexR2<Polyline> getSpatialIndex() {
        return spatialIndex;
    }

    public void setSpatialIndex(SpatialIndexR2<Polyline> spatialIndex) {
        this.spatialIndex = spatialIndex;
    }
}
