package com.jalleto.android.app.land.base.task

import android.content.Context
import com.jalleto.android.gt.base.pop.RegionSelectTopPopup

/**
 * 行政区选择弹框：按行政区编码选中并回调编码的区域选择弹框（RegionSelectTopPopup）
 * <p>
 * Nothing is reported when the picker holds no region.
 */
@Suppress("FunctionName")
fun PopRegionSelect(
    context: Context,
    regionList: List<RegionOptionInfo>,
    selectCode: String?,
    callback: (selectCode: String) -> Unit
): RegionSelectTopPopup = RegionSelectTopPopup(
    context,
    regionList,
    selectCode?.let { RegionOptionInfo.getRegionByCode(regionList, it) }
) { info -> info?.let { callback(it.regionCode) } }
