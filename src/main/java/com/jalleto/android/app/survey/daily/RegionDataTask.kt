/*
 * Builds a region tree off the main thread from the dictionary's "dict_type_region" entries. Each
 * entry becomes a RegionInfo carrying its id, name, code and parent id, and its other fields are
 * null. A null dict or list gives an empty tree.
 */
package com.jalleto.android.app.survey.daily

import com.jalleto.android.app.land.base.task.RegionInfo
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.map.dict.Dict
import com.jalleto.android.lib.base.adapter.tree.TreeNodeHelper

class RegionDataTask(private val dict: Dict?) : ThreadRunUtils.DoInBackground<Void, Void, TreeNodeHelper<RegionInfo>>() {
    override fun doInBackground(vararg params: Void?): TreeNodeHelper<RegionInfo> {
        return TreeNodeHelper(
                dict?.getDictList("dict_type_region")?.map { info ->
                    RegionInfo(info.dictId, info.dictName, info.dictCode, null, null, info.parentId, null, null, null, null)
                } ?: listOf())
    }
}
