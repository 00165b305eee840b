/*
 * Three selection states; NONE is the initial one and SELECT marks a chosen item.
 */
package com.jalleto.android.app.survey.year

enum class SelectStatus {
    NONE, // 初始状态
    SELECT, // 被选中
    MAIN,
}
