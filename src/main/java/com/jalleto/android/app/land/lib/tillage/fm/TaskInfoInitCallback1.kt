/*
 * A no-argument callback whose invoke does nothing when it is run.
 */
package com.jalleto.android.app.land.lib.tillage.fm

object TaskInfoInitCallback1 : () -> Unit {
    override fun invoke() {
    }
}
