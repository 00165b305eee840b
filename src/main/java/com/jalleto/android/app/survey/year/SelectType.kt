/*
 * Four selection type constants, with no behaviour attached here.
 */
package com.jalleto.android.app.survey.year

enum class SelectType {
    NONE,
    ONE,
    MULTI,
    PAD,
}
