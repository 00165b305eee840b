/*
 * Carries five integer counts of farmland records, with no logic of its own.
 */
package com.jalleto.android.app.land.lib.tillage.fm

class FarmlandCountInfo(
    var allCount: Int,
    var reportCount: Int,
    var backCount: Int,
    var workCount: Int,
    var myCount: Int
)
