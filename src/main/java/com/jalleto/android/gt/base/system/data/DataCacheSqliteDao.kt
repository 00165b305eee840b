/*
 * Declares the queries the SQLite cache needs on DataCacheInfo rows: lookup by key or by key plus
 * content, ranked listing, upsert, and deletion by key, for all rows, or by age.
 */
package com.jalleto.android.gt.base.system.data

/**
 * 数据缓存 Sqlite Dao 接口
 *
 */
interface DataCacheSqliteDao {
    fun readDataByKey(key: String): DataCacheInfo?
    fun readDataByKey(key: String, value: String): DataCacheInfo?
    fun readListByKey(key: String, filter: String?, limit: Int = Int.MAX_VALUE): List<DataCacheInfo>
    fun writeData(data: DataCacheInfo)
    fun deleteByKey(key: String)
    fun deleteAllKey()
    fun deleteOutdatedKey()
}
