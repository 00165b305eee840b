/*
 * Keeps a back-and-forward history of map views, each being an extent and a rotation angle, and
 * lets the user step through it with two buttons. On touch-down it records the current view if
 * none is held yet. On touch-up it pushes the old view onto the back stack and empties the forward
 * stack, but only when the view changed. Prev and next move the current entry between the two
 * stacks and move the map to the chosen view. The touch listener is attached in onCreate and
 * removed in onDestroy, and nothing is recorded while the panel is hidden.
 */
package com.jalleto.android.gt.base.view.map

import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.stack.ArrayListStack
import com.jalleto.android.core.base.util.stack.Stack
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.ViewBaseMapPrevNextBinding
import com.jalleto.android.gt.base.view.MapView

class GlobalPrevNextWidget constructor(
    mapView: MapView,
    private val includeOpe: ViewBaseMapPrevNextBinding
) : GlobalWidget(
    mapView,
    "global_next_prev",
    mapView.context.getString(R.string.base_map_widget_global_prev_next)
) {

    /**
     * Plain class, so its equality is by reference; pushToStack compares the fields itself.
     */
    class ViewDataInfo(var envelope: Envelope, var mapAngle: Double)

    /**
     * View shown now. It stays null until the first touch-down or recorded touch-up on a loaded
     * map, and while it is null prev and next only show a toast.
     */
    private var currentViewData: ViewDataInfo? = null
    /**
     * Top is the most recent earlier view; nextStack holds views left by prev and is emptied
     * whenever a new view is recorded.
     */
    private val prevStack: Stack<ViewDataInfo> = ArrayListStack()
    private val nextStack: Stack<ViewDataInfo> = ArrayListStack()
    // action 0: touch down, 1: touch up
    private val touchListener = { _: Point, action: Int ->
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // Only sets the starting view; after that pushToStack keeps this value current, so
                // later touch-downs leave it alone.
                if (currentViewData == null) {
                    mapView.envelope?.let {
                        currentViewData = ViewDataInfo(it, mapView.mapAngle)
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                pushToStack()
            }

            else -> {}
        }
        false
    }

    init {
        // Starts hidden; pushToStack returns early while the panel is GONE, so history begins only
        // after setVisible(true).
        includeOpe.root.visibility = View.GONE
    }

    override fun getType(): Type
        = Type.NONE

    override fun setVisible(visible: Boolean) {
        includeOpe.root.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onCreate() {
        mapView.addOnMapTouchClickListener(touchListener)
    }

    override fun onDestroy() {
        mapView.removeOnMapTouchClickListener(touchListener)
    }

    public override fun onClear() {
        mapView.mapAngle
    }

    override fun initWidget() {
        start()
        //前一视图
        includeOpe.layoutOpePrev.setOnClickListener {
            if (!mapView.isLoaded) {
                return@setOnClickListener
            }
            prev()
        }
        //下一视图
        includeOpe.layoutOpeNext.setOnClickListener {
            if (!mapView.isLoaded) {
                return@setOnClickListener
            }
            next()
        }
    }

    /**
     * 压入堆栈
     */
    private fun pushToStack() {
        if (!mapView.isLoaded) {
            return
        }
        if (includeOpe.root.visibility == View.GONE) {
            return
        }
        mapView.envelope?.let { envelope ->
            val mapAngle = mapView.mapAngle
            currentViewData?.let { data ->
                if (isEnvelopeEquals(data.envelope, envelope) && mapAngle == data.mapAngle) {
                    return  //如果范围与角度都相等，则不做记录
                }
                // Order matters: the old view goes back, any redo path is dropped, then the new
                // view becomes current.
                prevStack.push(data)
                nextStack.clear()
                currentViewData = ViewDataInfo(envelope, mapAngle)
            } ?: run {
                // First recorded view is only a baseline, so nothing is pushed.
                currentViewData = ViewDataInfo(envelope, mapAngle)
            }
        }
    }

    /**
     * 前一视图
     */
    private fun prev() {
        currentViewData?.let { current ->
            if (!prevStack.isEmpty()) {
                // Example: after views A, B, C the back stack is [A, B] and the current view is C;
                // prev leaves [A], forward [C], current B.
                val data = prevStack.pop()
                nextStack.push(current)
                this@GlobalPrevNextWidget.currentViewData = data
                zoomToViewData(data)
                return
            }
        }
        // Reached when there is no current view or the back stack is empty.
        ToastUtils.showShortToast(context, R.string.base_map_hint_ope_no_prev)
    }

    /**
     * 下一视图
     */
    private fun next() {
        currentViewData?.let { current ->
            if (!nextStack.isEmpty()) {
                val data = nextStack.pop()
                prevStack.push(current)
                this@GlobalPrevNextWidget.currentViewData = data
                zoomToViewData(data)
                return
            }
        }
        ToastUtils.showShortToast(context, R.string.base_map_hint_ope_no_next)
    }

    /**
     * 缩放到视图
     */
    private fun zoomToViewData(info: ViewDataInfo) {
        // Padding is 0.0, and the saved angle is applied in the block passed with the extent
        // rather than before the move.
        mapView.tools?.centerAndPaddingAt(info.envelope, 0.0) {
            mapView.mapAngle = info.mapAngle
        }
    }

    /**
     * 范围类别是否相等
     */
    private fun isEnvelopeEquals(e1: Envelope, e2: Envelope): Boolean {
        // Compares the four bounds exactly, with no tolerance.
        return (e1.minx == e2.minx && e1.miny == e2.miny && e1.maxx == e2.maxx && e1.maxy == e2.maxy)
    }
}
