/*
 * Tests run IGMapQuery in ONLINE mode against a LandServer started for each test from a JSON data
 * file, with uploads kept in a temporary folder. setUp must call GMapTestConfig.build before
 * making the GMapView, because the view reads the config database named by dbName, and create()
 * must run before getGmapQuery. mPrefix is passed as the URL prefix both to the view's query and
 * to QueryRequestImpl instances made directly. tearDown stops the server, so no server outlives
 * its test.
 */
package com.jalleto.android.lib.esri;

import android.content.Context;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.lib.esri.query.bean.QueryFeatureInfo;
import com.jalleto.android.lib.esri.query.bean.QueryFieldInfo;
import com.jalleto.android.lib.esri.query.bean.QueryLayerResult;
import com.jalleto.android.lib.esri.query.bean.SearchInfo;
import com.jalleto.android.lib.esri.query.bean.SearchOnlineInfo;
import com.jalleto.android.lib.esri.query.online.QueryRequestImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import landserver.LandServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

/**
 * Online map search and spatial queries of GMapView's query against the server stand-in
 * (applicationId app1 / sceneId scene1 from the config database, business layer dltb).
 */
@RunWith(RobolectricTestRunner.class)
public class GMapQueryOnlineTest {
    /**
     * A fresh upload directory for each test, removed afterwards by the rule.
     */
    @Rule
    public TemporaryFolder mUploads = new TemporaryFolder();
    private LandServer mServer;
    private GMapView mView;
    private IGMapQuery mQuery;
    private String mPrefix;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppData.setContext(context);
        GMapTestConfig.build(context);
        mServer = new LandServer(0, new File("stubs/server/sample-data.json"), mUploads.getRoot()).start();
        // Drops the final character of baseUrl, so a base URL ending in "/" becomes a prefix
        // without it.
        mPrefix = mServer.baseUrl().substring(0, mServer.baseUrl().length() - 1);
        mView = new GMapView(context, GMapTestConfig.dbName);
        mView.create();
        mQuery = mView.getGmapQuery();
        mQuery.setQueryType(IGMapQuery.Type.ONLINE);
        mQuery.setOnlineQueryConfig(mPrefix);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void keywordSearchReadsTheServersResults() {
        // A null type list, so only the server's results are read.
        List<SearchInfo> found = mQuery.querySearchList("水田", null);
        assertEquals(1, found.size());
        SearchOnlineInfo info = (SearchOnlineInfo) found.get(0);
        assertEquals("水田", info.getTitle());
        // the service's highlight markup becomes the font tag the offline results use
        assertEquals("<font color='red'><strong>水田</strong></font>", info.getContent());
        assertEquals("dltb", info.getTableName());
        assertEquals("3301060001", info.getKeyFieldValue());
        assertEquals(120.123, info.getPoint().getX(), 1e-6);
        assertTrue(info.hasDetail());
        // Finds the ZLDWMC field by column name; if it were absent, town would stay null when
        // passed to getFieldValue.
        QueryFieldInfo town = null;
        for (QueryFieldInfo field : info.getFieldList()) {
            if (field.getColumnName().equals("ZLDWMC")) {
                town = field;
            }
        }
        assertEquals("北山街道", info.getFieldValue(town));
    }

    @Test
    public void spatialQueryAsksTheVisibleBusinessLayers() {
        // A null spatial reference, so the envelope carries only its coordinates.
        List<QueryLayerResult> layers = mQuery.spatialQueryLayerList(new Envelope(120.121, 30.251, 120.141, 30.261, null));
        assertEquals(1, layers.size());
        assertEquals("地类图斑", layers.get(0).getAlias());
        List<QueryFeatureInfo> features = layers.get(0).getFeatureList();
        assertEquals(2, features.size());
        // Features keep the server's order; the second one is 果园.
        assertEquals("果园", features.get(1).getAttrMap().get("DLMC"));

        // named ids: unknown ones are dropped; a configured layer the server lacks fails the query
        assertEquals(1, mQuery.spatialQueryLayerList(new Point(120.123, 30.253), 0.001, "dltb", "nothing").size());
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> mQuery.spatialQueryLayerList(new Point(120.123, 30.253), 0.001, "dltb", "ghyt"));
        assertTrue(e.getMessage(), e.getMessage().contains("缺图"));
    }

    @Test
    public void featureGeometryComesFromTheRestServiceTheServerNames() {
        QueryRequestImpl request = new QueryRequestImpl("app1", "scene1", mView.getMapConfigManager(),
                mView.getMapHelper(), mView.getMobileSqliteDao());
        request.setUrlPrefix(mPrefix);
        // The arguments are the service, layer index 0, the key field BSM and its value; the
        // geometry is read from the REST service the server names.
        QueryFeatureInfo feature = request.queryFeatureInfo("svc-dltb", 0, "BSM", "3301060002");
        assertEquals("果园", feature.getAttrMap().get("DLMC"));
        // The tight tolerance checks the extent from the returned geometry itself.
        assertEquals(120.146, feature.getGeometry().getExtent().getXMax(), 1e-9);

        // without an application id the search is refused before any request
        QueryRequestImpl noApp = new QueryRequestImpl(null, "scene1", mView.getMapConfigManager(),
                mView.getMapHelper(), mView.getMobileSqliteDao());
        noApp.setUrlPrefix(mPrefix);
        assertThrows(RuntimeException.class, () -> noApp.querySearchList("水田"));
    }
}
