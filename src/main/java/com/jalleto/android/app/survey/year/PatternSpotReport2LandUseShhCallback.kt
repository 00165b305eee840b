/*
 * Finds the code in the dictionary list through the fragment's queryDictByCode. It shows the third
 * land-use nature field and its percentage only when the entry's typeLevel is 2 and the second
 * field is already visible. Its outcome therefore depends on the visibility that
 * PatternSpotReport2DictAliasCallback sets on the second field.
 */
package com.jalleto.android.app.survey.year

import android.view.View
import com.jalleto.android.gt.base.map.dict.DictInfo

/**
 * 用地性质查询Callback,根据用地性质二的显示状态决定用地性质三是否显示
 */
internal class PatternSpotReport2LandUseShhCallback(
    private val fragment: PatternSpotReport2Fragment,
    private val code: String
) : Function1<List<DictInfo>, Unit> {
    override fun invoke(dictList: List<DictInfo>) {
        val dictInfo = fragment.queryDictByCode(code, dictList)
        // An unknown code leaves both fields as they were.
        if (dictInfo == null) {
            return
        }
        if (dictInfo.typeLevel == 2) {
            if (fragment.binding?.fieldLandUseShh2?.visibility == View.VISIBLE) {
                // 用地性质2显示时，用地性质3才能显示
                fragment.binding?.fieldLandUseShh3?.visibility = View.VISIBLE
                fragment.binding?.fieldLandUsePctShh3?.visibility = View.VISIBLE
            } else {
                fragment.binding?.fieldLandUseShh3?.visibility = View.GONE
                fragment.binding?.fieldLandUsePctShh3?.visibility = View.GONE
            }
        } else {
            fragment.binding?.fieldLandUseShh3?.visibility = View.GONE
            fragment.binding?.fieldLandUsePctShh3?.visibility = View.GONE
        }
    }
}
