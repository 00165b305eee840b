/*
 * Robolectric tests for the gt MapView backed by the Esri map. Each test that needs config calls
 * loadedMapView, which builds a MapView from an attribute set naming the test config database and
 * then waits for its config-loaded callback. Only after that does it read the map, its layer
 * trees, overlays and tools. setUp must run first, because the view reads AppData's context and
 * the config database that setUp prepares. The last two tests build the view with the context
 * alone: one checks that it answers null or false, the other drives the WidgetManager and the
 * bottom sheet's behavior through the view's binding.
 */
package com.jalleto.android.gt.gmap.esri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.jalleto.android.UiTestSupport;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.coord.geometry.Geometry;
import com.jalleto.android.core.base.coord.geometry.Polygon;
import com.jalleto.android.core.base.coord.geometry.Polyline;
import com.jalleto.android.gt.base.R;
import com.jalleto.android.gt.base.databinding.ViewBaseMapBinding;
import com.jalleto.android.gt.base.map.layer.LayerNode;
import com.jalleto.android.gt.base.map.overlay.PointMarker;
import com.jalleto.android.gt.base.map.overlay.PolylineMarker;
import com.jalleto.android.gt.base.map.overlay.SimplePointStyle;
import com.jalleto.android.gt.base.map.overlay.SimplePolygonStyle;
import com.jalleto.android.gt.base.map.overlay.SimplePolylineStyle;
import com.jalleto.android.gt.base.map.tools.SpatialReference;
import com.jalleto.android.gt.base.map.tools.Tools;
import com.jalleto.android.gt.base.view.GisMap;
import com.jalleto.android.gt.base.view.MapView;
import com.jalleto.android.gt.base.view.WidgetManager;
import com.jalleto.android.gt.gmap.esri.layer.EsriLayer;
import com.jalleto.android.gt.gmap.esri.overlay.EsriOverlay;
import com.jalleto.android.lib.esri.GMapTestConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The gt MapView builds the Esri map by class name, loads a map-config database with its base and
 * business layer trees, toggles a business layer, draws markers with their styles, shows results in
 * its bottom sheet, and measures length and area (geodetic metres) through the map's tools.
 */
