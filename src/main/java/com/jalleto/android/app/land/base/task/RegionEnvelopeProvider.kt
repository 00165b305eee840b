/*
 * Supplies, as a () -> Envelope callback, the bounding envelope of the region geometry from
 * AppApplication, fetched again on each call.
 */
package com.jalleto.android.app.land.base.task

import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.core.base.coord.geometry.Envelope

/**
 * 获取区域范围的回调
 * <p>
 */

private object RegionEnvelopeProvider : () -> Envelope {
    override fun invoke(): Envelope {
        return AppApplication.getRegionGeometry().envelope
    }
}
