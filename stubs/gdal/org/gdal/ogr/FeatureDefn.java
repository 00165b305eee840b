/*
 * Stand-in for org.gdal.ogr.FeatureDefn of the GDAL Java bindings (org.gdal:gdal); see ogr.java.
 * The field list of a layer. Only the members this project calls.
 */
package org.gdal.ogr;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only an ordered list of attribute fields, with no layer name and no geometry fields,
 * unlike GDAL's FeatureDefn; only this package creates one.
 */
public class FeatureDefn {
    private final List<FieldDefn> fields = new ArrayList<>();

    FeatureDefn() {
    }

    public int GetFieldCount() {
        return fields.size();
    }

    /**
     * @return the field at index i (the layer's own object), or null when out of range
     */
    public FieldDefn GetFieldDefn(int i) {
        return i >= 0 && i < fields.size() ? fields.get(i) : null;
    }

    /**
     * @return the index of the field, names compared without case as in GDAL; -1 when missing
     */
    public int GetFieldIndex(String name) {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).GetName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    void addField(FieldDefn defn) {
        fields.add(defn);
    }

    void setField(int i, FieldDefn defn) {
        fields.set(i, defn);
    }

    void removeField(int i) {
        fields.remove(i);
    }
}