@RunWith(RobolectricTestRunner.class)
public class EsriMapViewTest {
    /**
     * The application context, shared by every view a test builds. It is assigned again before
     * each test.
     */
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        // AppData gets the context before anything else runs, so code that reads it later finds it
        // set.
        AppData.setContext(mContext);
        // Builds the config database named GMapTestConfig.dbName, which loadedMapView names in its
        // attribute set.
        GMapTestConfig.build(mContext);
    }

    /**
     * Returns the view only once its config has loaded, because the map, trees and tools are read
     * right after. Loading is signalled by the callback rather than assumed finished when the
     * constructor returns.
     */
    private MapView loadedMapView() {
        // the config database named by the view's config attribute, as a layout would
        MapView mapView = new MapView(mContext, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.config, GMapTestConfig.dbName).build());
        // A one-element array, because a lambda cannot assign a captured local boolean but can
        // change an array slot.
        boolean[] loaded = {false};
        mapView.setOnConfigLoaded(() -> {
            loaded[0] = true;
            // The callback is a Kotlin function returning Unit, so a Java lambda has to return
            // Unit.INSTANCE itself.
            return kotlin.Unit.INSTANCE;
        });
        // Polls until the flag flips. The second lambda supplies the failure message if it never
        // does.
        UiTestSupport.waitFor(() -> loaded[0], () -> "config not loaded");
        return mapView;
    }

    @Test
    public void loadsConfigWithBaseAndBusinessTreesAndTogglesALayer() {
        MapView mapView = loadedMapView();
        GisMap map = mapView.getMap();
        assertNotNull(map);

        // base tree: the group and its child base map, which holds the loaded offline layer
        List<LayerNode> baseRoot = map.getBaseLayerRoot();
        // The first base root is the image group, and its first child is the base map, holding
        // exactly one loaded layer and fully selected.
        assertEquals("影像", baseRoot.get(0).getAlias());
        LayerNode image = baseRoot.get(0).getChildren().get(0);
        assertEquals("影像底图", image.getAlias());
        assertEquals(1, image.getLayerList().size());
        assertEquals(LayerNode.SelectStatus.ALL, image.getSelectStatus());

        // business tree: 地类图斑 carries the offline map layer; 缺图 names no loaded map, so it has none
        LayerNode parcels = map.getBusinessLayerNode("地类图斑");
        assertNotNull(parcels);
        // A configured node whose map did not load still exists in the tree, but its layer list is
        // empty.
        assertTrue(map.getBusinessLayerNode("缺图").getLayerList().isEmpty());
        // The generic layer is wrapped in an EsriLayer, and getLayer reaches the ArcGIS Layer
        // itself, so visibility and opacity are checked on the map.
        Layer esriLayer = ((EsriLayer) parcels.getLayerList().get(0)).getLayer();
        assertEquals("offline:mapDltb", esriLayer.getName());
        assertTrue(esriLayer.isVisible());

        // unticking the node hides its map layer, ticking shows it again
        parcels.setSelect(false);
        assertFalse(esriLayer.isVisible());
        // Unticking also moves the node's own status to NONE.
        assertEquals(LayerNode.SelectStatus.NONE, parcels.getSelectStatus());
        parcels.setSelect(true);
        assertTrue(esriLayer.isVisible());

        // the opacity slider sets the map layer's opacity
        parcels.getLayerList().get(0).setOpacity(0.4);
        // ArcGIS keeps opacity as a float, so the double 0.4 is compared with a 1e-6 tolerance.
        assertEquals(0.4f, esriLayer.getOpacity(), 1e-6);
    }

    @Test
    public void measuresLengthAndAreaInMetres() {
        Tools tools = loadedMapView().getTools();
        // one degree of longitude on the equator, and a 0.01 degree square there (WGS 84)
        Polyline line = (Polyline) Geometry.fromWKT("LINESTRING (120 0, 121 0)");
        // Geodetic length on WGS 84: the semi-major axis of 6378137 m times pi/180 gives about
        // 111319.49 m per equatorial degree, checked to within 1 m.
        assertEquals(111319.49, tools.length(line, SpatialReference.Companion.getWGS_84()), 1.0);
        Polygon square = (Polygon) Geometry.fromWKT("POLYGON ((120 0, 120.01 0, 120.01 0.01, 120 0.01, 120 0))");
        // Near the equator the square is about 1113.2 m east by 1105.7 m north, since a meridian
        // degree there is about 110574 m. That gives about 1.2309e6 square metres, checked to
        // within 1000.
        assertEquals(1.2309e6, tools.area(square, SpatialReference.Companion.getWGS_84()), 1.0e3);
        // no geometry measures nothing
        assertEquals(0.0, tools.length(null, null), 0.0);
    }

    @Test
    public void drawsMarkersWithTheirStyles() {
        GisMap map = loadedMapView().getMap();
        // createOverlay returns the generic overlay type. The cast gives access to the ArcGIS
        // graphics overlay through getOverlay.
        EsriOverlay overlay = (EsriOverlay) map.createOverlay("result");
        Polyline line = (Polyline) Geometry.fromWKT("LINESTRING (0 0, 10 10)");
        // DASH, red and width 3.0 map one-to-one onto the ArcGIS SimpleLineSymbol, which stores
        // the width as a float.
        PolylineMarker marker = new PolylineMarker(line, new SimplePolylineStyle(SimplePolylineStyle.Type.DASH, Color.RED, 3.0));
        overlay.addMarker(marker);
        // The overlay was empty, so index 0 is this marker's graphic.
        Graphic graphic = overlay.getOverlay().getGraphics().get(0);
        SimpleLineSymbol symbol = (SimpleLineSymbol) graphic.getSymbol();
        assertEquals(SimpleLineSymbol.Style.DASH, symbol.getStyle());
        assertEquals(Color.RED, symbol.getColor());
        assertEquals(3f, symbol.getWidth(), 0f);

        // a style change redraws the same graphic; a polygon style without fill keeps only its outline
        Polygon square = (Polygon) Geometry.fromWKT("POLYGON ((0 0, 1 0, 1 1, 0 1, 0 0))");
        // The geometry changes first and the style second on the same marker, and both land on its
        // existing graphic.
        marker.setGeometry(square);
        marker.setStyle(new SimplePolygonStyle(SimplePolygonStyle.Type.NULL, Color.BLUE,
                new SimplePolylineStyle(SimplePolylineStyle.Type.SOLID, Color.BLUE, 2.0)));
        SimpleFillSymbol fill = (SimpleFillSymbol) overlay.getOverlay().getGraphics().get(0).getSymbol();
        assertEquals(SimpleFillSymbol.Style.NULL, fill.getStyle());
        assertEquals(SimpleLineSymbol.Style.SOLID, fill.getOutline().getStyle());
        // Still one marker: re-styling replaced the graphic and added no second one.
        assertEquals(1, overlay.getMarkerList().size());

        // a point style becomes a marker symbol of its size
        overlay.clearMarker();
        overlay.addMarker(new PointMarker((com.jalleto.android.core.base.coord.geometry.Point) Geometry.fromWKT("POINT (1 1)"),
                new SimplePointStyle(SimplePointStyle.Type.CIRCLE, Color.GREEN, 10.0)));
        SimpleMarkerSymbol point = (SimpleMarkerSymbol) overlay.getOverlay().getGraphics().get(0).getSymbol();
        // The point style's size of 10.0 becomes the marker symbol's float size exactly.
        assertEquals(10f, point.getSize(), 0f);
    }

    @Test
    public void withoutConfigTheMapAnswersNothing() {
        // Built without an attribute set, so no config database is named and nothing loads. The
        // map, the loaded flag and the envelope stay empty.
        MapView mapView = new MapView(mContext);
        assertNull(mapView.getMap());
        assertFalse(mapView.isLoaded());
        assertNull(mapView.getEnvelope());
    }

    @Test
    public void bottomSheetShowsResultsAndScrollsWithTheTouchedList() throws Exception {
        // No config is needed here, because the bottom sheet belongs to the view's own layout
        // binding.
        MapView mapView = new MapView(mContext);
        WidgetManager ui = mapView.getUiManager();
        ViewBaseMapBinding binding = mapView.getBinding();
        BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(binding.layoutBaseBottomSheet);
        // As the asserts show, (false, true) leaves the label off and expands the sheet.
        ui.openBottomSheet(false, true);
        assertEquals(View.VISIBLE, binding.layoutBaseBottomSheet.getVisibility());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.getState());
        // with the bottom label the sheet hides behind it, and a tap on the label brings it back
        ui.openBottomSheet(true, false);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, behavior.getState());
        assertEquals(View.VISIBLE, binding.tvBaseBottom.getVisibility());
        // A tap on the label collapses the sheet rather than expanding it.
        binding.tvBaseBottom.performClick();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior.getState());
        ui.closeBottomSheet();
        // Closing hides the whole sheet layout with GONE, not just a state change.
        assertEquals(View.GONE, binding.layoutBaseBottomSheet.getVisibility());

        // a result list handed to the sheet becomes the list the sheet drags with once touched
        RecyclerView list = new RecyclerView(mContext);
        // The list goes into the sheet's frame before initBottomSheet, so it sits inside the sheet
        // when it is handed over.
        binding.frameBaseBottom.addView(list);
        ui.initBottomSheet(list);
        // An ACTION_DOWN at (1,1) is the touch that makes the list the sheet's scrolling child.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The behavior keeps its nested scrolling child in a private WeakReference field, which is
        // read through reflection to see which view the sheet drags with.
        Field child = BottomSheetBehavior.class.getDeclaredField("nestedScrollingChildRef");
        child.setAccessible(true);
        assertSame(list, ((WeakReference<?>) child.get(behavior)).get());
    }
}
