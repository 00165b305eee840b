/*
 * Deletes an uploaded attachment in the background. It always deletes the stored file first, then
 * removes the server record unless the annex is a resubmission. The Boolean result is true for
 * resubmissions and otherwise whatever the server delete returns.
 */
package com.jalleto.android.app.land.base.task

import android.content.Context
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.request.GeneralRequest
import com.jalleto.android.core.base.util.thread.ThreadRunUtils

/**************************************
 * Purpose: 删除已上传的多媒体文件
 ***************************************/
class DeleteMultimediaTask(
        private val activity: BaseTaskDetailActivity<*>,
        private val userInfo: UserInfo,
        private val annexInfo: MultimediaAnnexInfo,
        private val context: Context
) : ThreadRunUtils.DoInBackground<Void, Void, Boolean>() {

    override fun doInBackground(vararg params: Void): Boolean {
        // This delete runs for every annex and its result is not checked; a null path is sent as
        // an empty string.
        activity.getModelObject(GeneralRequest::class.java).deleteOosFile(context, userInfo, annexInfo.filePath
                ?: "")
        // Resubmitted annexes report success without calling the server delete.
        if (annexInfo.isResubmit()) {
            return true
        }
        return activity.getModelObject(GeneralRequest::class.java).deleteServiceFile(annexInfo.id
                ?: "", annexInfo.taskId ?: "")
    }
}
