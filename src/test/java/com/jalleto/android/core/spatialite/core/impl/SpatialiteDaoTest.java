/*
 * Each test starts from a fresh database in a temporary folder. setUp fills T_INDEXED and T_PLAIN
 * with parcels a, b and c, three 10 × 10 squares: a is inserted through raw SQL, and b and c
 * through createOrUpdate keyed on FEATID. Every spatial check then runs on both tables, so results
 * must not depend on the spatial index. Write methods report success as 0 and failure as -1.
 * Queries on bad input give empty results, except executeQueryWhere on a table without geometry,
 * which throws.
 */
package com.jalleto.android.core.spatialite.core.impl;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.coord.geometry.Envelope;
import com.jalleto.android.core.base.coord.geometry.Geometry;
import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.spatialite.SdSpatialiteOpenHelper;
import com.jalleto.android.core.spatialite.core.ISpatialiteDao;
import com.jalleto.android.core.spatialite.core.bean.SpatialResultInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.spatialite.database.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * SpatialiteDaoImpl over an SdSpatialiteOpenHelper whose database sits in a temporary folder:
 * tables with a geometry column (one with a spatial index, one without) filled through
 * createOrUpdate and queried by content, by rectangle and around a point.
 */
@RunWith(RobolectricTestRunner.class)
public class SpatialiteDaoTest {
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private ISpatialiteDao mDao;

