/*
 * Defines the two file-selection title tabs, each pairing a code, a display label and the fragment
 * class shown for it.
 */
package com.jalleto.android.gt.base.page

import com.jalleto.android.core.base.AppData
import com.jalleto.android.gt.base.R
import com.jalleto.android.lib.base.BaseFragment

/**
 * 文件选择标题枚举
 */
enum class TitleType(
    var code: String,
    var alias: String,
    var clazz: Class<out BaseFragment>
) {
    /**
     * Labels are read from resources when the enum is first loaded, so AppData's context must
     * exist by then, and the labels do not follow later locale changes.
     */
    COMMON(
        "common",
        AppData.getContext().getString(R.string.base_page_file_select_title_common),
        FileSelectCommonFragment::class.java
    ),
    STORAGE(
        "storage",
        AppData.getContext().getString(R.string.base_page_file_select_title_storage),
        FileSelectStorageFragment::class.java
    );

}
