/*
 * Detail fragment for level 2. It is editable only when its host is a running
 * NonFarmDetailActivity3, the info status isn't 1, and the user's GD_FNH level equals 2. It shows
 * the activity's countryRecord.
 */
package com.jalleto.android.app.land.zhej.task.farm3

import com.jalleto.android.app.land.base.bean.ModelInfo

class NonFarmDetail3Fragment1 : BaseNonFarmDetailFragment3() {

    override val level: Int get() {
        return 2
    }

    override val isCanEditable: Boolean get() {
        val activity = activity as? NonFarmDetailActivity3
            ?: return false
        if (activity.isFinishing) {
            return false
        }
        // Status 1 locks editing for every user. A null info skips the lock and falls through to
        // the level check, and a null user never matches.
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