    /** Spatial tables T_INDEXED (with a spatial index) and T_PLAIN, and T_ATTR without geometry. */
    private static class ParcelOpenHelper extends SdSpatialiteOpenHelper {
        /**
         * The database file is parcel.sqlite inside the given folder.
         */
        ParcelOpenHelper(File folder) {
            super(RuntimeEnvironment.getApplication(), folder, "parcel.sqlite");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creates the spatial metadata tables, which AddGeometryColumn below needs in order to
            // register the column.
            db.execSQL("SELECT InitSpatialMetadata()");
            for (String table : new String[]{"T_INDEXED", "T_PLAIN"}) {
                db.execSQL("CREATE TABLE " + table + " (PK_UID INTEGER PRIMARY KEY AUTOINCREMENT, FEATID TEXT, NAME TEXT, AREA REAL)");
                // Registers geom as XY polygons with SRID 4326; this column SRID is what an empty
                // table's first row receives.
                db.execSQL("SELECT AddGeometryColumn('" + table + "', 'geom', 4326, 'POLYGON', 'XY')");
            }
            db.execSQL("SELECT CreateSpatialIndex('T_INDEXED', 'geom')");
            // T_ATTR has no geometry column and serves the error cases.
            db.execSQL("CREATE TABLE T_ATTR (FEATID TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * AREA is always 1.5 for these rows, unlike row a inserted by raw SQL, whose AREA stays NULL.
     */
    private static SpatialResultInfo parcel(String featId, String name, String wkt) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("FEATID", featId);
        attrs.put("NAME", name);
        attrs.put("AREA", 1.5);
        return new SpatialResultInfo(Geometry.fromWKT(wkt), attrs);
    }

    private static List<Object> featIds(List<SpatialResultInfo> results) {
        List<Object> ids = new ArrayList<>();
        for (SpatialResultInfo result : results) {
            ids.add(result.getAttrMap().get("FEATID"));
        }
        // Sorted by string form so comparisons ignore row order; a null id would throw here.
        Collections.sort(ids, (a, b) -> a.toString().compareTo(b.toString()));
        return ids;
    }

    @Before
    public void setUp() {
        // Set before use because the error test reads its expected message from AppData's context.
        AppData.setContext(RuntimeEnvironment.getApplication());
        mDao = new SpatialiteDaoImpl(new ParcelOpenHelper(mTemp.getRoot()), null);
        for (String table : new String[]{"T_INDEXED", "T_PLAIN"}) {
            // the first row gives the SRID that createOrUpdate reads from the table's data
            assertEquals(0, mDao.executeSql("INSERT INTO " + table + " (FEATID, NAME, geom) VALUES ('a', 'A', GeomFromText(?, 4326))",
                    "POLYGON ((0 0, 10 0, 10 10, 0 10, 0 0))"));
            assertEquals(0, mDao.createOrUpdate(table, parcel("b", "B", "POLYGON ((20 0, 30 0, 30 10, 20 10, 20 0))"), "FEATID"));
            assertEquals(0, mDao.createOrUpdate(table, parcel("c", "C", "POLYGON ((20 20, 30 20, 30 30, 20 30, 20 20))"), "FEATID"));
        }
    }

    @Test
    public void filledTablesAreQueriedSpatially() {
        assertTrue(new File(mTemp.getRoot(), "parcel.sqlite").isFile());
        for (String table : new String[]{"T_INDEXED", "T_PLAIN"}) {
            // The envelope from (5, 5) to (25, 8) crosses a (x 0–10) and b (x 20–30) within their
            // heights of 0–10, but lies below c, which starts at y 20.
            assertEquals(table, Arrays.asList("a", "b"),
                    featIds(mDao.spatialQuery2(table, new Envelope(5, 5, 25, 8), 0)));
            assertEquals(table, Collections.singletonList("c"),
                    featIds(mDao.spatialQuery2(table, new Point(31, 31), 2, 0)));
            assertEquals(table, Collections.singletonList("b"),
                    featIds(mDao.spatialQuery2(table, new Envelope(5, 5, 25, 8), "NAME = 'B'", 0)));
            // All three parcels lie inside this envelope, yet only one row comes back with 1 as
            // the last argument.
            assertEquals(table, 1, mDao.spatialQuery(table, new Envelope(-100, -100, 100, 100), 1).size());
        }
        // The lower-case column name still finds the row, because SQLite column names ignore case.
        SpatialResultInfo c = mDao.executeQueryByContent2("T_INDEXED", "featid", "c");
        assertEquals("C", c.getAttrMap().get("NAME"));
        assertEquals(20, c.getGeometry().getEnvelope().getMinx(), 0);
        assertEquals(30, c.getGeometry().getEnvelope().getMaxy(), 0);
        // Each parcel is 10 × 10, so all three have area 100.
        assertEquals(3, mDao.executeQueryCount("SELECT count(*) FROM T_PLAIN WHERE ST_Area(geom) = 100"));
    }

    @Test
    public void rowIsUpdatedByKeyAndDeleted() {
        // edited as the app does: the row read back (all its columns), changed, written by key
        Map<String, Object> attrs = mDao.executeQueryByContent2("T_PLAIN", "FEATID", "b").getAttrMap();
        attrs.put("NAME", "B2");
        assertEquals(0, mDao.createOrUpdate("T_PLAIN",
                new SpatialResultInfo(Geometry.fromWKT("POLYGON ((40 40, 50 40, 50 50, 40 50, 40 40))"), attrs), "FEATID"));
        // The table still has three rows: the write matched b by FEATID and updated it instead of
        // inserting.
        assertEquals(3, mDao.executeQueryCount("SELECT count(*) FROM T_PLAIN"));
        SpatialResultInfo b = mDao.executeQueryByContent2("T_PLAIN", "FEATID", "b");
        assertEquals("B2", b.getAttrMap().get("NAME"));
        assertEquals(40, b.getGeometry().getEnvelope().getMinx(), 0);

        assertEquals(0, mDao.deleteByContent("T_PLAIN", "FEATID", "b"));
        assertEquals(0, mDao.executeQueryCount("T_PLAIN", "FEATID", "b"));
        assertNull(mDao.executeQueryByContent2("T_PLAIN", "FEATID", "b"));
        // a matches through its NULL AREA and c through its AREA of 1.5; b has been deleted.
        assertEquals(Arrays.asList("a", "c"), featIds(mDao.executeQueryWhere("T_PLAIN", "AREA IS NULL OR AREA > 1")));
    }

    @Test
    public void firstRowOfAnEmptyTableGetsTheColumnSrid() {
        assertEquals(0, mDao.executeSql("DELETE FROM T_PLAIN"));
        assertEquals(0, mDao.createOrUpdate("T_PLAIN", parcel("d", "D", "POLYGON ((0 0, 5 0, 5 5, 0 5, 0 0))"), "FEATID"));
        // SRID(geom) equals 4326 only if the column's SRID was applied to the new row.
        assertEquals(1, mDao.executeQueryCount("SELECT count(*) FROM T_PLAIN WHERE SRID(geom) = 4326"));
    }

    @Test
    public void errorsComeBackAsCodesOrEmptyResults() {
        assertEquals(-1, mDao.executeSql("INSERT INTO T_MISSING VALUES (1)"));
        // This row has both a null key value and a point in a polygon column; either way the call
        // must return -1.
        assertEquals(-1, mDao.createOrUpdate("T_PLAIN", parcel(null, "x", "POINT (1 1)"), "FEATID"));
        assertTrue(mDao.executeQuery("SELECT * FROM T_MISSING").isEmpty());
        // A table without geometry gives an empty spatial result here, whereas executeQueryWhere
        // below throws.
        assertTrue(mDao.spatialQuery2("T_ATTR", new Envelope(0, 0, 1, 1), 0).isEmpty());
        try {
            mDao.executeQueryWhere("T_ATTR", null);
            fail("a table without geometry");
        } catch (RuntimeException e) {
            assertEquals(AppData.getContext().getString(com.jalleto.android.core.spatialite.R.string.core_spatialite_exception_no_geometry),
                    e.getMessage());
        }
    }
}
