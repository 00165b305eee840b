package com.jalleto.android.lib.esri;

import android.content.Context;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.layers.Layer;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.esri.ArcMapHelper;
import com.jalleto.android.lib.esri.exception.LibEsriException;
import com.jalleto.android.lib.esri.query.bean.QueryFeatureInfo;
import com.jalleto.android.lib.esri.query.bean.QueryFieldInfo;
import com.jalleto.android.lib.esri.query.bean.SearchInfo;
import com.jalleto.android.lib.esri.query.bean.SearchTypeInfo;
import com.jalleto.android.lib.esri.sqlite.GMobileSqliteDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * GMapView reads its map-config database, loads the base and business layers it names, and
 * searches and queries the offline data it relates to.
 */
@RunWith(RobolectricTestRunner.class)
public class GMapViewTest {
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        AppData.setContext(mContext);
        GMapTestConfig.build(mContext);
    }

    @Test
    public void readsConfigAndLoadsBaseAndBusinessLayers() {
        GMapView view = new GMapView(mContext, GMapTestConfig.dbName);
        // nothing is read before create()
        assertThrows(LibEsriException.class, view::getGmapQuery);
        view.create();

        GMapConfigManager config = view.getMapConfigManager();
        assertEquals("grp", config.getParentBaseMapList().get(0).getBasemapId());
        assertEquals("img", config.getChildBaseMapList("grp").get(0).getBasemapId());
        assertEquals("地类图斑", config.getLayerTreeByBusinessId("dltb").getTreeNodeName());
        assertEquals("app1", view.getGmapSetting().getSettingByKey("applicationId").getSettingValue());

        ArcMapHelper arcMap = view.getMapHelper().getArcMapHelper();
        // only the child of a top-level group is loaded as a base layer
        List<String> baseNames = new ArrayList<>();
        for (Layer layer : arcMap.getArcMap().getBasemap().getBaseLayers()) {
            baseNames.add(layer.getName());
        }
        assertEquals(List.of("offline:mapBase"), baseNames);
        assertTrue(arcMap.isBaseMapLayerVisible("offline:mapBase"));
        // the business node with a map is added; the node whose map is missing is skipped
        List<String> businessNames = new ArrayList<>();
        for (Layer layer : arcMap.getArcMap().getOperationalLayers()) {
            businessNames.add(layer.getName());
        }
        assertEquals(List.of("offline:mapDltb"), businessNames);
        assertTrue(arcMap.isBusinessLayerVisible("offline:mapDltb"));
    }

    @Test
    public void baseMapOfUnknownTiandituTypeLeavesTheOtherLayersLoading() {
        // an online base map whose Tianditu type names no coordinate kind (tdt_vec, not tdt_vec_c)
        GMobileSqliteDao dao = new GMobileSqliteDao(mContext, GMapTestConfig.dbName);
        dao.executeSql("insert into GMAP_ONLINE_SERVICE (SERVICE_ID, SERVICE_TYPE, REST_URL) values (?, ?, ?)", "svcVec", "tdt_vec", "");
        dao.executeSql("insert into GMAP_BASEMAP_INFO (BASEMAP_ID, MAP_ID, BASEMAP_ALIAS, DEFAULT_VISIBLE, DISPLAY_ORDER, IS_ONLINE, PARENT_ID) values (?, ?, ?, ?, ?, ?, ?)",
                "vec", "svcVec", "矢量底图", 1, 1, 1, "grp");
        GMapView view = new GMapView(mContext, GMapTestConfig.dbName);
        view.create();

        ArcMapHelper arcMap = view.getMapHelper().getArcMapHelper();
        assertTrue(arcMap.isBaseMapLayerVisible("offline:mapBase"));
        assertTrue(arcMap.isBusinessLayerVisible("offline:mapDltb"));
    }

    @Test
    public void offlineSearchMatchesTypedFieldsDictionaryAndQuickLocate() throws Exception {
        IGMapQuery query = GMapTestConfig.createView(mContext).getGmapQuery();
        SearchTypeInfo parcels = new SearchTypeInfo("T_PARCEL", "图斑", "NAME", "OBJTYPE");
        List<SearchTypeInfo> types = List.of(parcels);

        List<SearchInfo> found = query.querySearchList("水田", types);
        assertEquals(2, found.size());
        SearchInfo parcel = found.get(0);
        assertEquals("<font color='red'><strong>水田</strong></font>一号", parcel.getTitle());
        assertTrue(parcel.hasDetail());
        List<QueryFieldInfo> fields = parcel.getFieldList();
        assertEquals("类型", fields.get(1).getDisplayName());
        // a dictionary field shows the dictionary name of its code
        assertEquals("农田", parcel.getFieldValue(fields.get(1)));
        assertEquals(5, parcel.getPoint().getX(), 1e-9);
        // the quick-locate row has its own point and no detail
        SearchInfo village = found.get(1);
        assertFalse(village.hasDetail());
        assertEquals(5, village.getPoint().getY(), 1e-9);

        // a dictionary name matches the coded field by its code: 农田 -> farm -> a and b
        assertEquals(2, query.querySearchList("农田", types).size());
        // " @alias" limits the typed search to that type; an unknown alias runs none
        assertEquals(1, query.querySearchList("果园 @图斑", types).size());
        assertTrue(query.querySearchList("果园 @道路", types).isEmpty());
    }

    @Test
    public void offlineSpatialQueryKeepsFeaturesOfVisibleLayers() throws Exception {
        GMapView view = GMapTestConfig.createView(mContext);
        IGMapQuery query = view.getGmapQuery();
        query.setQueryType(IGMapQuery.Type.OFFLINE);

        List<QueryFeatureInfo> features = query.spatialQueryFeatureList(new Envelope(5, 5, 25, 8, null));
        List<String> names = new ArrayList<>();
        for (QueryFeatureInfo feature : features) {
            names.add(String.valueOf(feature.getAttrMap().get("NAME")));
        }
        names.sort(null);
        assertEquals(List.of("果园", "水田一号"), names);
        assertEquals("地类图斑", features.get(0).getAlias());

        // with the layer hidden there is nothing left to query
        view.getMapHelper().getArcMapHelper().setBusinessLayersVisibleByName("offline:mapDltb", false);
        assertThrows(LibEsriException.class, () -> query.spatialQueryFeatureList(new Point(25, 25), 1));
    }
}
