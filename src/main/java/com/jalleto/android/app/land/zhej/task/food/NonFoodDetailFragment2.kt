/*
 * Supplies the city record of the hosting NonFoodDetailActivity as level 1, returning null while
 * the activity is absent or finishing.
 */
package com.jalleto.android.app.land.zhej.task.food

class NonFoodDetailFragment2 : BaseNonFoodDetailFragment() {

    override val currentData: NonFoodRecordInfo?
        get() {
            val activity = activity as? NonFoodDetailActivity ?: return null
            return if (activity.isFinishing.not()) {
                activity.city
            } else {
                null
            }
        }

    override val level: Int
        get() = 1

    override val isCanEditable: Boolean
        get() {
            val activity = activity as? NonFoodDetailActivity ?: return false
            if (activity.isFinishing) return false
            // Editable only when the task's own level is 1 and its state is "2".
            return activity.info?.taskLevel == level && activity.info?.taskState == "2"
        }
}
