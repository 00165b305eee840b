/*
 * Turns a loaded option list into a dropdown of option names and shows it below the given view.
 * The entry stored under this menu's code is preselected. The user's pick goes to
 * SelectClickOptionPop, which updates the shared filter map and calls the callback.
 */
package com.jalleto.android.app.land.tools.general

import android.view.View
import com.jalleto.android.app.land.base.task.PopTaskContentSelect
import com.jalleto.android.app.land.base.task.SelectMenuInfo
import com.jalleto.android.gt.base.system.entity.Option
import kotlin.jvm.functions.Function1

// 以选项名称弹出下拉框，未选过时默认第一项
internal class SelectClickOptionList (private val view: View, private val activity: ToolsGeneralListActivity, private val map: HashMap<String, String>, private val menu: SelectMenuInfo, private val callback: (HashMap<String, String>) -> Unit) : Function1<List<Option>, Unit> {
    override fun invoke(typeList: List<Option>) {
        // An empty list shows no popup at all, which also keeps keyList[0] below from being read
        // on an empty list.
        if (typeList.isEmpty()) return
        val keyList = ArrayList<String>()
        for (type in typeList) {
            keyList.add(type.name)
        }
        var selectContent = activity.getOptionAlias(map[menu.code], typeList)
        // When getOptionAlias returns null, the first name is preselected. For options named A and
        // B, that is A.
        if (selectContent == null) selectContent = keyList[0]
        PopTaskContentSelect(view, keyList, selectContent,
            SelectClickOptionPop(activity, typeList, map, menu, callback)).showAsDropDown(view)
    }
}
