/*
 * A plain mutable holder describing one file; its values are stored as given, with no checks.
 */
package com.jalleto.android.app.land.base.multi

/**
 * 文件信息
 */
class FileInfo constructor(name: String, path: String, size: Long, type: String) {
    var name = name
    var path = path
    var size = size
    var type = type
}
