/*
 * Stand-in for org.gdal.ogr.DataSource of the GDAL Java bindings (org.gdal:gdal); see ogr.java.
 * A single .shp file (at most one layer) or a folder whose .shp files are its layers.
 * Only the members this project calls; ExecuteSQL knows the one statement the project sends,
 * "REPACK <layer>".
 */
package org.gdal.ogr;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.gdal.osr.SpatialReference;

public class DataSource {
    private static final Pattern REPACK = Pattern.compile("\\s*REPACK\\s+\"?([^\"]+?)\"?\\s*;?\\s*", Pattern.CASE_INSENSITIVE);
    private static final String[] EXTENSIONS = {"shp", "shx", "dbf", "prj", "cpg", "qix", "sbn", "sbx"};

    private final File singleFile;
    private final File folder;
    private final boolean update;
    private final List<Layer> layers = new ArrayList<>();

    DataSource(File singleFile, File folder, boolean update) {
        this.singleFile = singleFile;
        this.folder = folder;
        this.update = update;
    }

    /**
     * @return the data source of a .shp file or of a folder of them; null for anything else
     */
    static DataSource open(File file, boolean update) throws IOException {
        if (file.isDirectory()) {
            DataSource dataSource = new DataSource(null, file, update);
            File[] files = file.listFiles((dir, n) -> n.toLowerCase(Locale.ROOT).endsWith(".shp"));
            if (files != null) {
                Arrays.sort(files);
                for (File shp : files) {
                    dataSource.layers.add(new Layer(shp, ShapefileIO.read(shp), update, -1));
                }
            }
            return dataSource;
        }
        if (!file.isFile() || !file.getName().toLowerCase(Locale.ROOT).endsWith(".shp")) {
            return null;
        }
        if (update && !file.canWrite()) {
            return null;
        }
        DataSource dataSource = new DataSource(file, null, update);
        dataSource.layers.add(new Layer(file, ShapefileIO.read(file), update, -1));
        return dataSource;
    }

    public int GetLayerCount() {
        return layers.size();
    }

    public Layer GetLayer(int index) {
        return index >= 0 && index < layers.size() ? layers.get(index) : null;
    }

    public Layer CreateLayer(String name) {
        return CreateLayer(name, null, ogr.wkbUnknown);
    }

    /**
     * Creates the layer's files at once. In a single-file data source the layer takes the file's
     * name, and only one layer can exist.
     *
     * @return the new layer, or null when the source is read-only, full, or the type has no
     * shapefile form (geometry collections)
     */
    public Layer CreateLayer(String name, SpatialReference srs, int geomType) {
        if (!update) {
            System.err.println("CreateLayer: the data source was opened read-only");
            return null;
        }
        File shp;
        if (singleFile != null) {
            if (!layers.isEmpty()) {
                System.err.println("CreateLayer: a single-file data source already has its layer");
                return null;
            }
            shp = singleFile;
        } else {
            shp = new File(folder, name + ".shp");
            for (Layer layer : layers) {
                if (layer.GetName().equalsIgnoreCase(name)) {
                    return null;
                }
            }
        }
        ShapefileIO.Content content = new ShapefileIO.Content();
        switch (geomType) {
            case ogr.wkbUnknown:
                content.shpType = ShapefileIO.SHP_NULL;
                break;
            case ogr.wkbPoint:
                content.shpType = ShapefileIO.SHP_POINT;
                break;
            case ogr.wkbLineString:
            case ogr.wkbMultiLineString:
                content.shpType = ShapefileIO.SHP_ARC;
                break;
            case ogr.wkbPolygon:
            case ogr.wkbMultiPolygon:
                content.shpType = ShapefileIO.SHP_POLYGON;
                break;
            case ogr.wkbMultiPoint:
                content.shpType = ShapefileIO.SHP_MULTIPOINT;
                break;
            case ogr.wkbPoint25D:
                content.shpType = 11;
                break;
            case ogr.wkbLineString25D:
            case ogr.wkbMultiLineString25D:
                content.shpType = 13;
                break;
            case ogr.wkbPolygon25D:
            case ogr.wkbMultiPolygon25D:
                content.shpType = 15;
                break;
            case ogr.wkbMultiPoint25D:
                content.shpType = 18;
                break;
            default:
                System.err.println("CreateLayer: geometry type " + geomType + " not supported in shapefiles");
                return null;
        }
        content.prjWkt = srs == null ? null : srs.ExportToWkt();
        Layer layer = new Layer(shp, content, true, geomType);
        try {
            layer.write();
        } catch (IOException e) {
            System.err.println("CreateLayer(" + shp + "): " + e);
            return null;
        }
        layers.add(layer);
        return layer;
    }

    /**
     * Deletes the layer and its files.
     */
    public int DeleteLayer(int index) {
        if (!update || index < 0 || index >= layers.size()) {
            return Layer.OGRERR_FAILURE;
        }
        Layer layer = layers.remove(index);
        for (String extension : EXTENSIONS) {
            File file = ShapefileIO.sibling(layer.getFile(), extension);
            if (file.exists() && !file.delete()) {
                return Layer.OGRERR_FAILURE;
            }
        }
        return Layer.OGRERR_NONE;
    }

    /**
     * Runs "REPACK layer", which drops the deleted records of the layer.
     *
     * @return null, as GDAL does for statements without a result set
     */
    public Layer ExecuteSQL(String statement, Geometry spatialFilter, String dialect) {
        // The spatialFilter and dialect arguments are ignored here, whereas in GDAL they restrict
        // the geometries of the result and choose the SQL dialect.
        Matcher matcher = REPACK.matcher(statement);
        if (!matcher.matches()) {
            System.err.println("ExecuteSQL: this stand-in only runs REPACK, not: " + statement);
            return null;
        }
        for (Layer layer : layers) {
            if (layer.GetName().equalsIgnoreCase(matcher.group(1)) && update) {
                layer.repack();
                layer.SyncToDisk();
            }
        }
        return null;
    }

    public int SyncToDisk() {
        int result = Layer.OGRERR_NONE;
        for (Layer layer : layers) {
            int code = layer.SyncToDisk();
            if (code != Layer.OGRERR_NONE) {
                result = code;
            }
        }
        return result;
    }

    /**
     * Releases the data source, as GDAL's delete() closes the dataset; the stand-in holds no native
     * handles and writes on SyncToDisk, so nothing is left to free.
     */
    public void delete() {
    }
}
