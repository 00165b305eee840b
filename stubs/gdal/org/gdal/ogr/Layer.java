/*
 * Stand-in for org.gdal.ogr.Layer of the GDAL Java bindings (org.gdal:gdal); see ogr.java.
 * One shapefile held in memory: its records (FID = record number), fields, attribute and spatial
 * filters and read position. Changes are written to the files by SyncToDisk, as GDAL's shapefile
 * driver finishes its files on sync. Return codes are GDAL's OGRERR values.
 * Only the members this project calls.
 */
package org.gdal.ogr;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import org.locationtech.jts.geom.Envelope;

/**
 * Serves reads, filters and edits from the records loaded into content when the layer is opened.
 * GDAL's shapefile driver reads records from the files as it goes, so a file changed on disk after
 * opening is not seen here.
 */
public class Layer {
    static final int OGRERR_NONE = 0;
    static final int OGRERR_UNSUPPORTED_GEOMETRY_TYPE = 3;
    static final int OGRERR_CORRUPT_DATA = 5;
    static final int OGRERR_FAILURE = 6;
    static final int OGRERR_NON_EXISTING_FEATURE = 9;
    private static final int ALTER_NAME_FLAG = 1;
    private static final int ALTER_TYPE_FLAG = 2;
    private static final int ALTER_WIDTH_PRECISION_FLAG = 4;

    private final File shp;
    private final String name;
    private final boolean update;
    private final int geomType;
    private int shpType;
    private final ShapefileIO.Content content;
    private AttributeQuery attributeFilter;
    private org.locationtech.jts.geom.Geometry spatialFilter;
    private int readIndex;
    private boolean dirty;

    /**
     * @param geomType the type asked for at creation, or -1 to derive it from the file
     */
    Layer(File shp, ShapefileIO.Content content, boolean update, int geomType) {
        this.shp = shp;
        String fileName = shp.getName();
        this.name = fileName.substring(0, fileName.lastIndexOf('.'));
        this.content = content;
        this.update = update;
        this.shpType = content.shpType;
        this.geomType = geomType == -1 ? typeOfShape(content.shpType) : geomType;
    }

    private static int typeOfShape(int shpType) {
        switch (shpType) {
            case ShapefileIO.SHP_POINT:
            case 21:
                return ogr.wkbPoint;
            case ShapefileIO.SHP_ARC:
            case 23:
                return ogr.wkbLineString;
            case ShapefileIO.SHP_POLYGON:
            case 25:
                return ogr.wkbPolygon;
            case ShapefileIO.SHP_MULTIPOINT:
            case 28:
                return ogr.wkbMultiPoint;
            case 11:
                return ogr.wkbPoint25D;
            case 13:
                return ogr.wkbLineString25D;
            case 15:
                return ogr.wkbPolygon25D;
            case 18:
                return ogr.wkbMultiPoint25D;
            default:
                return ogr.wkbUnknown;
        }
    }

    File getFile() {
        return shp;
    }

    public String GetName() {
        return name;
    }

    public int GetGeomType() {
        return geomType;
    }

    public FeatureDefn GetLayerDefn() {
        return content.defn;
    }

    /* ---------- reading ---------- */

    /**
     * Sets (or, with null or "", clears) the WHERE clause that GetNextFeature applies. A clause that
     * does not compile clears the filter and returns an error code.
     */
    public int SetAttributeFilter(String filter) {
        attributeFilter = null;
        ResetReading();
        if (filter == null || filter.trim().isEmpty()) {
            return OGRERR_NONE;
        }
        try {
            attributeFilter = AttributeQuery.compile(filter, content.defn);
            return OGRERR_NONE;
        } catch (IllegalArgumentException e) {
            System.err.println("SetAttributeFilter(" + filter + "): " + e.getMessage());
            return OGRERR_CORRUPT_DATA;
        }
    }

    /**
     * Keeps only features whose geometry intersects the given one; null clears the filter.
     */
    public void SetSpatialFilter(Geometry filter) {
        spatialFilter = filter == null ? null : filter.jts();
        ResetReading();
    }

