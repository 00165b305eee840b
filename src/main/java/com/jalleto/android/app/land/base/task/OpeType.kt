package com.jalleto.android.app.land.base.task

//操作界面类型
enum class OpeType {
    /**
     * Four constants, ordinals 0 (NAVIGATION) through 3 (HISTORY).
     */
    NAVIGATION, FEEDBACK, LOCATION, HISTORY
}
