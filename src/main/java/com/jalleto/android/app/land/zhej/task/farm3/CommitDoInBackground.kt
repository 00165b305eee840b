/*
 * Runs on a background thread. It collects the attachments from the activity's two uploader views
 * into one list. It then submits that list, with the user, the task and the current record id,
 * through the activity's NonFarmTaskRequest3 model.
 */
package com.jalleto.android.app.land.zhej.task.farm3

import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.multi.MultimediaUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import kotlin.jvm.internal.Ref

class CommitDoInBackground(
    private val activity: NonFarmDetailActivity,
    private val user: UserInfo,
    private val task: NonFarmTaskInfo3,
    private val recordId: Ref.ObjectRef<String>
) : ThreadRunUtils.DoInBackground<Void, Void, Unit?>() {
    override fun doInBackground(vararg params: Void?) {
        val mulInfoList = ArrayList<MultimediaAnnexInfo>()
        // Both bindings are force-unwrapped, so this throws if detailBinding or either uploader
        // view is null.
        mulInfoList.addAll(MultimediaUtils.getMultimediaList(activity.detailBinding?.uploaderPic!!))
        mulInfoList.addAll(MultimediaUtils.getMultimediaList(activity.detailBinding?.uploaderVideo!!))
        // recordId is read through the Ref only at this point, so the value sent is whatever the
        // Ref holds when the task actually runs.
        activity.getModelObject(NonFarmTaskRequest3::class.java)
            .processTask(user, task, recordId.element, mulInfoList)
    }
}
