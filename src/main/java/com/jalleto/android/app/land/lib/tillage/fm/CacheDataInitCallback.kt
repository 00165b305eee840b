/*
 * Fills the farmland monitor detail screen from either a locally cached JSON draft or the server
 * feedback info passed to invoke. The cache wins only when its saveTime parses and is no earlier
 * than the feedback's reportTime. Otherwise, or when there is no cache at all, the feedback fields
 * are used. Either way the five form fields and the picture, video and file lists on the activity
 * are replaced, and then the three adapters are refilled.
 */
package com.jalleto.android.app.land.lib.tillage.fm

import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import org.json.JSONArray
import org.json.JSONObject
import com.jalleto.android.core.base.util.DateUtils

/**
 * data is the cached JSON text, or null when nothing is cached; activity owns the binding, lists
 * and adapters that invoke writes into.
 */
class CacheDataInitCallback(
    private val data: String?,
    private val activity: FarmlandMonitorDetailActivity
) :
    (FarmlandBackInfo) -> Unit {
    override fun invoke(backInfo: FarmlandBackInfo) {
        if (data == null) { // 无缓存，使用反馈信息
            activity.detailBinding?.fieldRdlx?.setValue(backInfo.rdlx)
            activity.detailBinding?.fieldSfsj?.setValue(backInfo.sfsj)
            activity.detailBinding?.fieldSjmj?.setValue(activity.dfArea.format(backInfo.sjmj))
            activity.detailBinding?.fieldQksm?.setValue(backInfo.qksm)
            activity.detailBinding?.fieldPzwh?.setValue(backInfo.pzwh)
            activity.pictureList.clear()
            activity.pictureList.addAll(backInfo.getPictureFile())
            activity.videoList.clear()
            activity.videoList.addAll(backInfo.getVideoFile())
            activity.fileSelectList.clear()
            activity.fileSelectList.addAll(backInfo.getPdfFile())
            activity.fillFAdapter()
            activity.fillPAdapter()
            activity.fillVAdapter()
        } else {
            // JSONObject throws JSONException if the cached text is not valid JSON; nothing
            // catches it here, so it reaches whoever calls invoke.
            val json = JSONObject(data)
            val saveTime =
                DateUtils.getDateByFormat(json.optString("saveTime"), "yyyy-MM-dd HH:mm:ss")
            // A null reportTime counts as 0, so any parsed saveTime beats it; equal times also
            // pick the cache because the test is >=.
            if (saveTime != null && saveTime.time >= (backInfo.reportTime?.time ?: 0L)) { // 缓存不早于上报时间，使用缓存
                activity.detailBinding?.fieldRdlx?.setValue(json.optString("rdlx"))
                activity.detailBinding?.fieldSfsj?.setValue(json.optString("sfsj"))
                // Cached sjmj is shown as stored, while both feedback branches pass the number
                // through activity.dfArea.format first.
                activity.detailBinding?.fieldSjmj?.setValue(json.optString("sjmj"))
                activity.detailBinding?.fieldQksm?.setValue(json.optString("qksm"))
                activity.detailBinding?.fieldPzwh?.setValue(json.optString("pzwh"))
                // A missing array falls back to an empty JSONArray, so the list is cleared and
                // stays empty instead of keeping old entries.
                val jPicture = json.optJSONArray("picture") ?: JSONArray()
                activity.pictureList.clear()
                for (i in 0 until jPicture.length()) {
                    activity.pictureList.add(MultimediaAnnexInfo.fromJson(jPicture.optJSONObject(i)))
                }
                // Only this branch hands the pictures to refreshMapPicture, after the cached
                // entries have replaced the old list.
                activity.refreshMapPicture(activity.pictureList)
                val jVideo = json.optJSONArray("video") ?: JSONArray()
                activity.videoList.clear()
                for (i in 0 until jVideo.length()) {
                    activity.videoList.add(MultimediaAnnexInfo.fromJson(jVideo.optJSONObject(i)))
                }
                val jFile = json.optJSONArray("file") ?: JSONArray()
                activity.fileSelectList.clear()
                for (i in 0 until jFile.length()) {
                    activity.fileSelectList.add(MultimediaAnnexInfo.fromJson(jFile.optJSONObject(i)))
                }
                // Adapters are refilled only after all three lists are rebuilt, so each one shows
                // the new contents.
                activity.fillFAdapter()
                activity.fillPAdapter()
                activity.fillVAdapter()
            } else { // 使用反馈信息
                activity.detailBinding?.fieldRdlx?.setValue(backInfo.rdlx)
                activity.detailBinding?.fieldSfsj?.setValue(backInfo.sfsj)
                activity.detailBinding?.fieldSjmj?.setValue(activity.dfArea.format(backInfo.sjmj))
                activity.detailBinding?.fieldQksm?.setValue(backInfo.qksm)
                activity.detailBinding?.fieldPzwh?.setValue(backInfo.pzwh)
                activity.pictureList.clear()
                activity.pictureList.addAll(backInfo.getPictureFile())
                activity.videoList.clear()
                activity.videoList.addAll(backInfo.getVideoFile())
                activity.fileSelectList.clear()
                activity.fileSelectList.addAll(backInfo.getPdfFile())
                activity.fillFAdapter()
                activity.fillPAdapter()
                activity.fillVAdapter()
            }
        }
    }
}
