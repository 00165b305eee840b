/*
 * Generic RecyclerView adapter for TaskInfo items that leaves layout and binding to the callbacks
 * it is given. Each holder wraps a fresh binding from getBinding. Binding passes that binding,
 * together with the item at the position, to customDataFill.
 */
package com.jalleto.android.app.survey

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.jalleto.android.app.land.base.task.TaskInfo

/**
 * 任务列表适配器
 */
class TaskListAdapter<T : TaskInfo, B : ViewBinding>(
    var context: Context,
    /** 展示用的数据集合 */
    var showList: List<T>,
    var getBinding: () -> B,
    /** 自定义数据填充 */
    var customDataFill: (B, T) -> Unit,
) : RecyclerView.Adapter<TaskListAdapter.Holder<B>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder<B> {
        // getBinding takes no parent or viewType, so every row uses one layout.
        return Holder(getBinding.invoke())
    }

    override fun onBindViewHolder(holder: Holder<B>, position: Int) {
        showList[position].let {
            customDataFill.invoke(holder.binding, it)
        }
    }

    override fun getItemCount() = showList.size

    class Holder<B : ViewBinding>(var binding: B) : RecyclerView.ViewHolder(binding.root) {

    }
}
