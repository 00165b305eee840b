package com.jalleto.android.app.survey.year

/**
 * Lists the selection modes: none, sign, back and withdraw.
 */
enum class YearSelectType {
    NONE,
    SIGN,
    BACK,
    WITHDRAW
}
