package com.jalleto.android.gt.base.system.data

/**
 * 数据缓存工具：持有 Sqlite 缓存（cache.db）单例
 */
object DataCacheUtils {
    /**
     * 缓存过期时长（毫秒），clearOutdatedKey 删除早于此时长的记录；默认 30 天
     */
    val outdatedDuration: Long = 30L * 24 * 60 * 60 * 1000

    /**
     * Sqlite 缓存，首次使用时创建（需已设置 AppData 的 Context）
     */
    @get:JvmName("sqliteCache")
    val sqliteCache: DataCache by lazy { DataCacheSqliteImpl() }

    /**
     * 获取 Sqlite 缓存
     */
    @JvmStatic
    fun getSqliteCache(): DataCache = sqliteCache
}
