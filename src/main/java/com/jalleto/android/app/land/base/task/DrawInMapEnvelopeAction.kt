/*
 * Wraps a task geometry in a () -> Unit callback; invoking it casts the geometry to a Point and
 * asks for its envelope.
 */
package com.jalleto.android.app.land.base.task

import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Point

/**
 * 绘制任务的目标
 * <p>
 */

private class DrawInMapEnvelopeAction(private val taskGeometry: Geometry?) : () -> Unit {
    override fun invoke() {
        (taskGeometry as Point).getEnvelope()
    }
}
