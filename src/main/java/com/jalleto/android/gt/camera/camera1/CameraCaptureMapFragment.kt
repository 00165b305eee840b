/*
 * Shows a small map during capture, built from a config passed as JSON in the fragment arguments
 * and centred on the captured geometry together with the latest GPS position. newInstance packs
 * the config and geometry into the arguments, and onCreateView unpacks them, inflates the map at
 * the config's scale and registers for location updates. Centring waits until the map reports it
 * has loaded (isMapLoaded), then repeats on every GPS fix. onDestroyView unregisters the listener
 * and drops the binding, so any later locate call does nothing.
 */
package com.jalleto.android.gt.camera.camera1

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.core.gps.listener.OnLocationChangedListener
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.camera.CaptureMapConfig
import com.jalleto.android.gt.camera.databinding.FragmentCameraCaptureMapBinding
import com.jalleto.android.lib.base.BaseFragment

/**
 * 拍摄界面的小地图：按配置加载地图，以配置的比例尺显示拍摄要素与当前位置
 */
class CameraCaptureMapFragment : BaseFragment(), OnLocationChangedListener {

    companion object {
        private const val ARG_MAP_CONFIG = "map_config"
        private const val ARG_GEOMETRY = "geometry"

        fun newInstance(mapConfig: CaptureMapConfig, geometry: Geometry?): CameraCaptureMapFragment {
            val fragment = CameraCaptureMapFragment()
            val args = Bundle()
            args.putString(ARG_MAP_CONFIG, mapConfig.toJson())
            args.putSerializable(ARG_GEOMETRY, geometry)
            fragment.arguments = args
            return fragment
        }
    }

    private var binding: FragmentCameraCaptureMapBinding? = null
    private var geometry: Geometry? = null
    private var isMapLoaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // When fromJson yields null, a default CaptureMapConfig is used, so the map is still
        // built.
        val mapConfig = CaptureMapConfig.fromJson(arguments?.getString(ARG_MAP_CONFIG)) ?: CaptureMapConfig()
        // The safe cast leaves geometry null when the argument is missing or of another type, and
        // locate then centres on the position alone.
        geometry = arguments?.getSerializable(ARG_GEOMETRY) as? Geometry
        // The map view takes its zoom scale when it is built; the capture map uses the one of its
        // config, other maps keep theirs.
        val zoomScale = MapView.zoomScale
        MapView.zoomScale = mapConfig.scale
        val binding = FragmentCameraCaptureMapBinding.inflate(inflater, container, false)
        MapView.zoomScale = zoomScale
        this.binding = binding
        val mapView = binding.mapView
        mapView.create(this)
        // 小地图无搜索框与工具栏
        mapView.uiManager.getSearchWidget()?.setVisible(false)
        mapView.uiManager.removeAllWidget()
        // The first centring uses the last position GpsLocation holds; if its mapPoint is null,
        // only the geometry is used.
        mapView.setOnMapLoaded {
            isMapLoaded = true
            locate(GpsLocation.getInstance(mContext).mapPoint)
        }
        mapConfig.config?.let { if (it.isNotEmpty()) mapView.setConfig(it) }
        // This registration is paired with the removal in onDestroyView; without that removal,
        // fixes would keep reaching this fragment after its view is gone.
        GpsLocation.getInstance(mContext).addOnLocationChangedListener(this)
        return binding.root
    }

    /**
     * Centres on the capture's geometry together with the current position, or on whichever of
     * the two there is.
     */
    private fun locate(point: Point?) {
        val mapView = binding?.mapView ?: return
        // Fixes arriving before the map has loaded are dropped here, and the onMapLoaded callback
        // covers that gap with one centring.
        if (!isMapLoaded) return
        val list = listOfNotNull(geometry, point)
        if (list.isEmpty()) return
        // With both present the call is centerAt(geometry, point), so the map frames both; with
        // one of them, it frames that one alone.
        mapView.centerAt(*list.toTypedArray())
    }

    override fun locationChanged(location: Location?, point: Point?, isGps: Boolean) {
        // Positions not from GPS (isGps false) never move the map.
        if (!isGps) return
        locate(point)
    }

    override fun onResume() {
        super.onResume()
        binding?.mapView?.resume()
    }

    override fun onPause() {
        super.onPause()
        binding?.mapView?.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        GpsLocation.getInstance(mContext).removeOnLocationChangedListener(this)
        binding?.mapView?.destroy()
        // Clearing the binding makes locate stop at its first check if it is reached after this
        // point.
        binding = null
    }
}
