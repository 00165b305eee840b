/*
 * Holds a spatial reference given either by integer wkid or by text; whichever constructor is
 * used, the other field keeps its default of -1 or null.
 */
package com.jalleto.android.gt.base.map.tools

class SpatialReference private constructor() {
    var wkid: Int = -1
        private set
    var wkText: String? = null
        private set

    constructor(wkid: Int) : this() {
        this.wkid = wkid
    }

    constructor(wkText: String) : this() {
        this.wkText = wkText
    }

    companion object {
        // WGS_84
        val WGS_84 = SpatialReference(4326)
        val WEB_MERCATOR = SpatialReference(3857)
    }
}
