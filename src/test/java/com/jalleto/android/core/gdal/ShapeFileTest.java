/*
 * Exercises the shapefile layer on a file in a temporary folder. ParcelOpenHelper fixes the schema
 * and the layer type, and each test reopens the file through a fresh helper. setUp writes three
 * polygon features and closes the helper, so every test starts from a file already on disk. The
 * tests then check the files written, attribute, rectangle and spatial queries, and replacing and
 * deleting with a repack on close. They also check what opening the file with another layer type
 * does to it: the file is rebuilt as a point layer, while a multipolygon type keeps the existing
 * polygon features.
 */
package com.jalleto.android.core.gdal;

import com.jalleto.android.core.base.coord.geometry.Envelope;
import com.jalleto.android.core.base.coord.geometry.Geometry;
import com.jalleto.android.core.gdal.bean.ShapeFeatureInfo;
import com.jalleto.android.core.gdal.bean.ShapeFieldInfo;
import com.jalleto.android.core.gdal.bean.ShapeFieldType;
import com.jalleto.android.core.gdal.bean.ShapeLayerType;
import com.jalleto.android.core.gdal.bean.ShapeResultInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Shapefile editing through ShapeOpenHelper / ShapeFile / FeatureController on a file in a
 * temporary folder: write, read back, attribute and rectangle queries, change and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class ShapeFileTest {
    /**
     * The rule gives each test a new empty folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    /**
     * The file lies in a data subfolder that setUp never creates itself, so opening for write has
     * to make the directory.
     */
    private File mShp;

    /**
     * Opens the file with SRID 4326, takes the layer type from its constructor, and defines the
     * same three fields whenever it creates a new file.
     */
    private static class ParcelOpenHelper extends ShapeOpenHelper {
        private final ShapeLayerType mType;

        ParcelOpenHelper(File file, ShapeLayerType type) {
            super(file, 4326);
            mType = type;
        }

        @Override
        protected void createFieldDefn(ShapeFile file) {
            FieldController fields = file.getFieldController();
            fields.createField(new ShapeFieldInfo("name", ShapeFieldType.STRING, 20, 0));
            fields.createField(new ShapeFieldInfo("code", ShapeFieldType.INTEGER));
            fields.createField(new ShapeFieldInfo("area", ShapeFieldType.REAL, 12, 2));
        }

        @Override
        protected ShapeLayerType defineLayerType() {
            return mType;
        }
    }

    /**
     * Attributes are stored under upper-case keys, while filters and setAttribute below use lower
     * case, so field lookup must ignore case.
     */
    private static ShapeFeatureInfo parcel(String wkt, String name, int code, double area) {
        Map<String, Object> attributes = new LinkedHashMap<>();
        attributes.put("NAME", name);
        attributes.put("CODE", code);
        attributes.put("AREA", area);
        return new ShapeFeatureInfo(Geometry.fromWKT(wkt), attributes);
    }

    /**
     * The names are sorted so that assertions do not depend on query order. "other" sorts before
     * the CJK names because ASCII letters have lower code points.
     */
    private static List<Object> names(ShapeResultInfo result) {
        List<Object> names = new ArrayList<>();
        for (ShapeFeatureInfo feature : result.getFeatureList()) {
            names.add(feature.getAttributes().get("NAME"));
        }
        Collections.sort(names, (a, b) -> a.toString().compareTo(b.toString()));
        return names;
    }

    @Before
    public void setUp() {
        mShp = new File(mTemp.getRoot(), "data/parcel.shp");
        ParcelOpenHelper helper = new ParcelOpenHelper(mShp, ShapeLayerType.POLYGON);
        FeatureController features = helper.openWriteShapeFile().getFeatureController();
        // Squares at x 0..10 and 20..30 on y 0..10, and a third at 20..30 on y 20..30, with codes
        // 1, 2 and 3.
        assertTrue(features.createFeature(parcel("POLYGON ((0 0, 10 0, 10 10, 0 10, 0 0))", "地块一", 1, 100)));
        assertTrue(features.createFeature(parcel("POLYGON ((20 0, 30 0, 30 10, 20 10, 20 0))", "地块二", 2, 100)));
        assertTrue(features.createFeature(parcel("POLYGON ((20 20, 30 20, 30 30, 20 30, 20 20))", "other", 3, 56.785)));
        // The helper is closed before any test reopens the file.
        helper.close();
    }

    @Test
    public void writtenFileReadsBackAndFilters() {
        // Besides the geometry, index and table files, the projection and code-page files must
        // also exist.
        for (String extension : new String[]{"shp", "shx", "dbf", "prj", "cpg"}) {
            assertTrue(extension, new File(mShp.getParentFile(), "parcel." + extension).isFile());
        }
        ParcelOpenHelper helper = new ParcelOpenHelper(mShp, ShapeLayerType.POLYGON);
        ShapeFile shapeFile = helper.openReadShapeFile();
        assertEquals(Geometry.Type.POLYGON, shapeFile.getGeometryType());
        ShapeResultInfo all = shapeFile.getFeatureController().queryAllData();
        assertEquals("parcel", all.getLayerName());
        assertEquals(3, all.getFieldList().size());
        assertEquals(3, all.getFeatureList().size());
        ShapeFeatureInfo third = all.getFeatureList().get(2);
        // Feature ids start at 0, so the third feature written has id 2.
        assertEquals(2L, third.getFid());
        assertEquals(3, third.getAttributes().get("CODE"));
        // the .dbf keeps the field's two decimals
        assertEquals(56.79, (Double) third.getAttributes().get("AREA"), 1e-9);
        Envelope envelope = third.getGeometry().getEnvelope();
        assertEquals(20, envelope.getMinx(), 0);
        assertEquals(30, envelope.getMaxy(), 0);
        helper.close();

        // each query on a freshly opened file
        assertEquals(Arrays.asList("other", "地块二"), names(new ParcelOpenHelper(mShp, ShapeLayerType.POLYGON)
                .openReadShapeFile().getFeatureController().queryDataByAttrFilter("CODE >= 2 AND NAME LIKE '地块%' OR name = 'other'")));
        // Only code 2 is in the list, and its area of 100 is not below 99.5, so it is kept.
        assertEquals(Collections.singletonList("地块二"), names(new ParcelOpenHelper(mShp, ShapeLayerType.POLYGON)
                .openReadShapeFile().getFeatureController().queryDataByAttrFilter("code IN (2, 5) AND NOT area < 99.5")));
        // The rectangle spans x 5..25 and y 5..15. It touches the two lower squares but not the
        // one on y 20..30.
        assertEquals(Arrays.asList("地块一", "地块二"), names(new ParcelOpenHelper(mShp, ShapeLayerType.POLYGON)
                .openReadShapeFile().getFeatureController().queryDataByRectFilter(new Envelope(5, 5, 25, 15))));
        // The query polygon starting at (25, 25) overlaps only the upper square.
        assertEquals(Collections.singletonList("other"), names(new ParcelOpenHelper(mShp, ShapeLayerType.POLYGON)
                .openReadShapeFile().getFeatureController()
                .queryDataBySpatialFilter(Geometry.fromWKT("POLYGON ((25 25, 40 25, 40 40, 25 40, 25 25))"))));
    }

    @Test
    public void featureChangedAndDeleted() {
        ParcelOpenHelper helper = new ParcelOpenHelper(mShp, ShapeLayerType.POLYGON);
        FeatureController features = helper.openWriteShapeFile().getFeatureController();
        // Features are read through the same write-mode controller that later replaces and deletes
        // them.
        ShapeFeatureInfo first = features.queryDataByAttrFilter("CODE = 1").getFeatureList().get(0);
        // The value is set under the lower-case key, yet the read-back at the end finds it under
        // NAME.
        first.setAttribute("name", "改名");
        assertTrue(features.replaceFeature(first));
        ShapeFeatureInfo second = features.queryDataByAttrFilter("CODE = 2").getFeatureList().get(0);
        assertTrue(features.deleteFeature(second));
        // Deleting the same feature again must fail.
        assertFalse("already deleted", features.deleteFeature(second));
        // A feature that was never written has no record, so deleting it fails.
        assertFalse("never written", features.deleteFeature(parcel("POLYGON ((0 0, 1 0, 1 1, 0 0))", "x", 9, 1)));
        // The geometry type has to match the layer, so a point is refused on a polygon layer.
        assertFalse("a point does not fit a polygon layer", features.createFeature(parcel("POINT (1 1)", "p", 9, 1)));
        // the opened layer is repacked too: deleted records are dropped and the rest renumbered
        helper.closeAndRepack();

        ShapeResultInfo all = new ParcelOpenHelper(mShp, ShapeLayerType.POLYGON).openReadShapeFile()
                .getFeatureController().queryAllData();
        assertEquals(2, all.getFeatureList().size());
        assertEquals("other", all.getFeatureList().get(0).getAttributes().get("NAME"));
        // After the repack the untouched feature comes first with id 0, and the replaced one
        // follows with its new name and its code kept.
        assertEquals(0L, all.getFeatureList().get(0).getFid());
        assertEquals("改名", all.getFeatureList().get(1).getAttributes().get("NAME"));
        assertEquals(1, all.getFeatureList().get(1).getAttributes().get("CODE"));
    }

    @Test
    public void layerOfAnotherTypeIsRebuiltAndRepacked() {
        // Opening the polygon file with the POINT type yields a point layer with no features.
        ParcelOpenHelper helper = new ParcelOpenHelper(mShp, ShapeLayerType.POINT);
        ShapeFile shapeFile = helper.openWriteShapeFile();
        assertEquals(Geometry.Type.POINT, shapeFile.getGeometryType());
        FeatureController features = shapeFile.getFeatureController();
        assertTrue(features.queryAllData().isEmpty());
        assertTrue(features.createFeature(parcel("POINT (1 1)", "旧点", 6, 0)));
        // Of the two points, the first is deleted below, so only the one at x 116.5 should remain.
        assertTrue(features.createFeature(parcel("POINT (116.5 39.9)", "点", 7, 0)));
        // fields are only defined for a new file, so the rebuilt layer has none
        assertTrue(features.queryAllData().getFieldList().isEmpty());
        assertTrue(features.deleteFeature(features.queryAllData().getFeatureList().get(0)));
        // the layer was created in this session, so REPACK drops the deleted record
        helper.closeAndRepack();
        ShapeResultInfo all = new ParcelOpenHelper(mShp, ShapeLayerType.POINT).openReadShapeFile()
                .getFeatureController().queryAllData();
        assertEquals(1, all.getFeatureList().size());
        // The surviving point is renumbered to id 0.
        assertEquals(0L, all.getFeatureList().get(0).getFid());
        assertEquals(116.5, all.getFeatureList().get(0).getGeometry().getLabelCenter().getX(), 0);
    }

    @Test
    public void queryWithoutFiltersAfterAFilteredOneSeesAll() {
        // One controller serves all three queries, so each query must reset the previous filter.
        FeatureController features = new ParcelOpenHelper(mShp, ShapeLayerType.POLYGON).openReadShapeFile().getFeatureController();
        assertEquals(Collections.singletonList("other"), names(features.queryDataByAttrFilter("CODE = 3")));
        assertEquals(Collections.singletonList("other"), names(features.queryDataByRectFilter(new Envelope(25, 25, 40, 40))));
        assertEquals(3, features.queryAllData().getFeatureList().size());
    }

    @Test
    public void polygonFileOpenedAsMultiPolygonKeepsItsFeatures() {
        // Opening with the multipolygon type keeps the file and all three polygon features,
        // instead of rebuilding it as the point type did.
        ParcelOpenHelper helper = new ParcelOpenHelper(mShp, ShapeLayerType.MULTI_POLYGON);
        assertEquals(3, helper.openWriteShapeFile().getFeatureController().queryAllData().getFeatureList().size());
        helper.close();
    }
}