    public void SetSpatialFilterRect(double minX, double minY, double maxX, double maxY) {
        spatialFilter = Geometry.FACTORY.toGeometry(new Envelope(minX, maxX, minY, maxY));
        ResetReading();
    }

    public void ResetReading() {
        readIndex = 0;
    }

    /**
     * @return a copy of the next feature that passes the filters, or null at the end
     */
    public Feature GetNextFeature() {
        while (readIndex < content.records.size()) {
            Feature feature = content.records.get(readIndex++);
            if (feature != null && passes(feature)) {
                return feature.copy(content.defn);
            }
        }
        return null;
    }

    private boolean passes(Feature feature) {
        if (spatialFilter != null) {
            Geometry g = feature.GetGeometryRef();
            if (g == null || g.jts().isEmpty()
                    || !spatialFilter.getEnvelopeInternal().intersects(g.jts().getEnvelopeInternal())
                    || !spatialFilter.intersects(g.jts())) {
                return false;
            }
        }
        return attributeFilter == null || attributeFilter.matches(feature);
    }

    /* ---------- writing ---------- */

    /**
     * Appends the feature as a new record and sets its FID to the record number.
     */
    public int CreateFeature(Feature feature) {
        if (!update) {
            System.err.println("CreateFeature: the layer was opened read-only");
            return OGRERR_FAILURE;
        }
        Geometry g = feature.GetGeometryRef();
        if (g != null && !g.jts().isEmpty()) {
            if (shpType == ShapefileIO.SHP_NULL) {
                int type = ShapefileIO.shapeTypeOf(g.jts());
                if (type < 0) {
                    return OGRERR_UNSUPPORTED_GEOMETRY_TYPE;
                }
                shpType = type;
            }
            if (!ShapefileIO.fits(g.jts(), shpType)) {
                System.err.println("CreateFeature: a " + g.jts().getGeometryType()
                        + " does not fit a shapefile of shape type " + shpType);
                return OGRERR_UNSUPPORTED_GEOMETRY_TYPE;
            }
        }
        feature.SetFID(content.records.size());
        content.records.add(feature.copy(content.defn));
        dirty = true;
        return OGRERR_NONE;
    }

    /**
     * Marks the record deleted; REPACK removes it from the files.
     */
    public int DeleteFeature(long fid) {
        if (!update) {
            return OGRERR_FAILURE;
        }
        if (fid < 0 || fid >= content.records.size() || content.records.get((int) fid) == null) {
            return OGRERR_NON_EXISTING_FEATURE;
        }
        content.records.set((int) fid, null);
        dirty = true;
        return OGRERR_NONE;
    }

    /**
     * Adds a field; its name is cut to the 10 bytes a .dbf allows, and width/precision take the
     * driver's defaults when not set (text 80, integer 9, real 24.15, date 8).
     */
    public int CreateField(FieldDefn defn) {
        if (!update) {
            return OGRERR_FAILURE;
        }
        FieldDefn field = defn.copy();
        if (!prepare(field)) {
            return OGRERR_FAILURE;
        }
        // A name that matches only after being cut to 10 bytes makes this stub fail. GDAL's
        // shapefile driver instead makes the cut name unique by changing its end.
        if (content.defn.GetFieldIndex(field.GetName()) >= 0) {
            System.err.println("CreateField: field " + field.GetName() + " already exists");
            return OGRERR_FAILURE;
        }
        content.defn.addField(field);
        for (Feature feature : content.records) {
            if (feature != null) {
                feature.setValues(java.util.Arrays.copyOf(feature.getValues(), content.defn.GetFieldCount()));
            }
        }
        dirty = true;
        return OGRERR_NONE;
    }

    public int DeleteField(int index) {
        if (!update || index < 0 || index >= content.defn.GetFieldCount()) {
            return OGRERR_FAILURE;
        }
        content.defn.removeField(index);
        for (Feature feature : content.records) {
            if (feature != null) {
                Object[] values = feature.getValues();
                Object[] kept = new Object[content.defn.GetFieldCount()];
                for (int i = 0, j = 0; i < values.length && j < kept.length; i++) {
                    if (i != index) {
                        kept[j++] = values[i];
                    }
                }
                feature.setValues(kept);
            }
        }
        dirty = true;
        return OGRERR_NONE;
    }

