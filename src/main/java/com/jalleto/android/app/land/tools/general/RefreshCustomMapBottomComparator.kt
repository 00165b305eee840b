package com.jalleto.android.app.land.tools.general

import com.jalleto.android.app.land.tools.general.entity.FieldInfo
import kotlin.comparisons.compareValues

// 按是否为标题排序，非标题字段在前
class RefreshCustomMapBottomComparator<T> : Comparator<FieldInfo> {
    /**
     * Compares the isTitle values with Boolean ordering, where false sorts before true, so a field
     * with isTitle false comes first.
     */
    override fun compare(info: FieldInfo, fieldInfo: FieldInfo): Int {
        return compareValues<Boolean>(info.isTitle, fieldInfo.isTitle)
    }
}
