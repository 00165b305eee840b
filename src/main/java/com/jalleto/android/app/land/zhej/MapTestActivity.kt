/*
 * Map test screen: it hands the activity's create, resume, pause and destroy calls to the MapView,
 * turns off first-location behaviour and, two seconds after creation, centers and zooms the map on
 * one fixed extent.
 */
package com.jalleto.android.app.land.zhej

import android.os.Bundle

import com.esri.arcgisruntime.geometry.Geometry
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.core.esri.utils.GisEsriGeometryUtils
import com.jalleto.android.gt.base.view.MapView

/**
 * 地图测试
 */
class MapTestActivity : AppActivity() {

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        findViewById<MapView>(R.id.mapView).setImmersionHeight(barHeight)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_map)
        findViewById<MapView>(R.id.mapView).tools?.isFirstLocation(false)
        findViewById<MapView>(R.id.mapView).setOnMapLoaded {
        }
        // The delayed zoom is posted before create(this) below runs, so it fires after the map has
        // been created.
        handler.postDelayed({
            // The extent is parsed from JSON and converted into the app's geometry type before
            // centering.
            val geometry = Geometry.fromJson("{\"xmin\":120.97105977065794,\"ymin\":29.158101084513259,\"xmax\":120.98204609878294,\"ymax\":29.169087412638259,\"spatialReference\":{\"wkid\":4490}}")
            findViewById<MapView>(R.id.mapView).tools
                    ?.centerAndZoomAt(*arrayOf(GisEsriGeometryUtils.esriGeometry2GisGeometry(geometry)))
        }, 2000)
        findViewById<MapView>(R.id.mapView).create(this);
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).resume();
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).pause();
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mapView).destroy();
    }
}
