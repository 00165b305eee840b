/*
 * Handles a task sub-type choice: it stores the option on the activity in every case, toggles the
 * tvShow selected state, updates the "taskSubType" entry in the shared map, then passes that same
 * map to the callback.
 */
package com.jalleto.android.app.survey.year

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.jalleto.android.app.survey.R
import com.jalleto.android.gt.base.system.entity.Option

/**
 * 描述: 任务子类型
 */
internal class OptionSelectAction(
    private val view: View,
    private val activity: YearChangeListActivity,
    private val map: HashMap<String, String>,
    private val callback: (HashMap<String, String>) -> Unit
) : (Option?) -> Unit {
    override fun invoke(it: Option?) =
        view.findViewById<TextView>(R.id.tvShow)!!.apply {
            // A null option or a value that is empty or "无" removes the key; any other value, such
            // as "A", is stored as is.
            if (it == null || TextUtils.isEmpty(it.value) || it.value == "无") {
                activity.selectOption = it
                isSelected = false
                map.remove("taskSubType")
            } else {
                activity.selectOption = it
                isSelected = true
                map["taskSubType"] = it.value
            }
        }.run { callback(map) }
}
