/*
 * Detail fragment for level 0. It is editable only when its host is a running
 * NonFarmDetailActivity3, the info status isn't 1, and the user's GD_FNH level equals 0. Like the
 * level 2 fragment, it shows countryRecord.
 */
package com.jalleto.android.app.land.zhej.task.farm3

import com.jalleto.android.app.land.base.bean.ModelInfo

class NonFarmDetail3Fragment3 : BaseNonFarmDetailFragment3() {

    override val level: Int get() {
        return 0
    }

    override val isCanEditable: Boolean get() {
        val activity = activity as? NonFarmDetailActivity3
            ?: return false
        if (activity.isFinishing) {
            return false
        }
        // A null info falls through to the level check. A null user compares null with 0 and
        // yields false.
        val isCanEditable = if (activity.info?.status == 1) {
            false
        } else {
            user?.getUserLevel(ModelInfo.GD_FNH) == level
        }
        return isCanEditable
    }

    override val currentData: NonFarmRecordInfo3? get() {
        val activity = activity as? NonFarmDetailActivity3
            ?: return null
        if (activity.isFinishing) {
            return null
        }
        return activity.countryRecord
    }

}
