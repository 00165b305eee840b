/*
 * Turns a picked Uri into a Multimedia through the view's multimediaGet. It then adds the item to
 * the list and the task manager, starts uploading when auto-upload is on, refreshes the adapter,
 * and fires afterRead and the change callback.
 */
package com.jalleto.android.gt.base.view

import android.net.Uri
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.gt.base.R

//   将uri传入指定的函数，得到Multimedia对象并进行初始化则并展示
class UriReadHandler(private val view: UploaderView) : (Uri) -> Unit {
    override fun invoke(p1: Uri) {
        // Without a converter, the Uri is dropped and only a toast is shown.
        if (view.multimediaGet == null) {
            ToastUtils.showShortToast(view.context, view.context.getString(R.string.base_upload_toast_no_multimedia_get))
            return
        }
        val multimedia = view.multimediaGet!!(p1)
        if (view.beforeRead == null) {
            view.dataList.add(multimedia)
            view.getTaskManger().addData(multimedia)
            if (view.isCanAutoUpload()) {
//                                全部自动上传
                view.getTaskManger().startUpload()
            }
            view.fillAdapter()
            view.afterRead?.invoke(multimedia)
            view.multimediaChangedCallback?.invoke(view.dataList)
        } else {
            // beforeRead receives the item and a continuation; nothing is added unless it invokes
            // that continuation, so it can veto or defer the add.
            view.beforeRead?.invoke(multimedia) {
                view.dataList.add(multimedia)
                view.getTaskManger().addData(multimedia)
                if (view.isCanAutoUpload()) {
//                                全部自动上传
                    view.getTaskManger().startUpload()
                }
                view.fillAdapter()
                view.afterRead?.invoke(multimedia)
                view.multimediaChangedCallback?.invoke(view.dataList)
            }
        }
    }
}
