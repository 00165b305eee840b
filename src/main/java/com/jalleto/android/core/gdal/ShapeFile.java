/*
 * Wraps one GDAL OGR data source for a shapefile and the single layer it works with, at index 0.
 * The static factory opens an existing file or creates a new one, and ShapeOpenHelper later ends
 * the instance through close or closeAndRepack. getLayer finds or creates that layer and checks
 * its geometry type against the helper's defineLayerType, replacing a mismatched layer, then
 * caches it in tempLayer. The field and feature controllers and getGeometryType all go through
 * getLayer. A new layer takes its spatial reference from the epsg code or wkt text given at
 * creation.
 */
package com.jalleto.android.core.gdal;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.coord.geometry.Geometry;
import com.jalleto.android.core.base.util.FileUtils;
import com.jalleto.android.core.gdal.bean.ShapeLayerType;
import com.jalleto.android.core.gdal.exception.CoreGdalException;

import java.io.File;

import org.gdal.gdal.gdal;
import org.gdal.ogr.DataSource;
import org.gdal.ogr.Driver;
import org.gdal.ogr.Layer;
import org.gdal.ogr.ogr;
import org.gdal.osr.SpatialReference;

public class ShapeFile {
    private static final String SHAPE_ENCODING = "UTF-8";
    private static final String GDAL_FILENAME_IS_UTF8 = "YES";
    private static final String DRIVER_NAME_SHAPEFILE = "ESRI Shapefile";
    /**
     * Released and set to null by commit, after which this object counts as closed.
     */
    private DataSource dataSource;
    /**
     * The layer found or created by getLayer, reused on later calls; REPACK on close runs only
     * when this is set.
     */
    private Layer tempLayer;
    private boolean isWritable;
    private String shapeName;
    private ShapeOpenHelper openHelper;
    private boolean isOpen;
    /**
     * -1 means no EPSG code; the layer is then created without a reference system unless wkt is
     * set.
     */
    private int epsg = -1;
    private String wkt = null;

    private ShapeFile(String shapeName, DataSource dataSource, boolean isWritable,
                      ShapeOpenHelper openHelper, int epsg, String wkt) {
        isOpen = true;
        this.shapeName = shapeName;
        this.dataSource = dataSource;
        this.isWritable = isWritable;
        this.openHelper = openHelper;
        this.epsg = epsg;
        this.wkt = wkt;
    }

    public static ShapeFile createShapeFile(File shapeFile, String shapeName, boolean isWritable,
                                            ShapeOpenHelper openHelper)
            throws CoreGdalException {
        return createShapeFile(shapeFile, shapeName, isWritable, openHelper, -1, null);
    }

    public static ShapeFile createShapeFile(File shapeFile, String shapeName, boolean isWritable,
                                            ShapeOpenHelper openHelper, int epsg)
            throws CoreGdalException {
        return createShapeFile(shapeFile, shapeName, isWritable, openHelper, epsg, null);
    }

    public static ShapeFile createShapeFile(File shapeFile, String shapeName, boolean isWritable,
                                            ShapeOpenHelper openHelper, String wkt)
            throws CoreGdalException {
        return createShapeFile(shapeFile, shapeName, isWritable, openHelper, -1, wkt);
    }

    private static ShapeFile createShapeFile(File shapeFile, String shapeName, boolean isWritable,
                                             ShapeOpenHelper openHelper, int epsg, String wkt)
            throws CoreGdalException {
        // Drivers are registered and filename and attribute encoding set to UTF-8 before any open
        // or create, so non-ASCII paths and text fields are read as UTF-8.
        if (shapeFile.exists()) {
            ogr.RegisterAll();
            gdal.SetConfigOption("GDAL_FILENAME_IS_UTF8", GDAL_FILENAME_IS_UTF8);
            gdal.SetConfigOption("SHAPE_ENCODING", SHAPE_ENCODING);
            // A failed open returns null rather than throwing, so null is turned into a
            // CoreGdalException.
            DataSource dataSource = ogr.Open(shapeFile.getPath(), isWritable);
            if (dataSource == null) {
                throw new CoreGdalException("打开矢量文件【" + shapeFile.getPath() + "】失败！");
            }
            return new ShapeFile(shapeName, dataSource, isWritable, openHelper, epsg, wkt);
        } else {
            File parentFolder = shapeFile.getParentFile();
            // The parent folder is made first so the data source can be created at this path.
            if (!parentFolder.exists()) {
                FileUtils.createOrExistsDir(parentFolder);
            }
            ogr.RegisterAll();
            gdal.SetConfigOption("GDAL_FILENAME_IS_UTF8", GDAL_FILENAME_IS_UTF8);
            gdal.SetConfigOption("SHAPE_ENCODING", SHAPE_ENCODING);
            Driver dr = ogr.GetDriverByName(DRIVER_NAME_SHAPEFILE);
            if (dr == null) {
                throw new CoreGdalException(DRIVER_NAME_SHAPEFILE + "驱动不可用！");
            }
            DataSource dataSource = dr.CreateDataSource(shapeFile.getPath(), null);
            if (dataSource == null) {
                throw new CoreGdalException("创建矢量文件【" + shapeFile.getPath() + "】失败！");
            }
            // A newly created data source is always writable, whatever isWritable asked for, so
            // the helper's createFieldDefn can add fields to it.
            return new ShapeFile(shapeName, dataSource, true, openHelper, epsg, wkt);
        }
    }

