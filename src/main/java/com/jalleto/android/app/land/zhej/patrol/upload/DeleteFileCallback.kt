/*
 * Handles the reply to a media-file delete: a non-null reply removes the file from the media list,
 * drops its first matching annex from the activity, clears the map marker for non-video files and
 * refreshes the grid.
 */
package com.jalleto.android.app.land.zhej.patrol.upload

import com.jalleto.android.app.land.base.multi.MultimediaInfo
import com.jalleto.android.core.base.util.DialogUtils

import java.io.File

/**
 * 删除文件结果处理
 * @param mediaList 媒体文件全集
 * @param mediaInfo 待删除的媒体文件
 * @param activity 当前界面
 * @param adapter 适配器
 */
internal class DeleteFileCallback(private val mediaList: ArrayList<MultimediaInfo>,
                                  private val mediaInfo: MultimediaInfo,
                                  private val activity: RecordUploadActivity,
                                  private val adapter: RecordUploadActivity.Adapter?) : (String?) -> Unit {
    override fun invoke(p1: String?) {
        DialogUtils.cancelProgressDialog()
        if (p1 != null) {
            //删除成功
            var pos = 0
            for (i in 0 until mediaList.size) {
                if (mediaInfo.path == mediaList[i].path) {
                    pos = i
                    break
                }
            }
            mediaList.remove(mediaInfo)

            val file = File(if (mediaInfo.path != null) mediaInfo.path!! else "")
            val filename: String = file.getName()
            for (i in activity.annexList.indices) {
                val fileOss = activity.annexList[i].fileOss
                // Annexes are matched by file name inside their stored key, and only the first
                // match is removed; the break stops the loop before removeAt can shift later
                // indices.
                if (fileOss.contains(filename)) {
                    activity.annexList.removeAt(i)
                    break
                }
            }
            if (!mediaInfo.path!!.contains(".mp4")) {
                activity.removeMapMarker(pos)
            }
            adapter?.notifyDataSetChanged()
        }
    }
}
