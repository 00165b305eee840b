/*
 * Four selection data kinds, ordinals NONE 0 to PAD 3.
 */
package com.jalleto.android.app.survey.daily

/*选中集合数据类型*/
enum class SelectType {
    NONE,
    ONE,
    MULTI,
    PAD
}
