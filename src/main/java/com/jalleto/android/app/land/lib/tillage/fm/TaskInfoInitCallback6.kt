/*
 * A callback that accepts a MultimediaAnnexInfo and does nothing with it.
 */
package com.jalleto.android.app.land.lib.tillage.fm

import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo

object TaskInfoInitCallback6 :
    (MultimediaAnnexInfo) -> Unit {
    override fun invoke(info: MultimediaAnnexInfo) {
    }
}
