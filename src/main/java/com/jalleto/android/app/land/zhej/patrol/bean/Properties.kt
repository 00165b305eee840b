/*
 * Holds the attributes of a task feature: an integer objectid that defaults to 0 and nullable
 * strings. It can be written with Java serialization, and TaskFeature reads smc, xmc and xzmc from
 * it.
 */
package com.jalleto.android.app.land.zhej.patrol.bean

import java.io.Serializable

class Properties : Serializable {
    var objectid: Int = 0
    var id: String? = null
    var smc: String? = null
    var dkmc: String? = null
    var stage: String? = null
    var xmguid: String? = null
    var xmc: String? = null
    var taskId: String? = null
    var xzmc: String? = null
    var xzqcode: String? = null
}
