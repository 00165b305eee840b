/*
 * Adapts the map-agnostic Sketch drawing API onto the Esri map's draw helper, which holds all
 * drawing state. Every call here either forwards to that helper or converts between the app's own
 * geometry types and Esri geometry in the map's spatial reference. Drawing begins with one of the
 * two startDraw overloads, which turn a DrawType or a Drawer, plus an optional Render, into the
 * helper's type codes, touch listeners and symbol sets. Points are then added, undone, redone or
 * split into new parts through the helper, and the finished shape is read back through result.
 * Changes the helper reports are passed on to the callbacks inherited from Sketch.
 */
package com.jalleto.android.gt.gmap.esri.sketch

import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import com.esri.arcgisruntime.geometry.Geometry
import com.esri.arcgisruntime.symbology.SimpleFillSymbol
import com.esri.arcgisruntime.symbology.SimpleLineSymbol
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol
import com.esri.arcgisruntime.symbology.Symbol
import com.jalleto.android.core.base.coord.geometry.MultiPoint
import com.jalleto.android.core.base.coord.geometry.MultiPolygon
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.coord.geometry.Polyline
import com.jalleto.android.core.base.util.CalculateUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.esri.DrawHelper
import com.jalleto.android.core.esri.draw.BaseDrawOnTouchListener
import com.jalleto.android.core.esri.draw.BaseDrawRender
import com.jalleto.android.core.esri.draw.DrawMultiPointOnTouchListener
import com.jalleto.android.core.esri.draw.DrawPointOnTouchListener
import com.jalleto.android.core.esri.draw.DrawPolygonOnTouchListener
import com.jalleto.android.core.esri.draw.DrawPolylineOnTouchListener
import com.jalleto.android.core.esri.draw.DrawPointRender
import com.jalleto.android.core.esri.draw.DrawPolygonRender
import com.jalleto.android.core.esri.draw.DrawPolylineRender
import com.jalleto.android.core.esri.draw.OnDrawChangedListener
import com.jalleto.android.core.esri.draw.PaintingGonOnTouchListener
import com.jalleto.android.core.esri.draw.PaintingGonRender
import com.jalleto.android.core.esri.draw.PaintingLineOnTouchListener
import com.jalleto.android.core.esri.draw.PaintingLineRender
import com.jalleto.android.core.esri.utils.GisEsriGeometryUtils
import com.jalleto.android.gt.base.map.sketch.DrawType
import com.jalleto.android.gt.base.map.sketch.Drawer
import com.jalleto.android.gt.base.map.sketch.MultiPointDrawer
import com.jalleto.android.gt.base.map.sketch.PaintPolygonDrawer
import com.jalleto.android.gt.base.map.sketch.PaintPolygonRender
import com.jalleto.android.gt.base.map.sketch.PaintPolylineDrawer
import com.jalleto.android.gt.base.map.sketch.PaintPolylineRender
import com.jalleto.android.gt.base.map.sketch.PointDrawer
import com.jalleto.android.gt.base.map.sketch.PointRender
import com.jalleto.android.gt.base.map.sketch.PolygonDrawer
import com.jalleto.android.gt.base.map.sketch.PolygonRender
import com.jalleto.android.gt.base.map.sketch.PolylineDrawer
import com.jalleto.android.gt.base.map.sketch.PolylineRender
import com.jalleto.android.gt.base.map.sketch.Render
import com.jalleto.android.gt.base.map.sketch.Sketch
import com.jalleto.android.gt.gmap.esri.EsriMapView
import com.jalleto.android.gt.gmap.esri.R
import com.jalleto.android.gt.gmap.esri.utils.EsriSymbolTransform
import android.graphics.Point as ScreenPoint
import com.jalleto.android.core.base.coord.geometry.Geometry as GisGeometry

/**
 * @description: esri绘图功能封装
 */
class GMapEsriSketch(private var mapView: EsriMapView) : Sketch() {

