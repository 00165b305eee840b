/*
 * Updates the fragment's land-use form after a dictionary list arrives. It matches the stored code
 * against that list with the fragment's queryDictByCode, writes the matched description into the
 * land-use field, then shows or hides the width, level-2, level-3, elaboration, plant-attribute
 * and land-mark fields. The description decides the width field, typeLevel the level fields and
 * the alias the rest. Every access goes through the fragment's nullable binding, so nothing
 * changes once it is null. Many hidden fields are also emptied with setValue("") so their old
 * values do not stay behind.
 */
package com.jalleto.android.app.survey.daily

import android.view.View
import com.jalleto.android.gt.base.map.dict.DictInfo

class LandUseDictCallback(
        private val fragment: DailySpotReport2Fragment,
        private val code: String) : Function1<List<DictInfo>, Unit> {
    override fun invoke(infoList: List<DictInfo>) {
        val info = fragment.queryDictByCode(code, infoList)
        // With no match, only the level-2 and level-3 fields and their percentage fields are
        // hidden; every other field keeps its state.
        if (info == null) {
            fragment.binding?.fieldLandUseShh2?.visibility = View.GONE
            fragment.binding?.fieldLandUsePctShh2?.visibility = View.GONE
            fragment.binding?.fieldLandUseShh3?.visibility = View.GONE
            fragment.binding?.fieldLandUsePctShh3?.visibility = View.GONE
            return
        }
        // A match without a description returns before any field is touched.
        val dictName = info.description ?: return
        val dictAlias = info.dictAlias
        fragment.binding?.fieldLandUseGb?.setValue(dictName)
        // These are substring tests, so a description such as "1203 ..." shows the width field.
        if (dictName.contains("1001") || dictName.contains("1002") || dictName.contains("1003") || dictName.contains("1004") || dictName.contains("1006")
                || dictName.contains("1009") || dictName.contains("1101") || dictName.contains("1107") || dictName.contains("1107A") || dictName.contains("1203")
        ) {
            fragment.binding?.fieldLineLandWidth?.visibility = View.VISIBLE
        } else {
            fragment.binding?.fieldLineLandWidth?.visibility = View.GONE
        }
        // Level 2 shows only the level-2 fields and leaves level 3 to LandUseLevelCallback; any
        // other level hides both levels.
        when (info.typeLevel) {
            2 -> {
                fragment.binding?.fieldLandUseShh2?.visibility = View.VISIBLE
                fragment.binding?.fieldLandUsePctShh2?.visibility = View.VISIBLE
            }
            else -> {
                fragment.binding?.fieldLandUseShh2?.visibility = View.GONE
                fragment.binding?.fieldLandUsePctShh2?.visibility = View.GONE
                fragment.binding?.fieldLandUseShh3?.visibility = View.GONE
                fragment.binding?.fieldLandUsePctShh3?.visibility = View.GONE
            }
        }
        // A null alias gives null here, which fails "== true" and falls to the hiding branch.
        if (dictAlias?.contains("工业用地") == true) {
            fragment.binding?.fieldLandUseElaboration?.visibility = View.VISIBLE
        } else {
            fragment.binding?.fieldLandUseElaboration?.visibility = View.GONE
            fragment.binding?.fieldLandUseElaboration?.setValue("")
        }
        if (dictAlias?.contains("水田") == true || dictAlias?.contains("水浇地") == true || dictAlias?.contains("旱地") == true) {
            fragment.binding?.fieldPlantAttr?.visibility = View.VISIBLE
        } else {
            fragment.binding?.fieldPlantAttr?.visibility = View.GONE
            fragment.binding?.fieldPlantAttr?.setValue("")
        }
        when {
            dictAlias?.contains("设施农用地") == true -> {
                fragment.binding?.fieldLandMarkShh?.visibility = View.VISIBLE
                fragment.binding?.fieldLandMarkShh?.setOptions(fragment.optionLandMark1)
            }
            dictAlias?.contains("农村宅基地") == true -> {
                fragment.binding?.fieldLandMarkShh?.visibility = View.VISIBLE
                fragment.binding?.fieldLandMarkShh?.setOptions(fragment.optionLandMark2)
            }
            dictAlias?.contains("其他林地") == true -> {
                fragment.binding?.fieldLandMarkShh?.visibility = View.VISIBLE
                fragment.binding?.fieldLandMarkShh?.setOptions(fragment.optionLandMark3)
            }
            else -> {
                fragment.binding?.fieldLandMarkShh?.visibility = View.GONE
                fragment.binding?.fieldLandMarkShh?.setValue("")
            }
        }
    }
}
