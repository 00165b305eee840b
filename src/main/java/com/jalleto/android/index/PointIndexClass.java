/*
 * Persistent bundle of the three indexes kept for a point layer: a unique index on the points' id
 * field, a non-unique index on their tag field, and a 2D R-tree spatial index. The storage
 * constructor creates all three in the given Perst storage. The setters let a caller swap any
 * index afterwards.
 */
package com.jalleto.android.index;

import com.jalleto.android.geometry.Point;

import org.garret.perst.FieldIndex;
import org.garret.perst.SpatialIndexR2;
import org.garret.perst.Storage;

/**
 * 点图层的索引结构
 **/
public class PointIndexClass extends GeometryIndexClass {
    // 点图层ID和tag索引
    private FieldIndex<Point> idIndex;
    /**
     * Unlike idIndex, this index is created non-unique, so many points may share one tag.
     */
    private FieldIndex<Point> tagIndex;
    // 空间索引
    private SpatialIndexR2<Point> spatialIndex;

    /**
     * Leaves all three index fields null.
     */
    public PointIndexClass() {
    }

    public PointIndexClass(Storage storage) {
        super(storage);

        // id 和 tag 点图层的字段索引
        idIndex = storage.createFieldIndex(Point.class, "id", true);
        // The third argument sets uniqueness: true for id, so each id appears at most once; false
        // for tag.
        tagIndex = storage.createFieldIndex(Point.class, "tag", false);

        // R2空间索引
        spatialIndex = storage.createSpatialIndexR2();
    }

    public FieldIndex<Point> getIdIndex() {
        return idIndex;
    }

    public void setIdIndex(FieldIndex<Point> idIndex) {
        this.idIndex = idIndex;
    }

    public FieldIndex<Point> getTagIndex() {
        return tagIndex;
    }

    public void setTagIndex(FieldIndex<Point> tagIndex) {
        this.tagIndex = tagIndex;
    }

    public SpatialIndexR2<Point> getSpatialIndex() {
        return spatialIndex;
    }

    public void setSpatialIndex(SpatialIndexR2<Point> spatialIndex) {
        this.spatialIndex = spatialIndex;
    }
}
