/*
 * A no-argument callable that asks the activity to center the map and draw its features.
 */
package com.jalleto.android.app.land.base.task

/**************************************
 * Purpose: 初始化地图，居中并绘制地块信息
 ***************************************/
internal class InitMapViewAction(private val activity: BaseTaskDetailActivity<*>) : () -> Unit {
    override fun invoke() {
        activity.centerAndDrawFeature()
    }

}
