/*
 * Removes one item from the list and the task manager, refreshes the adapter, and then notifies
 * the change callback with the updated list, which no longer holds the item.
 */
package com.jalleto.android.gt.base.view

import com.jalleto.android.gt.base.system.entity.Multimedia

class MultimediaRemoveAction(private val view: UploaderView, private val multimedia: Multimedia) : () -> Unit {
    override fun invoke() {
        view.dataList.remove(multimedia)
        view.getTaskManger().deleteData(multimedia)
        view.fillAdapter()
        view.multimediaChangedCallback?.invoke(view.dataList)
    }
}
