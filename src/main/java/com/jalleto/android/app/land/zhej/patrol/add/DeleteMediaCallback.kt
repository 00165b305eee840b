/*
 * Handles the result of deleting one media item from the record detail screen by removing the item
 * from the media list, its matching annex entry and, for non-video items, its map marker.
 */
package com.jalleto.android.app.land.zhej.patrol.add

import com.jalleto.android.app.land.base.multi.MultimediaInfo
import com.jalleto.android.core.base.util.DialogUtils

internal class DeleteMediaCallback(
    private val mediaList: ArrayList<MultimediaInfo>,
    private val mediaInfo: MultimediaInfo,
    private val activity: RecordDetailActivity,
    private val adapter: RecordDetailActivity.Adapter?
) :
    (String?) -> Unit {
    override fun invoke(p1: String?) {
        DialogUtils.cancelProgressDialog()
        // Any non-null result counts as a completed delete, and a null result leaves every list
        // and marker unchanged; the progress dialog is closed in both cases.
        if (p1 != null) {
            // 要删除的文件在列表中的位置，未找到时为0
            var pos = 0
            // The index is found before the removal below, so it is the position the item held.
            // For example, deleting the third path records 2.
            for (i in 0 until mediaList.size) {
                if (mediaInfo.path == mediaList[i].path) {
                    pos = i
                    break
                }
            }
            mediaList.remove(mediaInfo)
            // Annex entries are matched by fileOss against the media path, and only the first
            // match is removed.
            for (i in 0 until activity.annexList.size) {
                if (activity.annexList[i].fileOss == mediaInfo.path) {
                    activity.annexList.removeAt(i)
                    break
                }
            }
            // Paths containing ".mp4" are treated as videos and keep the marker list as it is.
            if (mediaInfo.path!!.contains(".mp4").not()) {
                activity.removeMapMarker(pos)
            }
            adapter?.notifyDataSetChanged()
        }
    }

}
