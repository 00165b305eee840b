/*
 * Lets the user drag a rectangle on the map and query inside it. A long press arms the widget, and
 * the next touch event records the start corner. Later move events redraw a blue outlined envelope
 * on the temporary overlay. The up event shows the envelope, builds a four-corner polygon, passes
 * it to query and resets. prevPoint and isLong are the state shared by the two listeners, so the
 * long press must come before the drag. The temporary overlay is removed on destroy, and on pause
 * only when isActive is false.
 */
package com.jalleto.android.gt.base.view.map

import android.graphics.Color
import android.view.MotionEvent
import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.core.base.coord.geometry.MultiPoint
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.map.overlay.PolygonMarker
import com.jalleto.android.gt.base.map.overlay.SimplePolygonStyle
import com.jalleto.android.gt.base.map.overlay.SimplePolylineStyle
import com.jalleto.android.gt.base.view.MapView

class QueryDropBoxWidget(mapView: MapView) : QueryWidget(
    mapView,
    "query_drop_box",
    mapView.context.getString(R.string.base_map_widget_group_query),
    mapView.context.getString(R.string.base_map_widget_alias_query_drop_box),
    mapView.context.getString(R.string.base_map_widget_description_query_drop_box),
    R.mipmap.ic_base_map_right_query_rectangle,
    R.mipmap.ic_base_map_box_query_envelope
) {


    /**
     * Start corner in map coordinates. It is null while no drag is in progress and is cleared on
     * ACTION_UP.
     */
    private var prevPoint: Point? = null

    /**
     * Set by the long-press listener and cleared on ACTION_UP. While it is false, the touch
     * listener draws nothing and returns false.
     */
    private var isLong = false

    /**
     * 地图长按监听
     */
    private val longClickListener: (android.graphics.Point) -> Unit = {
        isLong = true
    }

    /**
     * 地图触碰监听
     */
    private val touchListener: (android.graphics.Point, Int) -> Boolean = touch@{ screenPoint, actionType ->
        val point = mapView.screenToMapPoint(screenPoint)
        if (point != null) {
            // The overlay is fetched by the same name on every touch event.
            val overlay = mapView.map?.createOverlay("overlay_name_query_temp")
            if (overlay != null) {
                // This clear runs before the isLong check, so any touch wipes the last rectangle.
                // On ACTION_UP nothing is redrawn, and the outline disappears when the finger
                // lifts.
                overlay.clearMarker()
                if (isLong) {
                    if (prevPoint == null) {
                        // The first event after the long press only records the corner, whatever
                        // its action type, and draws nothing.
                        prevPoint = point
                    } else {
                        when (actionType) {
                            //移动
                            MotionEvent.ACTION_MOVE -> {
                                //绘制区域
                                val geometry = Envelope(prevPoint!!.x, prevPoint!!.y, point.x, point.y)
                                // The polygon is drawn as a solid blue outline of width 2.0 with
                                // fill value 0.
                                val polygonStyle = SimplePolygonStyle(
                                    SimplePolygonStyle.Type.NULL,
                                    0,
                                    SimplePolylineStyle(SimplePolylineStyle.Type.SOLID, Color.BLUE, 2.0)
                                )
                                overlay.addMarker(PolygonMarker(geometry, polygonStyle))
                            }
                            //抬起
                            MotionEvent.ACTION_UP -> {
                                //显示框区域
                                val envelope = Envelope(prevPoint!!.x, prevPoint!!.y, point.x, point.y)
                                // The envelope is handed to momentGeometry, since the overlay
                                // marker was already cleared above.
                                mapView.tools?.momentGeometry(envelope)
                                //面
                                val polygon = MultiPoint().apply {
                                    // The corners go start, (start.x, end.y), end, (end.x,
                                    // start.y), walking round the rectangle; for example, start
                                    // (0,0) and end (10,5) give (0,0), (0,5), (10,5), (10,0).
                                    addPoint(Point(prevPoint!!.x, prevPoint!!.y))
                                    addPoint(Point(prevPoint!!.x, point.y))
                                    addPoint(Point(point.x, point.y))
                                    addPoint(Point(point.x, prevPoint!!.y))
                                }
                                // The four points form the polygon's single ring.
                                query(Polygon(arrayListOf(polygon)))
                                // Both fields are reset, so the next rectangle needs a new long
                                // press.
                                prevPoint = null
                                isLong = false
                            }
                            else -> {
                            }
                        }
                    }

                    // Reached whenever isLong was true on entry, including the ACTION_UP that just
                    // cleared it, so that event is consumed too.
                    return@touch true
                }
            }
        }
        // Returns false when the point or overlay is null, or when no long press has armed the
        // widget.
        false
    }

    override fun onCreate() {
        super.onCreate()
        mapView.addOnLongClickListener(longClickListener)
        mapView.addOnMapTouchClickListener(touchListener)
    }

    override fun onResume() {
        super.onResume()
        mapView.addOnLongClickListener(longClickListener)
        mapView.addOnMapTouchClickListener(touchListener)
    }

    override fun onPause() {
        super.onPause()
        mapView.removeOnLongClickListener(longClickListener)
        mapView.removeOnMapTouchClickListener(touchListener)
        // A paused widget that is still active keeps its overlay.
        if (!isActive) {
            mapView.map?.deleteOverlay("overlay_name_query_temp")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.removeOnLongClickListener(longClickListener)
        mapView.removeOnMapTouchClickListener(touchListener)
        // Unlike onPause, this deletes the overlay unconditionally.
        mapView.map?.deleteOverlay("overlay_name_query_temp")
    }

    override fun isShowOne(): Boolean {
        return false
    }
}
