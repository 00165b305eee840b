/*
 * Supplies the bounding envelope of the application's region geometry, read afresh from
 * AppApplication on every call.
 */
package com.jalleto.android.app.land.zhej.patrol.upload

import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.core.base.coord.geometry.Envelope

/**
 * 行政区范围
 */
object RegionEnvelopeProvider : () -> Envelope {
    override fun invoke(): Envelope {
        return AppApplication.getRegionGeometry().envelope
    }
}
