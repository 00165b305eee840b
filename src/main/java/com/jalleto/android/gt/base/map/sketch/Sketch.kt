/*
 * Abstract drawing controller: a caller starts drawing with a Drawer or a DrawType, plus an
 * optional starting geometry and Render, then adds points and anchors, steps back or forward, and
 * finally stops or clears. Subclasses report changes through two listeners stored here, one for
 * drawing status and one for the current geometry.
 */
package com.jalleto.android.gt.base.map.sketch

import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Point

/**
 * Sketch 绘图基类
 *
 * @property statusCallback (Boolean, Boolean) -> Unit?  第一个标记： 是否点要素, 第二个标记等于true表示 可点击添加按钮 (点要素无点击添加按钮)
 */
abstract class Sketch {
    /**
     * Holds the listener given to setStatusChangedCallback; passing null there removes it, so
     * subclasses must allow it to be absent.
     */
    protected var statusCallback: ((Boolean, Boolean) -> Unit)? = null
    /**
     * Holds the listener given to setGeometryChangedCallback; null when none is set, so subclasses
     * must allow it to be absent.
     */
    protected var geometryCallback: ((Geometry) -> Unit)? = null

    /**
     * 设置状态变化回调
     */
    fun setStatusChangedCallback(callback: ((Boolean, Boolean) -> Unit)?) {
        this.statusCallback = callback
    }

    /**
     * 设置几何变化回调
     */
    fun setGeometryChangedCallback(callback: ((Geometry) -> Unit)?) {
        this.geometryCallback = callback
    }

    /**
     * 是否正在绘制
     */
    abstract fun isDraw(): Boolean

    /**
     * 获取绘制结果
     */
    abstract val result: Geometry?

    /**
     * 获取绘制几何数据 (区分是否正在绘制，正在绘制将获取缓存图形，未绘制将获取历史图形)
     */
    abstract val geometry: Geometry?

    /**
     * 开始绘制
     */
    abstract fun startDraw(drawer: Drawer, geometry: Geometry? = null, render: Render? = null)

    /**
     * 开始绘制
     */
    abstract fun startDraw(type: DrawType, geometry: Geometry? = null, render: Render? = null)

    /**
     * 停止绘制
     */
    abstract fun stopDraw()

    /**
     * 清除绘制
     */
    abstract fun clearDraw()

    /**
     * 是否点击添加
     */
    abstract fun setClickAdd(clickAdd: Boolean)

    /**
     * 设置手绘时是否默认绘制
     */
    abstract fun setPaintingDefaultDraw(defaultDraw: Boolean)

    /**
     * 设置几何数据
     *
     * @param geometry 几何数据
     */
    abstract fun setGeometry(geometry: Geometry?)

    /**
     * 设置是否可编辑图
     */
    abstract fun setMovable(movable: Boolean)

    /**
     * 设置下一次绘图更新都是另一条记录
     */
    abstract fun newPart()

    /**
     * 绘制一个关键点
     */
    abstract fun addPoint(point: Point, isCheckLast: Boolean = true)

    /**
     * 绘制最后一个关键点
     */
    abstract fun drawAnchor(point: Point)

    /**
     * 返回上一步
     */
    abstract fun goBack()

    /**
     * 到下一步
     */
    abstract fun goNext()
}
