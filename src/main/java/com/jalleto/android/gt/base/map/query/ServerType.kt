/*
 * ServerType maps each server kind to a lowercase code; getType matches codes case-sensitively, so
 * "esri" gives ESRI while "ESRI" gives NONE.
 */
package com.jalleto.android.gt.base.map.query

enum class ServerType(var code: String) {
    NONE("none"),
    ESRI("esri"),
    GEO_SERVER("geoserver");

    companion object {
        fun getType(code: String): ServerType {
            for (type in values()) {
                if (code == type.code) {
                    return type
                }
            }
            return NONE
        }
    }
}
