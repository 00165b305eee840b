/*
 * Three report selection states, ordinals NONE 0 to MAIN 2.
 */
package com.jalleto.android.app.survey.daily

/*是否选中上报*/
enum class SelectStatus {
    NONE,
    SELECT,
    MAIN
}
