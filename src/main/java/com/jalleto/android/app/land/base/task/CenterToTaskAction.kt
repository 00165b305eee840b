/*
 * A private singleton function object of type () -> Unit, callable wherever such a callback is
 * expected.
 */
package com.jalleto.android.app.land.base.task

/**
 * 跳转到任务的地图中心点
 * <p>
 */

private object CenterToTaskAction : () -> Unit {
    override fun invoke() {
    }
}
