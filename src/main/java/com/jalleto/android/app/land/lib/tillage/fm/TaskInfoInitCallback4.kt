/*
 * A no-argument callback; running it has no effect because invoke is empty.
 */
package com.jalleto.android.app.land.lib.tillage.fm

object TaskInfoInitCallback4 : () -> Unit {
    override fun invoke() {
    }
}
