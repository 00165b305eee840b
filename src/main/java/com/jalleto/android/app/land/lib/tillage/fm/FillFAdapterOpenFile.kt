/*
 * Opens a file by converting it to a Uri with FileUtils.file2Uri and handing that to
 * PageUtils.startOpenFile with the activity's mContext.
 */
package com.jalleto.android.app.land.lib.tillage.fm

import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.lib.widget.PageUtils
import java.io.File

class FillFAdapterOpenFile(private val activity: FarmlandMonitorDetailActivity):((File) -> Unit) {
    override fun invoke(it: File) {
        PageUtils.startOpenFile(activity.mContext, FileUtils.file2Uri(activity.mContext, it))
    }
}
