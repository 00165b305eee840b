/*
 * Persistent bundle of the three indexes kept for a polygon layer: a unique index on the polygons'
 * id field, a non-unique index on their tag field, and a 2D R-tree spatial index. The storage
 * constructor builds all three in the given Perst storage. The setters allow any index to be
 * replaced later.
 */
package com.jalleto.android.index;

import com.jalleto.android.geometry.Polygon;

import org.garret.perst.FieldIndex;
import org.garret.perst.SpatialIndexR2;
import org.garret.perst.Storage;

/**
 * 面图层的索引结构
 **/
public class PolygonIndexClass extends GeometryIndexClass {
    // 面图层ID和tag索引
    private FieldIndex<Polygon> idIndex;
    /**
     * Unlike idIndex, this index is created non-unique, so several polygons may carry the same
     * tag.
     */
    private FieldIndex<Polygon> tagIndex;
    // 空间索引
    private SpatialIndexR2<Polygon> spatialIndex;

    /**
     * Leaves all three index fields null.
     */
    public PolygonIndexClass() {
    }

    public PolygonIndexClass(Storage storage) {
        super(storage);

        // id 和 tag 面图层的字段索引
        idIndex = storage.createFieldIndex(Polygon.class, "id", true);
        // The uniqueness flag is true for id, so each id maps to at most one polygon, and false
        // for tag.
        tagIndex = storage.createFieldIndex(Polygon.class, "tag", false);

        // R2空间索引
        spatialIndex = storage.createSpatialIndexR2();
    }

    public FieldIndex<Polygon> getIdIndex() {
        return idIndex;
    }

    public void setIdIndex(FieldIndex<Polygon> idIndex) {
        this.idIndex = idIndex;
    }

    public FieldIndex<Polygon> getTagIndex() {
        return tagIndex;
    }

    public void setTagIndex(FieldIndex<Polygon> tagIndex) {
        this.tagIndex = tagIndex;
    }

    public SpatialIndexR2<Polygon> getSpatialIndex() {
        return spatialIndex;
    }

    public void setSpatialIndex(SpatialIndexR2<Polygon> spatialIndex) {
        this.spatialIndex = spatialIndex;
    }
}
