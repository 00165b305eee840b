/*
 * Runs one Multimedia upload: start calls doUpload on a background thread through ThreadRunUtils,
 * then passes doNext null on return or the thrown exception. stop clears isStart, and both
 * completion paths skip doNext while it is clear, so a stopped task reports nothing.
 */
package com.jalleto.android.gt.base.view

import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.system.entity.Multimedia

class UploaderTask(
        var isFinish: Boolean, multimedia: Multimedia,
        doUpload: ((() -> Unit) -> Unit), doNext: ((Exception?) -> Unit)
) {
    var multimedia: Multimedia = multimedia
    val progress: Float
        get() {
            return multimedia.progress
        }
    private var isStart = false
    var doUpload: ((() -> Unit) -> Unit) = doUpload
    var doNext: ((Exception?) -> Unit) = doNext

    internal fun start() {
        isStart = true
        val task = this
        // 结束回调根据是否启动来判断是否被停止了
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg params: Void?) {
                // The function given to doUpload stops this task, which lets the upload suppress
                // doNext.
                doUpload.invoke {
                    // 用于停止某任务
                    task.stop()
                }
            }
        }, {
            if (task.isStart)// 结束回调根据是否启动来判断是否被停止了
                doNext.invoke(null)
        }, {
            it.printStackTrace()
            if (task.isStart) {
                doNext.invoke(it)
            }
        })
    }

    internal fun stop() {
        isStart = false
    }
}