    public boolean isWritable() {
        return isWritable;
    }

    public boolean isOpen() {
        return isOpen;
    }

    void close() {
        // tempLayer is cleared before commit, so a plain close never runs REPACK.
        tempLayer = null;
        commit(false);
        isOpen = false;
    }

    void closeAndRepack() {
        // Here commit runs while tempLayer is still set, so REPACK can take its layer name;
        // clearing it first would skip the repack.
        commit(true);
        tempLayer = null;
        isOpen = false;
    }

    /**
     * 提交数据库改变的内容
     *
     * @param isRepack true-提交前会先执行表清理操作，false-只正常提交修改
     */
    private void commit(boolean isRepack) {
        // A second close finds isOpen false or dataSource null and returns, so the data source is
        // released only once.
        if (!isOpen() || dataSource == null) {
            return;
        }
        try {
            if (isRepack && tempLayer != null) {
                // REPACK is the shapefile driver's SQL statement that physically removes deleted
                // records, e.g. "REPACK roads" for a layer named roads.
                String sql = "REPACK " + tempLayer.GetName();
                dataSource.ExecuteSQL(sql, null, "");
            }
            dataSource.SyncToDisk();
        } catch (Exception ex) {
            if (AppData.LOG_DEBUG) {
                ex.printStackTrace();
            }
        }
        // The native data source is freed even when the sync threw, and the field is nulled so
        // later commits stop at the guard above.
        dataSource.delete();
        dataSource = null;
    }

    public FieldController getFieldController() {
        // Each call builds a new controller, but all of them share the layer cached in tempLayer.
        return new FieldControllerImpl(getLayer());
    }

    public FeatureController getFeatureController() {
        return new FeatureControllerImpl(getLayer());
    }

