/*
 * Persistent holder for a single Perst index of features, keyed by a caller-chosen key type.
 */
package com.jalleto.android.index;

import com.jalleto.android.geometry.feature.Feature;

import org.garret.perst.Index;
import org.garret.perst.Persistent;
import org.garret.perst.Storage;

public class FieldIndexClass extends Persistent {
    private Index<Feature> featureIndex;

    /**
     * Leaves featureIndex null.
     */
    public FieldIndexClass() {
    }

    @SuppressWarnings("rawtypes")
    public FieldIndexClass(Storage storage, Class keyType) {
        super(storage);

        // Non-unique index, so several features may share one key value.
        featureIndex = storage.createIndex(keyType, false);
    }

    public Index<Feature> getFeatureIndex() {
        return featureIndex;
    }
}
