/*
 * Names a server and builds request URLs from its base url.
 */
package com.jalleto.android.gt.base.system.config

class ServerInfo(var name: String, var alias: String, var url: String) {
    fun getUrl(path: String): String {
        return "$url/$path"
    }
}