    /**
     * Changes the name, type and/or width and precision of a field, as the flags say; values are
     * converted to a new type.
     */
    public int AlterFieldDefn(int index, FieldDefn newDefn, int flags) {
        if (!update || index < 0 || index >= content.defn.GetFieldCount()) {
            return OGRERR_FAILURE;
        }
        FieldDefn old = content.defn.GetFieldDefn(index);
        // Any type change is accepted here and each value is converted through Feature.convert.
        // GDAL's shapefile driver refuses most type changes, allowing only integer to real or
        // anything to string.
        int type = (flags & ALTER_TYPE_FLAG) != 0 ? newDefn.GetFieldType() : old.GetFieldType();
        FieldDefn field = new FieldDefn((flags & ALTER_NAME_FLAG) != 0 ? newDefn.GetName() : old.GetName(), type);
        boolean sizes = (flags & ALTER_WIDTH_PRECISION_FLAG) != 0;
        field.SetWidth(sizes ? newDefn.GetWidth() : old.GetWidth());
        field.SetPrecision(sizes ? newDefn.GetPrecision() : old.GetPrecision());
        if (!prepare(field)) {
            return OGRERR_FAILURE;
        }
        int other = content.defn.GetFieldIndex(field.GetName());
        if (other >= 0 && other != index) {
            return OGRERR_FAILURE;
        }
        content.defn.setField(index, field);
        for (Feature feature : content.records) {
            if (feature != null && type != old.GetFieldType()) {
                Object value = feature.get(index);
                if (value instanceof Feature.DateTime) {
                    value = Feature.toText(value, old);
                }
                feature.getValues()[index] = Feature.convert(value, field);
            }
        }
        dirty = true;
        return OGRERR_NONE;
    }

    /**
     * Cuts the name to 10 bytes and fills in default sizes.
     *
     * @return false for a type a .dbf cannot hold
     */
    private boolean prepare(FieldDefn field) {
        int type = field.GetFieldType();
        if (type != ogr.OFTInteger && type != ogr.OFTInteger64 && type != ogr.OFTReal && type != ogr.OFTString
                && type != ogr.OFTWideString && type != ogr.OFTDate && type != ogr.OFTDateTime) {
            System.err.println("CreateField: field type " + type + " is not supported by shapefiles");
            return false;
        }
        Charset charset = ShapefileIO.encoding(shp);
        String fieldName = field.GetName();
        while (fieldName.getBytes(charset).length > 10) {
            fieldName = fieldName.substring(0, fieldName.length() - 1);
        }
        field.SetName(fieldName);
        char dbfType = ShapefileIO.dbfType(type);
        if (dbfType == 'D') {
            field.SetWidth(8);
            field.SetPrecision(0);
        } else if (field.GetWidth() == 0) {
            field.SetWidth(dbfType == 'C' ? 80 : type == ogr.OFTInteger ? 9 : type == ogr.OFTInteger64 ? 18 : 24);
            field.SetPrecision(type == ogr.OFTReal ? 15 : 0);
        }
        field.SetWidth(Math.min(field.GetWidth(), 254));
        if (type != ogr.OFTReal) {
            field.SetPrecision(0);
        }
        return true;
    }

    /**
     * Writes the files when anything changed since they were last written.
     */
    public int SyncToDisk() {
        if (!dirty) {
            return OGRERR_NONE;
        }
        try {
            write();
            return OGRERR_NONE;
        } catch (IOException e) {
            System.err.println("SyncToDisk(" + shp + "): " + e);
            return OGRERR_FAILURE;
        }
    }

    void write() throws IOException {
        ShapefileIO.write(shp, shpType, content.defn, content.records, content.prjWkt);
        dirty = false;
    }

    /**
     * Removes deleted records for good (SQL "REPACK"); the FIDs after them move down.
     */
    void repack() {
        List<Feature> records = content.records;
        int before = records.size();
        records.removeIf(feature -> feature == null);
        for (int i = 0; i < records.size(); i++) {
            records.get(i).SetFID(i);
        }
        if (records.size() != before) {
            dirty = true;
        }
        ResetReading();
    }
}
