/*
 * A no-op callback for wherever a () -> Unit is required.
 */
package com.jalleto.android.app.survey.daily

/**
 * 空回调
 */
private object EmptyAction :
    () -> Unit {
    override fun invoke() {
    }
}
