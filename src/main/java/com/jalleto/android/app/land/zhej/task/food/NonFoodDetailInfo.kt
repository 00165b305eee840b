/*
 * Groups a task's country, city and province records, each possibly null.
 */
package com.jalleto.android.app.land.zhej.task.food

class NonFoodDetailInfo(
        var country: NonFoodRecordInfo?,
        var city: NonFoodRecordInfo?,
        var province: NonFoodRecordInfo?)
