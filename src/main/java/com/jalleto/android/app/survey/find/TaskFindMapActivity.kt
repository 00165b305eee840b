/*
 * Shows a map on which the user sketches one shape and returns it to the caller. The shape type
 * comes from the "drawType" intent extra. The draw button starts the sketch, the back and forward
 * buttons step through it, and the exit button stops it. The complete button sends the shape back
 * as GeoJSON in the "geometry" extra with RESULT_OK. The companion launcher reads that extra and
 * turns it back into a Polygon. While the screen is open, a GPS listener added in onCreate and
 * removed in onDestroy keeps a text line updated with the current position.
 */
package com.jalleto.android.app.survey.find

import android.Manifest
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.survey.MapViewUtils
import com.jalleto.android.app.survey.databinding.ActivityTaskFindMapBinding
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.core.gps.listener.OnLocationChangedListener
import com.jalleto.android.gt.base.map.sketch.DrawType
import com.jalleto.android.gt.base.view.map.BrowseFullScreenWidget
import com.jalleto.android.lib.base.BaseActivity
import com.jalleto.android.lib.base.IExecuteManager
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener

import java.text.DecimalFormat

class TaskFindMapActivity : AppActivity(), OnLocationChangedListener {

    companion object {

        /**
         * 绘制多边形
         * @param exe IExecuteManager
         * @param callback Function1<Polygon, Unit>
         */
        fun startPolygon(exe: IExecuteManager, callback: (Polygon) -> Unit) {
            val intent = Intent(exe.applicationContext, TaskFindMapActivity::class.java)
            intent.putExtra("drawType", FindDrawType.POLYGON.code)
            // The callback runs only for RESULT_OK with a "geometry" extra that parses to a
            // Polygon; any other outcome returns without calling it.
            exe.startActivity(intent) { resultCode, data ->
                if (resultCode == RESULT_OK) {
                    data.getStringExtra("geometry")?.let {
                        Geometry.fromGeoJson(it)?.let { geometry ->
                            if (geometry is Polygon) callback(geometry)
                        }
                    }
                }
            }
        }

    }

    private lateinit var binding: ActivityTaskFindMapBinding

    /**
     * The "0" pattern rounds to a whole number, so altitude 12.6 shows as 13; dfGps keeps up to
     * six decimals and drops trailing zeros.
     */
    private val df = DecimalFormat("0")
    private val dfGps = DecimalFormat("0.######")

    override fun getStatusBarStyle(): BaseActivity.StatusBarStyle {
        return BaseActivity.StatusBarStyle.BLACK
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTaskFindMapBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        // 获取GPS定位服务对象，并添加定位回调
        GpsLocation.getInstance(mContext).addOnLocationChangedListener(this)

        // 关闭首次定位
        binding.mapView.tools?.isFirstLocation(false)
        // 创建MapView
        binding.mapView.create(this)

        executeIntent.checkPermission(object : OnCheckPermissionListener {

            override fun permissionGranted() {

            }

            override fun permissionDenied() {

            }

        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

        // 初始化MapView地图信息
        MapViewUtils.initMapView(binding.mapView, user, null, {
            executeIntent
        }, {

        }, {
            // 开启全屏浏览
            (binding.mapView.uiManager.getWidget("browse_full") as? BrowseFullScreenWidget)?.start()
        })

        initDrawTools()
    }

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        // The spacer view takes the status bar height only when its params are LinearLayout
        // params; otherwise its height is left unchanged.
        val params = binding.viewImmersion.layoutParams as? LinearLayout.LayoutParams ?: return
        params.height = barHeight
        binding.viewImmersion.layoutParams = params
    }

    override fun onResume() {
        super.onResume()
        binding.mapView.resume()
    }

    override fun onPause() {
        super.onPause()
        binding.mapView.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.mapView.destroy()
        // 移除定位监听
        GpsLocation.getInstance(mContext).removeOnLocationChangedListener(this)
    }

    override fun locationChanged(gpsPoint: Location?, mapPoint: Point?, isChanged: Boolean) {
        // A null fix leaves the previous readout on screen.
        if (gpsPoint == null)
            return
        // For example, lat 30.5, lon 114.25, altitude 20.4 and accuracy 5.6 give "30.5°N,114.25°E
        // 海拔20M 定位精度6M"; the N/E suffixes are fixed whatever the sign.
        binding.tvHintLocation.setText(
            dfGps.format(gpsPoint.latitude) + "°N," + dfGps.format(gpsPoint.longitude) + "°E 海拔" + df.format(
                gpsPoint.altitude
            ) + "M 定位精度" + df.format(gpsPoint.accuracy) + "M"
        )
    }

    /**
     * 初始化绘制按钮，添加监听
     */
    private fun initDrawTools() {
        binding.layoutDrawButton.setOnClickListener {
            // Every button handler does nothing while the map has no sketch object.
            val sketch = binding.mapView.sketch ?: return@setOnClickListener
            // Taps during an active sketch are ignored, so drawing is not restarted over the
            // current shape.
            if (sketch.isDraw())
                return@setOnClickListener
            binding.layoutDrawTools.visibility = View.VISIBLE
            // A missing extra becomes "", which maps to POLYGON, so a launch without "drawType"
            // draws a polygon.
            val drawType = FindDrawType.getTypeByCode(intent.getStringExtra("drawType") ?: "")
            when (drawType) {
                FindDrawType.POINT -> {
                    sketch.startDraw(DrawType.POINT)
                }
                FindDrawType.POLYLINE -> {
                    sketch.startDraw(DrawType.POLYLINE)
                }
                FindDrawType.POLYGON -> {
                    sketch.startDraw(DrawType.POLYGON)
                }
            }
        }
        binding.layoutDrawBack.setOnClickListener {
            val sketch = binding.mapView.sketch ?: return@setOnClickListener
            sketch.goBack()
        }
        binding.layoutForward.setOnClickListener {
            val sketch = binding.mapView.sketch ?: return@setOnClickListener
            sketch.goNext()
        }
        binding.layoutComplete.setOnClickListener {
            val sketch = binding.mapView.sketch ?: return@setOnClickListener
            // A null result is treated as an invalid shape: the user gets a toast and the screen
            // stays open.
            val result = sketch.result
            if (result == null) {
                ToastUtils.showShortToast(mContext, "请绘制正确的图形")
                return@setOnClickListener
            }
            // This local Intent hides the activity's own intent inside this handler and carries
            // only the GeoJSON result.
            val intent = Intent()
            intent.putExtra("geometry", result.toGeoJson())
            setResult(RESULT_OK, intent)
            finish()
        }
        binding.layoutExit.setOnClickListener {
            val sketch = binding.mapView.sketch ?: return@setOnClickListener
            // Exit ends the sketch and hides the tools but keeps the activity open, so the draw
            // button can start a new sketch.
            sketch.stopDraw()
            binding.layoutDrawTools.visibility = View.GONE
        }
    }

}
