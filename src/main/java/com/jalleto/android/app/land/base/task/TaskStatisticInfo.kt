/*
 * Groups TaskCenterInfo entries under xdm and xmc, with a count and a center point for map
 * display. The count is either set explicitly or taken from the list size. The center is either
 * set explicitly or computed once from the entries' centers and cached. compareTo orders larger
 * counts first, so sorting gives descending counts.
 */
package com.jalleto.android.app.land.base.task

import com.jalleto.android.core.base.coord.geometry.MultiPoint
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.gt.base.map.tools.Tools
import com.jalleto.android.gt.base.map.utils.GeometryUtils

/**
 * 统计的数据
 * <p>
 */
public class TaskStatisticInfo (var xdm: String?, var xmc: String?, var dataList: ArrayList<TaskCenterInfo> = arrayListOf()):Comparable<TaskStatisticInfo>{
    /**
     * An explicit count, where 0 means fall back to the dataList size.
     */
    private var number = 0
    val count: Int
        get() = if (number == 0) dataList.size else number

    private var center: Point? = null

    fun setCenter(center: Point?) {
        this.center = center
    }

    fun setNumber(number: Int) {
        this.number = number
    }

    /**
     * Returns the set or cached center if there is one. Otherwise it collects each entry's
     * non-null center into one MultiPoint and centers a Polygon built on it. The result is cached
     * for later calls.
     */
    fun getCenter(tools: Tools?): Point? {
        if (center != null) {
            return center
        }
        if (dataList.isEmpty()) {
            return null
        }
        val multiPoint = MultiPoint()
        dataList.forEach {
            val center = it.getCenter()
            if (center != null) {
                multiPoint.addPoint(center)
            }
        }
        // A null tools, or a null result from it, falls through to GeometryUtils.
        center = tools?.center(Polygon(arrayListOf(multiPoint)))
        if (center != null) {
            return center
        }

        center = GeometryUtils.center(Polygon(arrayListOf(multiPoint)))
        return center
    }

    /**
     * 降序排列
     */
    override fun compareTo(other: TaskStatisticInfo) = other.count - this.count
}
