/*
 * On a photo tap, converts every attachment's fileOss into a Uri and opens the picture display at
 * the tapped position, using the adapter's context.
 */
package com.jalleto.android.app.land.zhej.patrol.add

import android.net.Uri
import android.util.Log

import com.jalleto.android.app.land.zhej.patrol.bean.TTaskFile
import com.jalleto.android.lib.widget.PageUtils

/**
 * Receives the adapter position and the tapped attachment.
 */
typealias ClickListener = (position: Int, item: TTaskFile) -> Unit

internal class PhotoClickListener(
    private val photoList: ArrayList<TTaskFile>,
    private val adapter: RecordDetailActivity.OtherAdapter
) : ClickListener {
    override fun invoke(position: Int, item: TTaskFile) {
        Log.e("adapter2", "photo-click-${item.fileOss}")
        val uris = ArrayList<Uri>()
        // The URIs keep the list order, so position picks the same item here. For example, a tap
        // at 1 opens the second photo. The item itself is only logged.
        for (i in 0 until photoList.size) {
            uris.add(Uri.parse(photoList[i].fileOss))
        }
        PageUtils.startPictureDisplay(adapter.mContext, uris, position)
    }

}
