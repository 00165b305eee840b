/*
 * Concrete fragment for level 2 that reads its record from the host activity's country field. It
 * is editable only when the task is at this level and its state is "2".
 */
package com.jalleto.android.app.land.zhej.task.food

class NonFoodDetailFragment1 : BaseNonFoodDetailFragment() {

    override val level: Int
        get() {
            return 2
        }

    override val isCanEditable: Boolean
        get() {
            val ctx = activity as? NonFoodDetailActivity ?: return false
            if (ctx.isFinishing) return false

            // If info is null, both comparisons are false, so editing stays off.
            return ctx.info?.taskLevel == level && ctx.info?.taskState == "2"
        }

    override val currentData: NonFoodRecordInfo?
        get() {
            val ctx = activity as? NonFoodDetailActivity ?: return null
            if (ctx.isFinishing) return null

            return ctx.country
        }
}
