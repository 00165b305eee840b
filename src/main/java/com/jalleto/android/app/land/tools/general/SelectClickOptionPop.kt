/*
 * Maps the name picked in the dropdown back to an option value through getOptionValue. It then
 * updates this menu's entry in the shared filter map and its selected flag before calling the
 * callback.
 */
package com.jalleto.android.app.land.tools.general

import android.text.TextUtils
import com.jalleto.android.app.land.base.task.SelectMenuInfo
import com.jalleto.android.gt.base.system.entity.Option

// 选中空值或“全部”时移除该筛选条件，否则记录所选值
internal class SelectClickOptionPop(private val activity: ToolsGeneralListActivity, private val typeList: List<Option>, private val map: HashMap<String, String>, private val menu: SelectMenuInfo, private val callback: (HashMap<String, String>) -> Unit) : Function1<String?, Unit> {
    override fun invoke(s: String?) {
        val selectType = activity.getOptionValue(s, typeList)
        // Null, an empty value and the literal 全部 all remove the key. For example, picking 全部
        // leaves no entry under menu.code and unmarks the menu.
        if (selectType == null || TextUtils.isEmpty(selectType) || "全部" == selectType) {
            map.remove(menu.code)
            menu.setSelected(false)
        } else {
            map[menu.code] = selectType
            menu.setSelected(true)
        }
        // In both branches the callback receives the same map instance that was just changed.
        callback(map)
    }
}
