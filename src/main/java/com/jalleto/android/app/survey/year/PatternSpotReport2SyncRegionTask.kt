/*
 * Turns the dictionary's region entries into RegionInfo items and wraps them in a TreeNodeHelper,
 * doing the work in the background step of ThreadRunUtils.DoInBackground.
 */
package com.jalleto.android.app.survey.year

import com.jalleto.android.app.land.base.task.RegionInfo
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.map.dict.Dict
import com.jalleto.android.gt.base.map.dict.DictInfo
import com.jalleto.android.lib.base.adapter.tree.TreeNodeHelper

// 同步区域信息
class PatternSpotReport2SyncRegionTask(private val mDict: Dict?) :
    ThreadRunUtils.DoInBackground<Void?, Void, TreeNodeHelper<RegionInfo>>() {
    override fun doInBackground(vararg voids: Void?): TreeNodeHelper<RegionInfo> {
        // A null dictionary, or a null list from it, yields a helper built from an empty list.
        val dictList: List<DictInfo> = mDict?.getDictList("dict_type_region") ?: emptyList()
        val list: MutableList<RegionInfo> = ArrayList()
        for (dictInfo in dictList) {
            // Only id, name, code and parent id are copied from each entry; the other six
            // constructor arguments are null.
            list.add(
                RegionInfo(
                    dictInfo.dictId,
                    dictInfo.dictName,
                    dictInfo.dictCode,
                    null,
                    null,
                    dictInfo.parentId,
                    null,
                    null,
                    null,
                    null
                )
            )
        }
        return TreeNodeHelper(list)
    }
}
