package com.jalleto.android.app.land.base.task

//排序方向
enum class OrderStatus {
    /**
     * Two directions, with DESC declared first and so at ordinal 0.
     */
    DESC, ASC
}
