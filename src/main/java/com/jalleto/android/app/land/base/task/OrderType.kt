package com.jalleto.android.app.land.base.task

//排序字段
enum class OrderType {
    /**
     * Four sort fields, with ordinals 0 (ID) through 3 (AREA).
     */
    ID, TIME, DISTANCE, AREA
}
