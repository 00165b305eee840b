/*
 * Queues the Multimedia items of an UploaderView and uploads them one at a time. Pending
 * UploaderTasks sit in a stack and are indexed by item in dataMap. doNext pops one into current
 * and starts it, and each task's completion calls doNext again, which chains the queue. Results
 * and progress come back through callbacks the view supplies and are posted to its handler, where
 * they update the item and report through statusCallback or errorCallback. A failed item is
 * re-queued with its errorCount raised, and refreshError clears current and both callbacks.
 */
package com.jalleto.android.gt.base.view

import com.jalleto.android.core.base.util.stack.ArrayListStack
import com.jalleto.android.core.base.util.stack.Stack
import com.jalleto.android.gt.base.system.entity.Multimedia
import com.jalleto.android.gt.base.system.entity.UploadStatus
import com.jalleto.android.lib.base.BaseActivity

/**
 * description：上传任务执行管理
 */
class UploaderTaskManager(private val uploaderView: UploaderView) {
    private var isStart = false
    private val stack: Stack<UploaderTask> = ArrayListStack()
    /**
     * The running item stays in this map after being popped from the stack, until its result
     * removes it.
     */
    private val dataMap = HashMap<Multimedia, UploaderTask>()
    private var current: UploaderTask? = null
    private var errorCallback: ((Exception) -> Unit)? = null
    /**
     * Receives the total count, the item being uploaded and whether all work is done.
     */
    private var statusCallback: ((Int, Multimedia?, Boolean) -> Unit)? = null

    /**
     * 监听上传状态
     */
    fun monitorUploadStatus(callback: (Int, Multimedia?, Boolean) -> Unit, error: (Exception) -> Unit) {
        // 检查数据是否可添加，结果未被使用
        uploaderView.getData().forEach { addMultimedia ->
            val uploadStatus = addMultimedia.uploadStatus
            // 处于错误或已上传的不添加
            when {
                uploadStatus == UploadStatus.ERROR
                        || uploadStatus == UploadStatus.UPLOADED -> false
                // 已经添加过的不添加
                dataMap.containsKey(addMultimedia) -> false
                // 正在处理的不添加
                addMultimedia == current?.multimedia -> false
                else -> true
            }
        }
        this.statusCallback = callback
        this.errorCallback = error
        // 判断是否已经没有任务在处理了
        if (current == null)
            // Once a callback is set, doNext may start a task even if startUpload was never
            // called.
            doNext()
        refreshStatus()
    }

    /**
     * 清除上传检测
     */
    fun clearUploadStatusMonitor() {
        statusCallback = null
        errorCallback = null
    }

    /**
     * Counts the queued tasks plus the running one, which has already been popped off the stack.
     */
    private fun getTotal(): Int {
        var size = stack.size()
        if (current != null)
            size += 1
        return size
    }

    /**
     * 开始上传
     * 在这里记录一下是否需要开始上传
     */
    fun startUpload() {
        if (!isStart)
            isStart = true
        if (current == null)
            doNext()
    }

    /**
     * 停止上传
     * 停止仅仅是暂停当前的任务
     * 其余仍在队列中
     * 如果需要整个关闭上传功能或者关闭页面请使用 [clearUploadStatusMonitor]
     */
    fun stopUpload() {
        if (isStart)
            isStart = false
        // The stopped task's completion now skips doNext; its item stays in dataMap but is no
        // longer in the stack.
        current?.stop()
        current = null
    }

    /**
     * 替换数据
     * 如果下载数据存在正在上传的
     * 记得先合并数据，并重新设置进来
     */
    fun replaceData(dataList: List<Multimedia>) {
        if (isStart) {
            current?.stop()
            current = null
        }
        stack.clear()
        dataMap.clear()
        dataList.forEach {
            val uploadStatus = it.uploadStatus
            // 处于错误或已上传的不添加
            if (uploadStatus != UploadStatus.ERROR && uploadStatus != UploadStatus.UPLOADED) {
                // 添加到处理列表
                dataMap[it] = it.run {
                    val uploaderTask = getUploaderTask(this)
                    stack.push(uploaderTask)
                    uploaderTask
                }
            }
        }
        if (isStart && current == null)
            doNext()
    }

