/*
 * Builds a new fixed map Envelope from four hard-coded coordinate values on every call, so callers
 * never share one instance.
 */
package com.jalleto.android.app.land.zhej.patrol.add

import com.jalleto.android.core.base.coord.geometry.Envelope

internal object MapExtentProvider : () -> Envelope {
    override fun invoke(): Envelope {
        return Envelope(
            118.02819799999999,
            31.171412,
            122.536447,
            27.168632
        )
    }
}