    /**
     * The listener is registered at construction, so it is in place before any drawing starts; it
     * does not use transform, which is initialized after this block.
     */
    init {
        mapView.mapHelper.drawHelper.setOnDrawChangedListener(object : OnDrawChangedListener{
            override fun drawStatus(canGoBack: Boolean, canGoNext: Boolean) {
                // Undo and redo availability is passed through unchanged, and nothing happens
                // while statusCallback is null.
                statusCallback?.invoke(canGoBack, canGoNext)
            }

            override fun refreshGeometry(geometry: Geometry?, drawType: Int) {
                // Both arguments are ignored and the geometry property is read again instead, so
                // callers receive the helper's current geometry in the app's own types rather than
                // the Esri geometry passed in. A null current geometry skips the callback.
                this@GMapEsriSketch.geometry?.let { geometryCallback?.invoke(it) }
            }
        })
    }

    /**
     * Used only by getCustomDrawRender to turn the app's symbol descriptions into Esri symbols; a
     * null result there selects a built-in default.
     */
    private val transform = EsriSymbolTransform()

    override fun setMovable(movable: Boolean) {
        mapView.mapHelper.drawHelper.isMovable = movable
    }

    override fun setPaintingDefaultDraw(defaultDraw: Boolean) {
        mapView.mapHelper.drawHelper.isPaintingDefaultDraw = defaultDraw
    }

    override fun setClickAdd(clickAdd: Boolean) {
        // clickAdd maps onto the helper's isAddible flag.
        mapView.mapHelper.drawHelper.isAddible = clickAdd
    }

    /**
     * Read from the helper on each call rather than stored here.
     */
    override fun isDraw(): Boolean = mapView.mapHelper.drawHelper.isStartDraw

    override fun startDraw(type: DrawType, geometry: GisGeometry?, render: Render?) {
        val drawHelper = mapView.mapHelper.drawHelper
        // Translates each DrawType to the helper's integer code one to one. Because this when is
        // an expression, it must cover every DrawType, so a new type will not compile until it is
        // mapped here.
        val drawType = when (type) {
            DrawType.POINT -> DrawHelper.TYPE_POINT
            DrawType.MULTI_POINT -> DrawHelper.TYPE_MULTI_POINT
            DrawType.POLYLINE -> DrawHelper.TYPE_POLYLINE
            DrawType.POLYGON -> DrawHelper.TYPE_POLYGON
            DrawType.PAINTING_LINE -> DrawHelper.TYPE_PAINTING_LINE
            DrawType.PAINTING_GON -> DrawHelper.TYPE_PAINTING_GON
        }
        // A given initial geometry is converted into the map's spatial reference before the helper
        // sees it; a null geometry or render is passed on as null.
        drawHelper.startDraw(drawType, if (geometry == null) null else GisEsriGeometryUtils.gisGeometry2EsriGeometry(geometry, mapView.mapHelper.spatialReference), getCustomDrawRender(render))
    }

    override fun startDraw(drawer: Drawer, geometry: GisGeometry?, render: Render?) {
        // Chooses a touch listener by the drawer's concrete type, and the first matching branch
        // wins. A drawer of any other type yields a null listener, which is still handed to the
        // helper.
        val onTouchListener = when (drawer) {
            is PointDrawer -> getCustomDrawPoint(drawer)
            is MultiPointDrawer -> getCustomDrawMultiPoint(drawer)
            is PolylineDrawer -> getCustomDrawPolyline(drawer)
            is PolygonDrawer -> getCustomDrawPolygon(drawer)
            is PaintPolylineDrawer -> getCustomPaintPolyline(drawer)
            is PaintPolygonDrawer -> getCustomPaintPolygon(drawer)
            else -> null
        }
        // Uses the same geometry conversion and render lookup as the DrawType overload, but the
        // helper receives a listener whose draw type is TYPE_CUSTOM.
        mapView.mapHelper.drawHelper.startDraw(onTouchListener, if (geometry == null) null else GisEsriGeometryUtils.gisGeometry2EsriGeometry(geometry, mapView.mapHelper.spatialReference), getCustomDrawRender(render))
    }

    override fun newPart() {
        mapView.mapHelper.drawHelper.createNewPart()
    }

