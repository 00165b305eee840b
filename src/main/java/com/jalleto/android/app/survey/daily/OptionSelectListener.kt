/*
 * Handles a sub-type option pick. It stores the option on the activity and sets the anchor's
 * tvShow selected state. It then adds or removes the taskSubType entry in the shared filter map
 * and hands that same map to the callback.
 */
package com.jalleto.android.app.survey.daily

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.jalleto.android.app.survey.R
import com.jalleto.android.gt.base.system.entity.Option

class OptionSelectListener(
    private val anchor: View,
    private val activity: DailyChangeListActivity,
    private val map: HashMap<String, String>,
    private val callback: (HashMap<String, String>) -> Unit,
) :
    (Option?) -> Unit {
    override fun invoke(option: Option?) {
        // The anchor must contain a tvShow TextView, or the non-null assertion throws.
        val tvShow = anchor.findViewById<TextView>(R.id.tvShow)!!
        // A null option, an empty value or "无" clears the filter and deselects the label, yet the
        // option is still stored, even when null.
        if (option == null || TextUtils.isEmpty(option.value) || "无" == option.value) {
            activity.selectOption = option
            tvShow.isSelected = false
            map.remove("taskSubType")
        } else {
            activity.selectOption = option
            tvShow.isSelected = true
            map["taskSubType"] = option.value
        }
        // The callback gets the same map instance, so it sees every earlier filter entry as well.
        callback(map)
    }
}
