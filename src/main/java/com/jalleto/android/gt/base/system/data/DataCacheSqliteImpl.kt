/*
 * Implements DataCache on top of the SQLite DAO, where each entry is a DataCacheInfo row with a
 * value, a time and a use count. A scalar write updates the newest row for the key, or inserts one
 * with a fresh UUID and count 1. A list write does the same for each key-and-value pair, so a list
 * is all rows sharing the key, read back ranked by count and then time. Typed values pass through
 * readStr and writeStr as text.
 */
package com.jalleto.android.gt.base.system.data

import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.base.util.ConvertUtils
import java.io.File
import java.util.Date

/**
 * 缓存实现类【Sqlite】
 *
 */
internal class DataCacheSqliteImpl : DataCache{
    companion object {
        const val CACHE_SQLITE_NAME = "cache.db"
        const val CACHE_SQLITE_VERSION = 1
    }

    /**
     * Replaced as a whole by setFolder; starts on the default database.
     */
    private var sqliteDao: DataCacheSqliteDao = DataCacheSqliteDaoImpl()

    /**
     * Unlike the file cache, no cache subfolder is added: the DAO gets folder itself, or
     * folder/name.
     */
    override fun setFolder(folder: File?, name: String?) {
        if (folder == null)
            sqliteDao = DataCacheSqliteDaoImpl()
        else {
            val dbFile = if (name == null) folder else File(folder, name)
            sqliteDao = DataCacheSqliteDaoImpl(dbFile)
        }
    }

    override fun readStr(key: String, defaultValue: String?): String? {
        val item = sqliteDao.readDataByKey(key)
        // A row whose value is null also yields the default.
        return if (item == null) defaultValue else item.value ?: defaultValue
    }

    override fun writeStr(key: String, value: String?) {
        // The newest row for the key is reused and its count raised. Writing null keeps the row
        // with a null value instead of deleting it, so readStr then returns its default.
        var item = sqliteDao.readDataByKey(key)
        if (item == null) {
            item = DataCacheInfo(AppUtils.getUUid(), key, value, Date(), 1)
        } else {
            item.value = value
            item.time = Date()
            item.count++
        }
        sqliteDao.writeData(item)
    }

    override fun readInt(key: String, defaultValue: Int): Int {
        return ConvertUtils.objectToInt(readStr(key), defaultValue)
    }

    override fun writeInt(key: String, value: Int) {
        writeStr(key, value.toString())
    }

    override fun readLong(key: String, defaultValue: Long): Long {
        return ConvertUtils.objectToLong(readStr(key), defaultValue)
    }

    override fun writeLong(key: String, value: Long) {
        writeStr(key, value.toString())
    }

    override fun readFloat(key: String, defaultValue: Float): Float {
        return ConvertUtils.objectToFloat(readStr(key), defaultValue)
    }

    override fun writeFloat(key: String, value: Float) {
        writeStr(key, value.toString())
    }

    override fun readBoolean(key: String, defaultValue: Boolean): Boolean {
        return ConvertUtils.objectToBoolean(readStr(key), defaultValue)
    }

    override fun writeBoolean(key: String, value: Boolean) {
        writeStr(key, value.toString())
    }

    override fun readStrList(key: String, filter: String?, limit: Int): MutableList<String?> {
        // Order and limit come from the DAO query, so the most-written entries come first.
        val items = sqliteDao.readListByKey(key, filter, limit)
        val strList = mutableListOf<String?>()
        items.forEach {
            // entries without a value are skipped
            val value = it.value ?: return@forEach
            strList.add(value)
        }
        return strList
    }

    override fun writeStrList(key: String, value: String) {
        // The match is on key and exact content, so rewriting an existing entry raises its count
        // and time, moving it up in readStrList. Writing "a" twice and "b" once lists a before b.
        var item = sqliteDao.readDataByKey(key, value)
        if (item == null) {
            item = DataCacheInfo(AppUtils.getUUid(), key, value, Date(), 1)
        } else {
            item.value = value
            item.time = Date()
            item.count++
        }
        sqliteDao.writeData(item)
    }

    override fun removeKey(key: String) {
        // Deletes every row under the key, which covers a scalar value and all list entries stored
        // under it.
        sqliteDao.deleteByKey(key)
    }

    override fun clearAllKey() {
        sqliteDao.deleteAllKey()
    }

    override fun clearOutdatedKey() {
        // Expiry is per row by its last write time, unlike the file cache, which expires whole
        // files.
        sqliteDao.deleteOutdatedKey()
    }
}