    private Layer getLayer() {
        Layer layer = tempLayer;
        // With no cached layer the data source's first layer is taken; a new file has none, so one
        // is created below.
        if (layer == null && dataSource.GetLayerCount() > 0) {
            layer = dataSource.GetLayer(0);
        }
        // Example: the helper asks for POLYGON and the file's layer is wkbLineString; that layer
        // is deleted with all its features and a new polygon layer is created below. Geometry
        // collection layers pass for every type, and a null or UNKNOWN type skips the check.
        ShapeLayerType layerType = openHelper.defineLayerType();
        if (layer != null && layerType != null) {
            switch (layerType) {
                case POINT:
                    if (layer.GetGeomType() != ogr.wkbPoint && layer.GetGeomType() != ogr.wkbPoint25D
                            && layer.GetGeomType() != ogr.wkbGeometryCollection
                            && layer.GetGeomType() != ogr.wkbGeometryCollection25D) {
                        deleteLayer();
                        layer = null;
                    }
                    break;
                case LINE_STRING:
                    if (layer.GetGeomType() != ogr.wkbLineString
                            && layer.GetGeomType() != ogr.wkbLineString25D
                            && layer.GetGeomType() != ogr.wkbGeometryCollection
                            && layer.GetGeomType() != ogr.wkbGeometryCollection25D) {
                        deleteLayer();
                        layer = null;
                    }
                    break;
                case POLYGON:
                    if (layer.GetGeomType() != ogr.wkbPolygon
                            && layer.GetGeomType() != ogr.wkbPolygon25D
                            && layer.GetGeomType() != ogr.wkbGeometryCollection
                            && layer.GetGeomType() != ogr.wkbGeometryCollection25D) {
                        deleteLayer();
                        layer = null;
                    }
                    break;
                case MULTI_POINT:
                    if (layer.GetGeomType() != ogr.wkbMultiPoint
                            && layer.GetGeomType() != ogr.wkbMultiPoint25D
                            && layer.GetGeomType() != ogr.wkbGeometryCollection
                            && layer.GetGeomType() != ogr.wkbGeometryCollection25D) {
                        deleteLayer();
                        layer = null;
                    }
                    break;
                case MULTI_LINE_STRING:
                    // MULTI_LINE_STRING also accepts a plain LineString or LineString25D layer.
                    if (layer.GetGeomType() != ogr.wkbLineString
                            && layer.GetGeomType() != ogr.wkbLineString25D
                            && layer.GetGeomType() != ogr.wkbMultiLineString
                            && layer.GetGeomType() != ogr.wkbMultiLineString25D
                            && layer.GetGeomType() != ogr.wkbGeometryCollection
                            && layer.GetGeomType() != ogr.wkbGeometryCollection25D) {
                        deleteLayer();
                        layer = null;
                    }
                    break;
                // Plain Polygon and Polygon25D layers are accepted for MULTI_POLYGON as well.
                case MULTI_POLYGON:
                    if (layer.GetGeomType() != ogr.wkbMultiPolygon
                            && layer.GetGeomType() != ogr.wkbMultiPolygon25D
                            && layer.GetGeomType() != ogr.wkbPolygon
                            && layer.GetGeomType() != ogr.wkbPolygon25D
                            && layer.GetGeomType() != ogr.wkbGeometryCollection
                            && layer.GetGeomType() != ogr.wkbGeometryCollection25D) {
                        deleteLayer();
                        layer = null;
                    }
                    break;
                case GEOMETRY_COLLECTION:
                    if (layer.GetGeomType() != ogr.wkbGeometryCollection
                            && layer.GetGeomType() != ogr.wkbGeometryCollection25D) {
                        deleteLayer();
                        layer = null;
                    }
                    break;
                default:
                    break;
            }
        }
        if (layer == null) {
            // UNKNOWN creates the layer with only its name, without reference system or geometry
            // type.
            if (layerType == ShapeLayerType.UNKNOWN) {
                layer = dataSource.CreateLayer(shapeName);
            } else {
                SpatialReference srs = null;
                // If both an EPSG code and WKT are set, the WKT is imported last and wins; each
                // public factory passes only one of them.
                if (epsg != -1) {
                    srs = new SpatialReference();
                    srs.ImportFromEPSG(epsg);
                }
                if (wkt != null) {
                    srs = new SpatialReference();
                    srs.ImportFromWkt(wkt);
                }
                layer = dataSource.CreateLayer(shapeName, srs, layerType.getTypeCode());
            }
        }
        // Both created and existing layers are cached for later calls and for REPACK.
        tempLayer = layer;
        return layer;
    }

    public Geometry.Type getGeometryType() {
        // Calling this can create or replace the layer through getLayer, not just read its type.
        Layer layer = getLayer();
        if (layer == null) {
            return Geometry.Type.UNKNOWN;
        }
        // Line and multi-line layers both map to POLYLINE; geometry collections and any type not
        // listed give UNKNOWN.
        int type = layer.GetGeomType();
        if (type == org.gdal.ogr.ogr.wkbPoint || type == org.gdal.ogr.ogr.wkbPoint25D) {
            return Geometry.Type.POINT;
        } else if (type == org.gdal.ogr.ogr.wkbMultiPoint || type == org.gdal.ogr.ogr.wkbMultiPoint25D) {
            return Geometry.Type.MULTI_POINT;
        } else if (type == org.gdal.ogr.ogr.wkbLineString || type == org.gdal.ogr.ogr.wkbLineString25D
                || type == org.gdal.ogr.ogr.wkbMultiLineString
                || type == org.gdal.ogr.ogr.wkbMultiLineString25D) {
            return Geometry.Type.POLYLINE;
        } else if (type == org.gdal.ogr.ogr.wkbPolygon || type == org.gdal.ogr.ogr.wkbPolygon25D) {
            return Geometry.Type.POLYGON;
        } else if (type == org.gdal.ogr.ogr.wkbMultiPolygon || type == org.gdal.ogr.ogr.wkbMultiPolygon25D) {
            return Geometry.Type.MULTI_POLYGON;
        }
        return Geometry.Type.UNKNOWN;
    }

    /**
     * 删除图层
     */
    public boolean deleteLayer() {
        // Only layer 0 is ever deleted, matching getLayer's use of index 0; an empty data source
        // counts as success, and every path returns true.
        if (dataSource.GetLayerCount() == 0) {
            return true;
        }
        dataSource.DeleteLayer(0);
        this.tempLayer = null;
        return true;
    }

}
