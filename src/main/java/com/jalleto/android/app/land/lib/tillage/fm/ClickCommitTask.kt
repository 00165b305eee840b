/*
 * Saves the detail screen's record off the main thread. It first uploads every attached media item
 * not yet marked uploaded, then sends the record update with the form values and the same media
 * list. The form values arrive as Ref.ObjectRef holders whose element is read only when the task
 * runs, so later writes to the holders are still sent.
 */
package com.jalleto.android.app.land.lib.tillage.fm

import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.request.GeneralRequest
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import kotlin.jvm.internal.Ref

class ClickCommitTask(private val activity: FarmlandMonitorDetailActivity,
                      private val multimedia: ArrayList<MultimediaAnnexInfo>,
                      private val user: UserInfo,
                      private val rdlx: Ref.ObjectRef<String>,
                      private val sfsj: Ref.ObjectRef<String>,
                      private val sjmj: Ref.ObjectRef<String>,
                      private val qksm: Ref.ObjectRef<String>,
                      private val picture: Ref.ObjectRef<String>) : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {

    override fun doInBackground(vararg params: Void) {
        val generalRequest = activity.getModelObject(GeneralRequest::class.java)
        for (multimediaAnnexInfo in multimedia) {//逐个上传多媒体文件
            // Items already marked uploaded are skipped; the rest are uploaded in list order
            // before the record update.
            if (!multimediaAnnexInfo.isUpload()) {
                multimediaAnnexInfo.uploadInThread(user, generalRequest)
            }
        }
        // activity.info!! throws NullPointerException if no record is set.
        activity.getModelObject(FarmlandMonitorRequest::class.java)
                .updateRecord(user, activity.info!!, rdlx.element, sfsj.element, sjmj.element, qksm.element, picture.element, multimedia)

    }

}
