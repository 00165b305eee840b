/*
 * Sets the visibility of the level-3 land-use field and its percentage field from a second
 * dictionary lookup. They show only when the matched entry has typeLevel 2 and the level-2 field
 * is already visible. This depends on LandUseDictCallback having set that field before this runs.
 * With no match, nothing changes.
 */
package com.jalleto.android.app.survey.daily

import android.view.View
import com.jalleto.android.gt.base.map.dict.DictInfo

class LandUseLevelCallback(
        private val fragment: DailySpotReport2Fragment,
        private val code: String) : Function1<List<DictInfo>, Unit> {
    override fun invoke(infoList: List<DictInfo>) {
        val info = fragment.queryDictByCode(code, infoList) ?: return
        when (info.typeLevel) {
            2 -> if (fragment.binding?.fieldLandUseShh2?.visibility == View.VISIBLE) {
                fragment.binding?.fieldLandUseShh3?.visibility = View.VISIBLE
                fragment.binding?.fieldLandUsePctShh3?.visibility = View.VISIBLE
            } else {
                fragment.binding?.fieldLandUseShh3?.visibility = View.GONE
                fragment.binding?.fieldLandUsePctShh3?.visibility = View.GONE
            }
            else -> {
                fragment.binding?.fieldLandUseShh3?.visibility = View.GONE
                fragment.binding?.fieldLandUsePctShh3?.visibility = View.GONE
            }
        }
    }
}
