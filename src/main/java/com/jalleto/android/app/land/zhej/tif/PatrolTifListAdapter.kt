/*
 * Binds each task in showList to a list-item view, showing its code, address, batch label and
 * receive time, and sending taps on the location, feedback, navigation and history controls to
 * clickItem with an OpeType. The distance to the task's patches is worked out off the bind call:
 * onBindViewHolder tags the distance TextView with the task, then measureAndShowDistance merges
 * the polygons, asks the Tools from getTools for a WGS-84 center and distance, and writes the text
 * back only if the view still carries that same tag. The GPS singleton is read again at each bind.
 */
package com.jalleto.android.app.land.zhej.tif

import android.content.Context
import android.location.Location
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalleto.android.app.land.lib.image.databinding.FragmentPatrolTifListItem2Binding
import com.jalleto.android.core.base.coord.geometry.MultiPoint
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.gt.base.map.tools.SpatialReference
import com.jalleto.android.gt.base.map.tools.Tools

import java.text.DecimalFormat

/**
 * 图斑列表
 */
class PatrolTifListAdapter(
    var context: Context,

    var getTools: () -> Tools?, var showList: List<TifTaskInfo>,
    // 事件
    var clickItem: (opeType: OpeType, taskInfo: TifTaskInfo) -> Unit
) : RecyclerView.Adapter<PatrolTifListAdapter.Holder>() {
    /**
     * Keeps at most one decimal place, so 1234.56 / 1000 shows as "1.2" and 850.0 shows as "850".
     */
    private val df: DecimalFormat = DecimalFormat("0.#")
    /**
     * Pads the batch number to two digits, so batch 3 becomes "03".
     */
    private val df2 = DecimalFormat("00")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            FragmentPatrolTifListItem2Binding.inflate(
                LayoutInflater.from(
                    context
                ), parent, false
            )
        )
    }

    /**
     * The tag is set before the background work starts, so a recycled view shows only the result
     * for the task it was last bound to.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        // 数据
        val info = showList[position]
        // 当前位置
        val gpsPoint: Location? = gpsLocation.gpsPoint
        // 图斑多边形（可能有多个）
        val polygonList = info.getPolygonList()

        // 计算并显示当前位置到图斑（中心）的距离（异步，防卡顿）
        // 可能会多次设置（非同一目标）
        holder.binding.tvDistance.tag = info
        // 本地有位置，且获取到图斑
        if (gpsPoint != null && polygonList.isNotEmpty()) {
            // 计算距离并显示
            measureAndShowDistance(
                holder.binding.tvDistance,
                info,
                gpsPoint.longitude,
                gpsPoint.latitude
            )
        } else {
            // Empty placeholder when there is no GPS fix or the task has no polygons.
            holder.binding.tvDistance.text = Html.fromHtml("距您：<font color= #010910></font>")
        }
        // The three name fields are joined with no separator; a null field is added as the text
        // "null".
        holder.binding.tvAddress.text = Html.fromHtml(
                "项目位置：<font color= #010910>"
            + info.sqsmc
            + info.xsqmc
            + info.xzmc
            + "</font>"
        )


        holder.binding.tvTitle.text =Html.fromHtml( "图斑编号：<font color= #010910>${info.bsm}</font>")

        holder.binding.tvType.visibility = View.GONE
        // With fileYear 2023, fileQuarter 2 and batch 3, the label reads "2023S203".
        holder.binding.tvLot.text =
            Html.fromHtml("图斑批次：<font color= #010910>" + info.fileYear + "S" + info.fileQuarter + df2.format(info.batch) + "</font>")
        // A null result from DateUtils is shown as an empty value instead of failing.
        holder.binding.tvTime.text =
            Html.fromHtml("接收时间：<font color= #010910>" + (DateUtils.getStringByFormat(
                info.uploadTime,
                "yyyy-MM-dd HH:mm:ss"
            ) ?: "") + "</font>")
        // The history entry is hidden only when fbSize is exactly zero.
        if (info.fbSize == 0) {
            holder.binding.layoutHistory.visibility = View.GONE
        } else {
            holder.binding.layoutHistory.visibility = View.VISIBLE
        }
        // Each listener captures the info bound here, and rebinding replaces it, so a recycled row
        // reports its current task.
        holder.binding.imgLocation.setOnClickListener {
            clickItem.invoke(
                OpeType.LOCATION,
                info
            )
        }
        holder.binding.layoutFeedback.setOnClickListener {
            clickItem.invoke(
                OpeType.FEEDBACK,
                info
            )
        }
        holder.binding.layoutNavigation.setOnClickListener {
            clickItem.invoke(
                OpeType.NAVIGATION,
                info
            )
        }
        holder.binding.layoutHistory.setOnClickListener {
            clickItem.invoke(
                OpeType.HISTORY,
                info
            )
        }
    }

    override fun getItemCount(): Int {
        return showList.size
    }

    /**
     * Initialised when the adapter is built, because context is a constructor parameter.
     */
    private val gpsLocation: GpsLocation = GpsLocation.getInstance(context)

    /**
     * 异步计算并显示距离
     */
    private fun measureAndShowDistance(
        tvShow: TextView,
        info: TifTaskInfo,
        longitude: Double,
        latitude: Double
    ) {
        // The first object computes the HTML string, the lambda applies it, and the last lambda
        // only prints any exception.
        ThreadRunUtils.doInThread(
            object :
                ThreadRunUtils.DoInBackground<Void?, Void?, String?>() {
                override fun doInBackground(vararg params: Void?): String {
                    // 当前位置
                    if (longitude != 0.0 && latitude != 0.0) {
                        // 图斑多边形（可能有多个）
                        val polygonAll: MutableList<MultiPoint> = ArrayList()
                        val polygonList = info.getPolygonList()
                        // Sub-polygons from every polygon are flattened into one Polygon, so the
                        // center is taken over the whole combined shape and not per polygon.
                        for (polygon in polygonList) {
                            // 可能有多子面，需要计算所有子面的中心
                            polygonAll.addAll(polygon.multiPointList)
                        }
                        // The polygons are fetched again here, so an empty list at this point
                        // still gives the placeholder.
                        if (polygonList.isEmpty()) {
                            return ""
                        }
                        // If getTools returns null or no center can be found, the empty string
                        // leads to the placeholder.
                        val tools = getTools.invoke() ?: return ""
                        // 合并所有图斑多边形，计算中心点
                        val center = tools.center(
                            Polygon(polygonAll),
                            SpatialReference.WGS_84
                        ) ?: return ""
                        // 所在位置到图斑的距离
                        val distance: Double =
                            tools.distance(Point(longitude, latitude), center, SpatialReference.WGS_84)
                        // A distance strictly above 1000 is divided by 1000 and shown as 公里 (1500
                        // gives "1.5 公里"), while exactly 1000 is shown as "1000 米".
                        return if (distance > 1000) { // km
                            "距您：" + "<font color= #010910>" + df.format(distance / 1000) + " 公里</font>"
                        } else { // m
                            "距您：" + "<font color= #010910>" + df.format(distance) + " 米</font>"
                        }
                    }
                    return ""
                }
            },
            { str ->
                // 防止显示错位置
                if (tvShow.tag == info) {
                    // Runs only if the view's tag is still this info; otherwise the view has been
                    // rebound and the result is dropped.
                    tvShow.text =
                        if (TextUtils.isEmpty(str)) Html.fromHtml("距您：<font color= #010910></font>") else Html.fromHtml(
                            str
                        )
                }
            }
        ) { e -> e.printStackTrace() }
    }

    /**
     * Keeps the generated binding so onBindViewHolder can reach the item views directly.
     */
    class Holder(var binding: FragmentPatrolTifListItem2Binding) : RecyclerView.ViewHolder(
        binding.root
    )
}