    override fun drawAnchor(point: Point) {
        // Only converts the point to Esri coordinates; how the anchor appears follows the render's
        // anchor symbols.
        mapView.mapHelper.drawHelper.drawAnchor(GisEsriGeometryUtils.gisPoint2EsriPoint(point, mapView.mapHelper.spatialReference))
    }

    override fun addPoint(point: Point, isCheckLast: Boolean) {
        // With isCheckLast false, the point is added without any comparison.
        if (isCheckLast) {
            val geometry = mapView.mapHelper.drawHelper.gisGeometry
            // Collects the parts whose last point is compared. These are a polyline's or polygon's
            // part list, or only the last polygon of a multipolygon (an empty list if there are no
            // polygons), or the multipoint itself wrapped as a single part.
            val multiPointList = when {
                geometry is Polyline -> geometry.multiPointList
                geometry is Polygon -> geometry.multiPointList
                geometry is MultiPolygon -> geometry.polygonList.run { if (this.isEmpty()) emptyList() else this[this.size - 1].multiPointList }
                geometry is MultiPoint -> arrayListOf(geometry)
                else -> { // 否则直接添加点不需要判断
                    // Any other geometry, including null before anything is drawn, has no previous
                    // point to compare, so the point is added and the method returns early.
                    mapView.mapHelper.drawHelper.addPoint(GisEsriGeometryUtils.gisPoint2EsriPoint(point, mapView.mapHelper.spatialReference))
                    return
                }
            }
            val lastPoint = getLastPoint(multiPointList)
            // 检测最后一点
            if (lastPoint != null && CalculateUtils.getPointsDistance(point.x, point.y, lastPoint.x, lastPoint.y) == 0.0) { // 重复点不添加
                ToastUtils.showShortToast(mapView.mapHelper.context, R.string.gmap_esri_sketch_point_repetition)
                return
            }
        }
        // Reached when checking is off or the new point differs from the last one.
        mapView.mapHelper.drawHelper.addPoint(GisEsriGeometryUtils.gisPoint2EsriPoint(point, mapView.mapHelper.spatialReference))
    }

    override fun goBack() {
        mapView.mapHelper.drawHelper.goBack()
    }

    override fun goNext() {
        mapView.mapHelper.drawHelper.goNext()
    }

    /**
     * Converted from the helper's state on every read; the refreshGeometry relay in init also goes
     * through this getter.
     */
    override val geometry: GisGeometry? get() = mapView.mapHelper.drawHelper.gisGeometry

    override fun setGeometry(geometry: GisGeometry?) {
        // Replaces the helper's geometry with the given app geometry, and null is passed on as is.
        mapView.mapHelper.drawHelper.changeGisGeometry(geometry)
    }

    override val result: GisGeometry? get() {
        // Returns null while the helper has no result; otherwise converts the Esri result back
        // into the app's geometry types.
        val result = mapView.mapHelper.drawHelper.result ?: return null
        return GisEsriGeometryUtils.esriGeometry2GisGeometry(result)
    }

    override fun stopDraw() {
        mapView.mapHelper.drawHelper.stopDraw()
    }

    override fun clearDraw() {
        mapView.mapHelper.drawHelper.clear()
    }

    private fun getLastPoint(pointList: List<MultiPoint>): Point? {
        // Returns the last point of the last part only. For parts [[A, B], [C]] it gives C. For
        // [[A, B], []] it gives null even though B exists, and addPoint then skips the repeat
        // check.
        if (pointList.isEmpty()) return null
        val polygonAllPointList = pointList[pointList.size - 1].pointList
        return if (polygonAllPointList.isEmpty()) null else polygonAllPointList[polygonAllPointList.size - 1]
    }

