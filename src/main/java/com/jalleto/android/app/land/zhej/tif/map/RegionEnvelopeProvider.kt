/*
 * Returns the envelope of the application's region geometry, read fresh on each call.
 */
package com.jalleto.android.app.land.zhej.tif.map

import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.core.base.coord.geometry.Envelope

object RegionEnvelopeProvider : () -> Envelope {
    override fun invoke(): Envelope {
        return AppApplication.getRegionGeometry().envelope
    }
}
