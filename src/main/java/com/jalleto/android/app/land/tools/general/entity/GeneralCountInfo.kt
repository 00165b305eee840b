/*
 * Holds total, drl and ysb counts; yqs and sjsh default to 0.
 */
package com.jalleto.android.app.land.tools.general.entity

class GeneralCountInfo(var total: Int, var drl: Int, var ysb: Int, var yqs: Int = 0, var sjsh: Int = 0)