    /**
     * 因为ui里面的数据是直接传引用结构
     * 所以数据只要添加或者删除到ui列表，这里会有一个实体
     * 两处引用的是同一个实体
     */
    fun addData(multimedia: Multimedia) {
        // An item already in the map gets another task pushed, and the map keeps only the newest
        // one.
        dataMap[multimedia] = multimedia.run {
            val uploaderTask = getUploaderTask(this)
            stack.push(uploaderTask)
            uploaderTask
        }
        if (isStart && current == null)
            doNext()
    }

    /**
     * 删除
     */
    fun deleteData(multimedia: Multimedia) {
        var task = dataMap[multimedia]
        // This is also true when the item has no task and nothing is running, in which case only
        // doNext is called.
        var isCurrentOver = (task == current)
        dataMap.remove(multimedia)
        if (task != null)
            stack.remove(task)
        if (isStart) {
            // 如果目前删除的是处理中的，则根据情况处理
            if (isCurrentOver) {
                current?.stop()
                current = null
                doNext()
            }
        }
    }

    private fun getUploaderTask(multimedia: Multimedia): UploaderTask {
        return UploaderTask(false, multimedia,
                doUpload = { onFinish ->
                    // onFinish 用于停止当前任务
                    val uploadCallback = uploaderView.getUploadCallback()
                    uploadCallback?.invoke(multimedia, {
                        // Results are applied on the view's handler; if the view has no handler,
                        // the result is dropped.
                        uploaderView.handler?.post {
                            dataMap[multimedia]?.isFinish = it
                            dataMap.remove(multimedia)
                            // 回调成功，刷新界面即可，不执行下一个
                            if (it) {
                                // 上传完成，修改上传进度
                                multimedia.progress = 100f
                                // Success does not call onFinish, so the task stays started and
                                // its own completion calls doNext.
                                uploaderView.fillAdapter()
                                // 刷新界面状态
                                refreshStatus()
                            } else {
                                multimedia.progress = 0f
                                multimedia.errorCount += 1
                                // Re-queues the item as a new task; onFinish then stops the old
                                // one so that its completion does not also call doNext.
                                addData(multimedia)
                                // 刷新界面状态
                                refreshError(RuntimeException("result is false"))
                                onFinish()
                            }
                        }
                    }, {
                        uploaderView.handler?.post {
                            // 进度更新
                            multimedia.progress = it
                            // 刷新界面状态
                            refreshStatus()
                        }
                    })
                }, doNext = {
            if (it != null) {
                // An exception from doUpload re-queues the item the same way, and refreshError
                // clears current.
                multimedia.progress = 0f
                multimedia.errorCount += 1
                dataMap.remove(multimedia)
                addData(multimedia)
                // 刷新界面状态
                refreshError(it)
            } else {
                current = null
                doNext()
            }
        }
        )
    }

    private fun refreshStatus() {
        val total = getTotal()
        // For example, an empty stack with the running item at 100 gives total 1 and isFinish
        // true, so the callbacks are cleared after this report.
        val isFinish = (total == 0) || (total == 1 && current?.progress == 100f)
        // 刷新界面状态
        statusCallback?.invoke(total, current?.multimedia, isFinish)
        // 如果任务全部结束了，清理一下watcher
        if (isFinish) {
            statusCallback = null
            errorCallback = null
        }
    }

    private fun refreshError(e: Exception) {
        current = null
        errorCallback?.invoke(e)
        statusCallback = null
        errorCallback = null
    }

    private fun doNext() {
        if (current != null)
            return
        // 页面正在关闭时停止上传
        val activity: BaseActivity? = uploaderView.activity
        if (activity != null && activity.isFinishing) {
            // Clearing isStart means addData and replaceData start nothing until startUpload is
            // called again.
            isStart = false
            return
        }
        // With neither startUpload nor a status monitor, nothing runs.
        if (!isStart && statusCallback == null) {
            return
        }
        if (stack.isEmpty()) {
            return
        }
        // 选取下一个执行的任务
        current = stack.pop() ?: return
        // 开始执行
        val task = current ?: return
        task.start()
    }
}
