/*
 * Applies a region pick to the filter map under the fixed key area and sets the menu's selected
 * flag to match.
 */
package com.jalleto.android.app.land.tools.general

import android.text.TextUtils
import com.jalleto.android.app.land.base.task.SelectMenuInfo
import com.jalleto.android.app.pop.RegionInfo
import kotlin.jvm.functions.Function1

// 未选区域或选中省级区划时移除区域筛选条件
internal class SelectClickRegionPop(private val map: HashMap<String, String>, private val menu: SelectMenuInfo, private val callback: (HashMap<String, String>) -> Unit) : Function1<RegionInfo?, Unit> {
    override fun invoke(info: RegionInfo?) {
        // A null pick, an empty region code, or the code 330000 removes area and unmarks the menu.
        // Any other code is stored as the filter value.
        if (info == null || TextUtils.isEmpty(info.getRegionCode()) || "330000" == info.getRegionCode()) {
            map.remove("area")
            menu.setSelected(false)
        } else {
            map["area"] = info.getRegionCode()
            menu.setSelected(true)
        }
        // In both branches the callback receives the changed map itself.
        callback(map)
    }
}