    // 获取绘制参数
    private fun getCustomDrawRender(render: Render?): BaseDrawRender? {
        // No render means the helper also receives null.
        render ?: return null
        // Wraps the app render in the matching Esri render subclass. Each getter asks transform on
        // every call and falls back to a fixed symbol when that returns null, so a render may
        // leave any symbol unset. A render of an unlisted type gives null, the same as no render.
        return when {
            // 点参数
            render is PointRender -> object : DrawPointRender() {
                // Point defaults are size-12 circles: green for the anchor, blue for normal
                // points, red while moving and yellow for delete.
                override fun getAnchorPoint(): Symbol = transform.getEsriSymbol(render.anchorPoint) ?: SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.GREEN, 12f)
                override fun getDefaultPoint(): Symbol = transform.getEsriSymbol(render.defaultPoint) ?: SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 12f)
                override fun getMovePoint(): Symbol = transform.getEsriSymbol(render.movePoint) ?: SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.RED, 12f)
                override fun getDeletePoint(): Symbol = transform.getEsriSymbol(render.deletePoint) ?: SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.YELLOW, 12f)
            }
            // 线参数
            render is PolylineRender -> object : DrawPolylineRender() {
                // Line and polygon renders share these marker defaults, plus size-2 blue centre
                // points and a dashed green anchor line. Lines are width 3: solid blue by default,
                // dashed red while moving and dashed yellow for delete.
                override fun getAnchorPoint(): Symbol = transform.getEsriSymbol(render.anchorPoint) ?: SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.GREEN, 12f)
                override fun getAnchorLine(): Symbol = transform.getEsriSymbol(render.anchorLine) ?: SimpleLineSymbol(SimpleLineSymbol.Style.DASH, Color.GREEN, 3f)
                override fun getStartPoint(): Symbol = transform.getEsriSymbol(render.startPoint) ?: SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 12f)
                override fun getDefaultPoint(): Symbol = transform.getEsriSymbol(render.defaultPoint) ?: SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 12f)
                override fun getEndPoint(): Symbol = transform.getEsriSymbol(render.endPoint) ?: SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 12f)
                override fun getCenterPoint(): Symbol = transform.getEsriSymbol(render.centerPoint) ?: SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 2f)
                override fun getMovePoint(): Symbol = transform.getEsriSymbol(render.movePoint) ?: SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.RED, 12f)
                override fun getDeletePoint(): Symbol = transform.getEsriSymbol(render.deletePoint) ?: SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.YELLOW, 12f)
                override fun getDefaultLine(): Symbol = transform.getEsriSymbol(render.defaultLine) ?: SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.BLUE, 3f)
                override fun getMoveLine(): Symbol = transform.getEsriSymbol(render.moveLine) ?: SimpleLineSymbol(SimpleLineSymbol.Style.DASH, Color.RED, 3f)
                override fun getDeleteLine(): Symbol = transform.getEsriSymbol(render.deleteLine) ?: SimpleLineSymbol(SimpleLineSymbol.Style.DASH, Color.YELLOW, 3f)
            }
            // 面参数
            render is PolygonRender -> object : DrawPolygonRender() {
                override fun getAnchorPoint(): Symbol = transform.getEsriSymbol(render.anchorPoint) ?: SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.GREEN, 12f)
                override fun getAnchorLine(): Symbol = transform.getEsriSymbol(render.anchorLine) ?: SimpleLineSymbol(SimpleLineSymbol.Style.DASH, Color.GREEN, 3f)
                override fun getStartPoint(): Symbol = transform.getEsriSymbol(render.startPoint) ?: SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 12f)
                override fun getDefaultPoint(): Symbol = transform.getEsriSymbol(render.defaultPoint) ?: SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 12f)
                override fun getEndPoint(): Symbol = transform.getEsriSymbol(render.endPoint) ?: SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 12f)
                override fun getCenterPoint(): Symbol = transform.getEsriSymbol(render.centerPoint) ?: SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 2f)
                override fun getMovePoint(): Symbol = transform.getEsriSymbol(render.movePoint) ?: SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.RED, 12f)
                // Unlike the point and line renders, the polygon delete point defaults to size 10
                // rather than 12.
                override fun getDeletePoint(): Symbol = transform.getEsriSymbol(render.deletePoint) ?: SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.YELLOW, 10f)
                // The default fill is blue with alpha 0x88 out of 0xFF, about half transparent,
                // outlined by a solid blue width-3 line; the freehand polygon render below uses
                // the same default.
                override fun getDefaultGon(): Symbol = transform.getEsriSymbol(render.defaultGon) ?: SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, Color.argb(0x88, 0x00, 0x00, 0xFF), SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.BLUE, 3f))
                override fun getMoveLine(): Symbol = transform.getEsriSymbol(render.moveLine) ?: SimpleLineSymbol(SimpleLineSymbol.Style.DASH, Color.RED, 3f)
                override fun getDeleteLine(): Symbol = transform.getEsriSymbol(render.deleteLine) ?: SimpleLineSymbol(SimpleLineSymbol.Style.DASH, Color.YELLOW, 3f)
            }
            // 自由线参数
            render is PaintPolylineRender -> object : PaintingLineRender() {
                // Freehand renders expose one symbol each, with the same default as the ordinary
                // line or polygon.
                override fun getDefaultLine(): Symbol = transform.getEsriSymbol(render.defaultLine) ?: SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.BLUE, 3f)
            }
            // 自由面参数
            render is PaintPolygonRender -> object : PaintingGonRender() {
                override fun getDefaultGon(): Symbol = transform.getEsriSymbol(render.defaultGon) ?: SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, Color.argb(0x88, 0x00, 0x00, 0xFF), SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.BLUE, 3f))
            }
            else -> null
        }
    }

    // 获取绘制方式
    private fun getCustomDrawPoint(drawer: Drawer): BaseDrawOnTouchListener = object : DrawPointOnTouchListener(mapView.mapHelper) {
        // Each factory below subclasses the helper's listener for its shape and offers every event
        // to the Drawer first. MotionEvent coordinates are truncated to whole screen pixels, so x
        // = 120.7 reaches the drawer as 120.
        override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
            // A true return consumes the event and skips the built-in drawing behaviour; false
            // lets the superclass handle it as usual.
            if (drawer.onTouch(ScreenPoint(motionEvent.x.toInt(), motionEvent.y.toInt())))
                return true
            return super.onTouch(view, motionEvent)
        }
        // Single taps go to onSingleClick rather than onTouch, so the drawer gets taps and raw
        // touches through separate callbacks.
        override fun onSingleTapConfirmed(motionEvent: MotionEvent): Boolean {
            if (drawer.onSingleClick(ScreenPoint(motionEvent.x.toInt(), motionEvent.y.toInt())))
                return true
            return super.onSingleTapConfirmed(motionEvent)
        }
        // Long press returns nothing, so a press the drawer handles simply returns before the
        // default runs.
        override fun onLongPress(motionEvent: MotionEvent) {
            if (drawer.onLongClick(ScreenPoint(motionEvent.x.toInt(), motionEvent.y.toInt())))
                return
            super.onLongPress(motionEvent)
        }
        // Every factory reports TYPE_CUSTOM instead of its shape's own code.
        override fun getDrawType(): Int = DrawHelper.TYPE_CUSTOM
    }
    /**
     * Same delegation as the point factory, built on the multipoint listener.
     */
    private fun getCustomDrawMultiPoint(drawer: Drawer): BaseDrawOnTouchListener = object : DrawMultiPointOnTouchListener(mapView.mapHelper) {
        override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
            if (drawer.onTouch(ScreenPoint(motionEvent.x.toInt(), motionEvent.y.toInt())))
                return true
            return super.onTouch(view, motionEvent)
        }
        override fun onSingleTapConfirmed(motionEvent: MotionEvent): Boolean {
            if (drawer.onSingleClick(ScreenPoint(motionEvent.x.toInt(), motionEvent.y.toInt())))
                return true
            return super.onSingleTapConfirmed(motionEvent)
        }
        override fun onLongPress(motionEvent: MotionEvent) {
            if (drawer.onLongClick(ScreenPoint(motionEvent.x.toInt(), motionEvent.y.toInt())))
                return
            super.onLongPress(motionEvent)
        }
        override fun getDrawType(): Int = DrawHelper.TYPE_CUSTOM
    }
    /**
     * Same delegation, built on the polyline listener.
     */
    private fun getCustomDrawPolyline(drawer: Drawer): BaseDrawOnTouchListener = object : DrawPolylineOnTouchListener(mapView.mapHelper) {
        override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
            if (drawer.onTouch(ScreenPoint(motionEvent.x.toInt(), motionEvent.y.toInt())))
                return true
            return super.onTouch(view, motionEvent)
        }
        override fun onSingleTapConfirmed(motionEvent: MotionEvent): Boolean {
            if (drawer.onSingleClick(ScreenPoint(motionEvent.x.toInt(), motionEvent.y.toInt())))
                return true
            return super.onSingleTapConfirmed(motionEvent)
        }
        override fun onLongPress(motionEvent: MotionEvent) {
            if (drawer.onLongClick(ScreenPoint(motionEvent.x.toInt(), motionEvent.y.toInt())))
                return
            super.onLongPress(motionEvent)
        }
        override fun getDrawType(): Int = DrawHelper.TYPE_CUSTOM
    }
    /**
     * Same delegation, built on the polygon listener.
     */
    private fun getCustomDrawPolygon(drawer: Drawer): BaseDrawOnTouchListener = object : DrawPolygonOnTouchListener(mapView.mapHelper) {
        override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
            if (drawer.onTouch(ScreenPoint(motionEvent.x.toInt(), motionEvent.y.toInt())))
                return true
            return super.onTouch(view, motionEvent)
        }
        override fun onSingleTapConfirmed(motionEvent: MotionEvent): Boolean {
            if (drawer.onSingleClick(ScreenPoint(motionEvent.x.toInt(), motionEvent.y.toInt())))
                return true
            return super.onSingleTapConfirmed(motionEvent)
        }
        override fun onLongPress(motionEvent: MotionEvent) {
            if (drawer.onLongClick(ScreenPoint(motionEvent.x.toInt(), motionEvent.y.toInt())))
                return
            super.onLongPress(motionEvent)
        }
        override fun getDrawType(): Int = DrawHelper.TYPE_CUSTOM
    }

    /**
     * Same delegation, built on the freehand line listener.
     */
    private fun getCustomPaintPolyline(drawer: Drawer): BaseDrawOnTouchListener = object : PaintingLineOnTouchListener(mapView.mapHelper) {
        override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
            if (drawer.onTouch(ScreenPoint(motionEvent.x.toInt(), motionEvent.y.toInt())))
                return true
            return super.onTouch(view, motionEvent)
        }
        override fun onSingleTapConfirmed(motionEvent: MotionEvent): Boolean {
            if (drawer.onSingleClick(ScreenPoint(motionEvent.x.toInt(), motionEvent.y.toInt())))
                return true
            return super.onSingleTapConfirmed(motionEvent)
        }
        override fun onLongPress(motionEvent: MotionEvent) {
            if (drawer.onLongClick(ScreenPoint(motionEvent.x.toInt(), motionEvent.y.toInt())))
                return
            super.onLongPress(motionEvent)
        }
        override fun getDrawType(): Int = DrawHelper.TYPE_CUSTOM
    }

    /**
     * Same delegation, built on the freehand polygon listener.
     */
    private fun getCustomPaintPolygon(drawer: Drawer): BaseDrawOnTouchListener = object : PaintingGonOnTouchListener(mapView.mapHelper) {
        override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
            if (drawer.onTouch(ScreenPoint(motionEvent.x.toInt(), motionEvent.y.toInt())))
                return true
            return super.onTouch(view, motionEvent)
        }
        override fun onSingleTapConfirmed(motionEvent: MotionEvent): Boolean {
            if (drawer.onSingleClick(ScreenPoint(motionEvent.x.toInt(), motionEvent.y.toInt())))
                return true
            return super.onSingleTapConfirmed(motionEvent)
        }
        override fun onLongPress(motionEvent: MotionEvent) {
            if (drawer.onLongClick(ScreenPoint(motionEvent.x.toInt(), motionEvent.y.toInt())))
                return
            super.onLongPress(motionEvent)
        }
        override fun getDrawType(): Int = DrawHelper.TYPE_CUSTOM
    }
}
