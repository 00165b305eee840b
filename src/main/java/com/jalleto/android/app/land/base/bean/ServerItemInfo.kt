/*
 * Describes one URL segment: a value, optionally followed by a separator, found by its name.
 */
package com.jalleto.android.app.land.base.bean

class ServerItemInfo(
    var name : String?,
    var value : String?,
    var separator : String?
) {
}
