/*
 * Persistent per-table index root that pairs a string-keyed directory of FieldIndexClass holders
 * with a 2D R-tree spatial index over the table's features.
 */
package com.jalleto.android.index;

import com.jalleto.android.geometry.feature.Feature;

import org.garret.perst.Index;
import org.garret.perst.Persistent;
import org.garret.perst.SpatialIndexR2;
import org.garret.perst.Storage;

public class TableIndexClass extends Persistent {
    private Index<FieldIndexClass> fieldIndexIndex;
    private SpatialIndexR2<Feature> spatialIndex;

    public TableIndexClass(Storage storage) {
        super(storage);

        // Non-unique string keys, each one mapping to a FieldIndexClass holding that key's feature
        // index.
        fieldIndexIndex = storage.createIndex(String.class, false);
        spatialIndex = storage.createSpatialIndexR2();
    }

    /**
     * Leaves both index fields null.
     */
    public TableIndexClass() {
    }

    public Index<FieldIndexClass> getFieldIndexIndex() {
        return fieldIndexIndex;
    }

    public SpatialIndexR2<Feature> getSpatialIndex() {
        return spatialIndex;
    }
}
