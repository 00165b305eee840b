/*
 * Declares two selection modes, NONE and CACHE, with no further members.
 */
package com.jalleto.android.app.land.zhej.task.supply

enum class SupplyFramSelectType {
    NONE,
    CACHE
}
