/*
 * Takes a dictionary list, finds the stored land-use code in it through the fragment's
 * queryDictByCode, and then shows, hides or clears the fragment's dependent fields. The entry's
 * description decides the ridge-width field. Its typeLevel decides the second and third land-use
 * nature fields. Phrases in its alias decide the industrial elaboration, planting attribute and
 * land-mark fields, and the mark field also gets one of three option sets from the fragment. All
 * changes go through the fragment's binding, so views change only while that binding is non-null.
 */
package com.jalleto.android.app.survey.year

import android.view.View
import com.jalleto.android.gt.base.map.dict.DictInfo

/**
 * 地类名称别称查询Callback
 */
internal class PatternSpotReport2DictAliasCallback(
    private val fragment: PatternSpotReport2Fragment, private val code: String
) : Function1<List<DictInfo>, Unit> {
    override fun invoke(dictList: List<DictInfo>) {
        val dictInfo = fragment.queryDictByCode(code, dictList)
        // An unknown code hides both land-use nature pairs and returns, leaving every other field
        // as it was.
        if (dictInfo == null) {
            fragment.binding?.fieldLandUseShh2?.visibility = View.GONE
            fragment.binding?.fieldLandUsePctShh2?.visibility = View.GONE
            fragment.binding?.fieldLandUseShh3?.visibility = View.GONE
            fragment.binding?.fieldLandUsePctShh3?.visibility = View.GONE
            return
        }
        // Without a description, nothing further changes, not even the fields driven by the alias.
        val desc: String = dictInfo.description ?: return
        val dictAlias: String? = dictInfo.dictAlias
        // 地类全称
        fragment.binding?.fieldLandUseGb?.setValue(desc)
        /*
                判断地类全称是否包括1001/1002/1003/1004/1006/1009/1101/1107/1107A/1203，当包含时，
                显示田坎宽，反之，隐藏田坎宽；
             */if (desc.contains("1001") || desc.contains("1002") || desc.contains("1003") || desc.contains(
                "1004"
            ) || desc.contains("1006") || desc.contains("1009") || desc.contains("1101") || desc.contains(
                "1107"
            ) || desc.contains("1107A") || desc.contains("1203")
        ) {
            // Any listed code found anywhere in the description shows the field. Unlike the
            // alias-driven fields below, the field's value is not cleared when it is hidden.
            fragment.binding?.fieldLineLandWidth?.visibility = View.VISIBLE
        } else {
            fragment.binding?.fieldLineLandWidth?.visibility = View.GONE
        }
        // 设置用地性质二、三显示隐藏
        if (dictInfo.typeLevel == 2) {
            fragment.binding?.fieldLandUseShh2?.visibility = View.VISIBLE
            fragment.binding?.fieldLandUsePctShh2?.visibility = View.VISIBLE
        } else {
            // Any level other than 2 hides the third pair as well.
            // PatternSpotReport2LandUseShhCallback shows that pair again only while the second
            // pair is visible.
            fragment.binding?.fieldLandUseShh2?.visibility = View.GONE
            fragment.binding?.fieldLandUsePctShh2?.visibility = View.GONE
            fragment.binding?.fieldLandUseShh3?.visibility = View.GONE
            fragment.binding?.fieldLandUsePctShh3?.visibility = View.GONE
        }
        // 工业用地类型
        if (dictAlias != null && dictAlias.contains("工业用地")) {
            fragment.binding?.fieldLandUseElaboration?.visibility = View.VISIBLE
        } else {
            fragment.binding?.fieldLandUseElaboration?.visibility = View.GONE
            // A hidden field is also emptied, so it carries no stale value.
            fragment.binding?.fieldLandUseElaboration?.setValue("")
        }
        // 种植属性
        if (dictAlias != null && (dictAlias.contains("水田") || dictAlias.contains("水浇地") || dictAlias.contains(
                "旱地"
            ))
        ) {
            fragment.binding?.fieldPlantAttr?.visibility = View.VISIBLE
        } else {
            fragment.binding?.fieldPlantAttr?.visibility = View.GONE
            fragment.binding?.fieldPlantAttr?.setValue("")
        }
        // 土地标志
        if (dictAlias != null && dictAlias.contains("设施农用地")) {
            // The first matching phrase wins, so an alias containing several of these phrases gets
            // the first branch's option set.
            fragment.binding?.fieldLandMarkShh?.visibility = View.VISIBLE
            fragment.binding?.fieldLandMarkShh?.setOptions(fragment.optionLandMark1)
        } else if (dictAlias != null && dictAlias.contains("农村宅基地")) {
            fragment.binding?.fieldLandMarkShh?.visibility = View.VISIBLE
            fragment.binding?.fieldLandMarkShh?.setOptions(fragment.optionLandMark2)
        } else if (dictAlias != null && dictAlias.contains("其他林地")) {
            fragment.binding?.fieldLandMarkShh?.visibility = View.VISIBLE
            fragment.binding?.fieldLandMarkShh?.setOptions(fragment.optionLandMark3)
        } else {
            fragment.binding?.fieldLandMarkShh?.visibility = View.GONE
            fragment.binding?.fieldLandMarkShh?.setValue("")
        }
    }
}
