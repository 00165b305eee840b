/*
 * Robolectric tests of the Query that MapView.Companion.getQuery builds from the test config
 * database. With a null second argument the query runs offline, against the parcel table the
 * config relates. With a URL prefix, layers related to the server go to the LandServer that setUp
 * starts and tearDown stops. setUp also sets every field's COLUMN_TYPE to TEXT before any query
 * runs. values() gathers one field across a FeatureSet and sorts it, so the asserts do not depend
 * on row order.
 */
package com.jalleto.android.gt.gmap.esri.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.coord.geometry.Geometry;
import com.jalleto.android.core.base.coord.geometry.Polygon;
import com.jalleto.android.gt.base.map.query.Feature;
import com.jalleto.android.gt.base.map.query.FeatureSet;
import com.jalleto.android.gt.base.map.query.Query;
import com.jalleto.android.gt.base.map.query.QueryParams;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.lib.esri.GMapTestConfig;
import com.jalleto.android.lib.esri.sqlite.GMobileSqliteDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import landserver.LandServer;

/**
 * The Esri query the query widgets use, built by class name from a map-config database: offline
 * against the SpatiaLite parcels the config relates, online against the server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class GMapEsriQueryTest {
    /**
     * The folder is passed to the server as its third argument, and JUnit deletes it after each
     * test.
     */
    @Rule
    public TemporaryFolder mUploads = new TemporaryFolder();
    private LandServer mServer;
    private String mPrefix;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppData.setContext(context);
        GMapTestConfig.build(context);
        // the query lists each field with its type
        new GMobileSqliteDao(context, GMapTestConfig.dbName).executeSql("update GMAP_FIELD_CONTROL set COLUMN_TYPE = ?", "TEXT");
        // The server is created with port 0 and the sample data file, then started. Its real
        // address comes from baseUrl.
        mServer = new LandServer(0, new File("stubs/server/sample-data.json"), mUploads.getRoot()).start();
        // The prefix is the server's base URL without its final character.
        mPrefix = mServer.baseUrl().substring(0, mServer.baseUrl().length() - 1);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Sorting with sort(null) uses natural String order, so features can come back in any order.
     */
    private static List<String> values(FeatureSet set, String field) {
        List<String> list = new ArrayList<>();
        for (Feature feature : set.getFeatureList()) {
            list.add(feature.getValue(field));
        }
        list.sort(null);
        return list;
    }

    @Test
    public void offlineQueryByPolygonAndById() throws Exception {
        Query query = MapView.Companion.getQuery(GMapTestConfig.dbName, null);
        Polygon box = (Polygon) Geometry.fromWKT("POLYGON ((5 5, 25 5, 25 8, 5 8, 5 5))");
        // The box spans x 5 to 25 and y 5 to 8, and it catches exactly two parcels.
        FeatureSet set = query.query(new QueryParams("T_PARCEL", box));
        assertEquals(List.of("果园", "水田一号"), values(set, "NAME"));
        // a dictionary field shows the dictionary name of its code
        assertEquals(List.of("农田", "农田"), values(set, "OBJTYPE"));

        // A query by the single id c instead of a polygon.
        FeatureSet byId = query.query(new QueryParams("T_PARCEL", List.of("c")));
        assertEquals(List.of("坑塘"), values(byId, "NAME"));

        // neither polygon nor id, or a layer the config does not relate: nothing to query
        assertThrows(RuntimeException.class, () -> query.query(new QueryParams("T_PARCEL")));
        RuntimeException e = assertThrows(RuntimeException.class, () -> query.query(new QueryParams("T_NONE", box)));
        // The error message names the unrelated layer, so callers can see which one failed.
        assertTrue(e.getMessage(), e.getMessage().contains("T_NONE"));
    }

    @Test
    public void onlineQueryAsksTheServerForTheBusinessLayer() throws Exception {
        // Passing the prefix switches layers that have a server relation to online querying.
        Query query = MapView.Companion.getQuery(GMapTestConfig.dbName, mPrefix);
        Polygon aroundF1 = (Polygon) Geometry.fromWKT(
                "POLYGON ((120.121 30.251, 120.125 30.251, 120.125 30.255, 120.121 30.255, 120.121 30.251))");
        // Only the server feature F1 falls in the box, and it comes back with its attributes and a
        // Polygon geometry.
        FeatureSet set = query.query(new QueryParams("dltb", aroundF1));
        assertEquals(1, set.getFeatureList().size());
        Feature feature = set.getFeatureList().get(0);
        assertEquals("F1", feature.getFeatid());
        assertEquals("水田", feature.getValue("DLMC"));
        assertTrue(feature.getGeometry() instanceof Polygon);

        // the server's refusal of a layer it does not know comes back as the error
        RuntimeException e = assertThrows(RuntimeException.class, () -> query.query(new QueryParams("ghyt", aroundF1)));
        assertTrue(e.getMessage(), e.getMessage().contains("ghyt"));
        // set to online only, a layer without a server relation cannot fall back to the offline data
        query.setQueryType(Query.QueryType.ONLINE);
        assertThrows(RuntimeException.class, () -> query.query(new QueryParams("T_PARCEL", aroundF1)));
    }
}
