/*
 * Declares a key-value cache with typed read/write pairs for strings, numbers and booleans, a
 * string list per key, and removal of one key, all keys or outdated keys. Each read takes a
 * default to return when the key is absent. setFolder chooses where an implementation keeps its
 * data.
 */
package com.jalleto.android.gt.base.system.data

import java.io.File

/**
 * 数据缓存接口
 *
 */
interface DataCache {
    fun setFolder(folder: File?, name: String?)

    // String
    fun readStr(key: String, defaultValue: String? = null): String?
    fun writeStr(key: String, value: String?)

    // Int
    fun readInt(key: String, defaultValue: Int = 0): Int
    fun writeInt(key: String, value: Int)

    // Long
    fun readLong(key: String, defaultValue: Long = 0): Long
    fun writeLong(key: String, value: Long)

    // Float
    fun readFloat(key: String, defaultValue: Float = 0f): Float
    fun writeFloat(key: String, value: Float)

    // Boolean
    fun readBoolean(key: String, defaultValue: Boolean = false): Boolean
    fun writeBoolean(key: String, value: Boolean)

    // StringList
    fun readStrList(key: String, limit: Int = Int.MAX_VALUE): List<String?>? {
        return readStrList(key, null, limit)
    }

    fun readStrList(key: String, filter: String? = null, limit: Int = Int.MAX_VALUE): List<String?>?
    fun writeStrList(key: String, value: String)

    fun removeKey(key: String)
    fun clearAllKey()
    fun clearOutdatedKey()
}
