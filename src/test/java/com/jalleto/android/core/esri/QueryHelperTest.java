/*
 * Builds a SpatiaLite spatial database and a plain SQLite attribute database in the app's sqlite
 * folder, registers them as the "parcel" data model of a QueryHelper, and checks envelope,
 * point-buffer, featid and attribute-condition queries. The databases are created in setUp before
 * the model that names their files is registered. A second test adds another model over the same
 * spatial file to check two things: that one result cap is shared across models, and that
 * attributes fall back to the spatial table when no attribute database is given.
 */
package com.jalleto.android.core.esri;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.esri.query.QueryResultInfo;
import com.jalleto.android.core.perst.SdPerstOpenHelper;
import com.jalleto.android.core.spatialite.SdSpatialiteOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Spatial and attribute queries through QueryHelper over a SpatiaLite data model (spatial table in
 * parcel.sqlite, attributes in attr.db, both in the app's sqlite folder), registered as the map
 * configuration does it.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryHelperTest {
    private QueryHelper mQueryHelper;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        AppData.setContext(context);
        File folder = AppPath.getAppSqliteFolder(context);
        createParcelDatabase(context, folder, "parcel.sqlite");
        // The attribute rows reuse the parcels' FEATID values a, b and c, the column named as the
        // key on both sides of the model.
        SQLiteDatabase attr = SQLiteDatabase.openOrCreateDatabase(new File(folder, "attr.db"), null);
        attr.execSQL("CREATE TABLE T_ATTR (FEATID TEXT, NAME TEXT, OBJTYPE TEXT)");
        attr.execSQL("INSERT INTO T_ATTR VALUES ('a', 'Paddy', 'farm'), ('b', 'Orchard', 'farm'), ('c', 'Pond', 'water')");
        attr.close();

        // The MapView serves only to build a MapHelper; these queries need no loaded map.
        mQueryHelper = new MapHelper(new MapView(context)).getQueryHelper();
        // Registers model "parcel" from the spatial file, table and FEATID key, followed by the
        // attribute file, table and FEATID key.
        mQueryHelper.addSpatialiteDataModel("parcel", "parcel.sqlite", "T_PARCEL", "FEATID", null,
                "attr.db", "T_ATTR", "FEATID", "dongleInfo");
    }

    /** Parcels a (0..10), b (20..30, 0..10) and c (20..30, 20..30) in T_PARCEL of a SpatiaLite database. */
    public static void createParcelDatabase(Context context, File folder, String name) {
        // onCreate runs when the database is first created. It sets up the spatial metadata, then
        // the table with a polygon column in 4326, then the three squares.
        SdSpatialiteOpenHelper spatial = new SdSpatialiteOpenHelper(context, folder, name) {
            @Override
            public void onCreate(org.spatialite.database.SQLiteDatabase db) {
                db.execSQL("SELECT InitSpatialMetadata()");
                db.execSQL("CREATE TABLE T_PARCEL (PK_UID INTEGER PRIMARY KEY AUTOINCREMENT, FEATID TEXT)");
                // AddGeometryColumn registers geom in SpatiaLite's metadata, which a plain column
                // definition would not do.
                db.execSQL("SELECT AddGeometryColumn('T_PARCEL', 'geom', 4326, 'POLYGON', 'XY')");
                db.execSQL("INSERT INTO T_PARCEL (FEATID, geom) VALUES"
                        + " ('a', GeomFromText('POLYGON ((0 0, 10 0, 10 10, 0 10, 0 0))', 4326)),"
                        + " ('b', GeomFromText('POLYGON ((20 0, 30 0, 30 10, 20 10, 20 0))', 4326)),"
                        + " ('c', GeomFromText('POLYGON ((20 20, 30 20, 30 30, 20 30, 20 20))', 4326))");
            }

            @Override
            public void onUpgrade(org.spatialite.database.SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening for write triggers onCreate. Closing straight after leaves the file for the
        // QueryHelper to open on its own.
        spatial.getWritableDatabase();
        spatial.close();
    }

    /**
     * Sorted, so assertions don't depend on the order in which results come back.
     */
    private static List<String> featids(List<QueryResultInfo> results) {
        List<String> ids = new ArrayList<>();
        for (QueryResultInfo result : results) {
            ids.add(result.getFeatid());
        }
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void spatialAndAttributeQueries() {
        // rectangle across parcels a and b
        List<QueryResultInfo> inEnvelope = mQueryHelper.spatialQuery(new Envelope(5, 5, 25, 8, null), "parcel");
        // The envelope spans x 5..25 and y 5..8. It overlaps a (x 0..10) and b (x 20..30) but lies
        // below c (y 20..30).
        assertEquals(List.of("a", "b"), featids(inEnvelope));
        Envelope extent = inEnvelope.get(0).getGeometry().getExtent();
        // The whole parcel comes back, 10 wide, not just its part inside the envelope.
        assertEquals(10, extent.getXMax() - extent.getXMin(), 1e-9);

        // around a point (buffer of 2 map units)
        assertEquals(List.of("c"), featids(mQueryHelper.spatialQuery(new Point(31, 31), 2, "parcel")));

        // geometry by featid, from the spatial table
        Polygon c = (Polygon) mQueryHelper.queryGeometryByFeatid("c", "parcel");
        // Parcel c spans y 20..30.
        assertEquals(30, c.getExtent().getYMax(), 1e-9);

        // attributes come from the attribute database, by condition
        List<QueryResultInfo> farms = mQueryHelper.getDataModelByName("parcel").queryResultByCondition("OBJTYPE = 'farm'");
        assertEquals(List.of("a", "b"), featids(farms));
        // Both farms have OBJTYPE farm, so checking the first result holds whichever order they
        // come in.
        assertEquals("farm", farms.get(0).getObjtype());
        assertEquals("Orchard", mQueryHelper.getDataModelByName("parcel").queryAttributeByFeatid("b").get("NAME"));

        // an unknown model gives no result
        assertNull(mQueryHelper.spatialQuery(new Envelope(5, 5, 25, 8, null), "nothing"));
    }

    @Test
    public void queriesOverAllModelsAreCappedInRegistrationOrder() {
        mQueryHelper.addSpatialiteDataModel("parcel2", "parcel.sqlite", "T_PARCEL", "FEATID", null,
                null, null, null, null);
        int max = MapHelper.QUERY_NUMBER_MAX;
        // The cap is a static field, so it is restored in finally even if an assertion fails,
        // keeping other tests unaffected.
        MapHelper.QUERY_NUMBER_MAX = 3;
        try {
            // The envelope covers all three parcels. "parcel", registered first, uses up the cap
            // of 3, which leaves parcel2 with an empty list rather than no entry.
            Map<String, List<QueryResultInfo>> results = mQueryHelper.spatialQuery(new Envelope(-1, -1, 31, 31, null));
            assertEquals(3, results.get("parcel").size());
            assertEquals(0, results.get("parcel2").size());
            // without an attribute database the attributes come from the spatial table
            results = mQueryHelper.spatialQuery(new Envelope(5, 5, 25, 8, null), "parcel2", "nothing");
            // Querying by name gets past the unknown "nothing" model. parcel2 alone returns a and
            // b, well within the cap.
            assertEquals(List.of("a", "b"), featids(results.get("parcel2")));
            for (QueryResultInfo result : results.get("parcel2")) {
                assertEquals(result.getFeatid(), result.getAttrMap().get("FEATID"));
            }
        } finally {
            MapHelper.QUERY_NUMBER_MAX = max;
        }
    }

    @Test
    public void conditionQueryOnAPerstModelWithoutAttributesFindsNothing() {
        // Registers a Perst model on a file that setUp never creates, with no attribute source.
        mQueryHelper.addPerstDataModel("perst", "parcel.dbs", null, null, null, null, SdPerstOpenHelper.Type.POLYGON);
        // The condition query returns an empty list, not null.
        assertTrue(mQueryHelper.getDataModelByName("perst").queryResultByCondition("OBJTYPE = 'farm'").isEmpty());
    }
}
