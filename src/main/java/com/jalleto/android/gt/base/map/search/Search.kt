/*
 * Abstract base for search providers: it keeps search settings (server address, URL replacement
 * flags, online/offline scope, default city, mask polygon and provider type) in fields that
 * subclasses can read, and declares blocking and callback-based search methods that subclasses
 * implement. gmapServer, searchType and maskPolygon have private setters, so even subclasses
 * change them only through their set methods. Search history is kept apart from searching, in the
 * sqlite-backed DataCache under one fixed key, so adding, querying and clearing all act on the
 * same list.
 */
package com.jalleto.android.gt.base.map.search

import android.text.TextUtils
import com.fasterxml.jackson.core.JsonProcessingException
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.gt.base.system.data.DataCache
import com.jalleto.android.gt.base.system.data.DataCacheUtils
import org.locationtech.jts.io.ParseException

/**
 * 搜索基类
 *
 */
abstract class Search {
    /**
     * Assigned only through the internal setGmapServer, so only code in the same module can change
     * it; it stays null until that call.
     */
    protected var gmapServer: String? = null
        private set
    /**
     * 是否修改rest请求地址
     */
    var isReplaceRestUrl: Boolean = false
    /**
     * 是否修改请求地址Host
     */
    var isReplaceUrlHost: Boolean = false
    /**
     * 搜索类型
     */
    protected var searchType = SearchType.ALL
        private set
    /**
     * 搜索时默认城市
     */
    protected var city: String? = null
    /**
     * 过滤多边形
     */
    protected var maskPolygon: Polygon? = null
        private set

    /**
     * 数据缓存管理器
     */
    private val cache: DataCache = DataCacheUtils.sqliteCache
    /**
     * Defaults to AUTO and changes through setExtendType; the setter is not private, so subclasses
     * may also assign it directly.
     */
    protected var type: ExtendType = ExtendType.AUTO

    enum class ExtendType {
        BAIDU, AMAP, TDT, AUTO, NONE
    }

    enum class SearchType {
        ONLINE, OFFLINE, ALL
    }

    internal fun setGmapServer(gmapServer: String) {
        this.gmapServer = gmapServer
    }

    /**
     * 设置离线、在线、全部查询高级接口
     */
    fun setSearchType(type: SearchType) {
        this.searchType = type
    }

    /**
     * 设置多边形过滤器
     */
    fun setMaskPolygon(polygon: Polygon?) {
        this.maskPolygon = polygon
    }

    /**
     * 是否替换rest参数
     */
    fun setIsReplaceRestUrl(isReplaceRestUrl: Boolean) {
        this.isReplaceRestUrl = isReplaceRestUrl
    }

    /**
     * 是否替换Host参数
     */
    fun setIsReplaceUrlHost(isReplaceUrlHost: Boolean) {
        this.isReplaceUrlHost = isReplaceUrlHost
    }

    /**
     * 设置默认地图查询地点
     *
     * @param city 城市
     */
    fun setDefaultCity(city: String) {
        this.city = city
    }

    /**
     * 设置混合查询的类型
     *
     * @param type 扩展类型(自动 BaiDu GaoDe)
     */
    fun setExtendType(type: ExtendType) {
        this.type = type
    }

    //------------------------------  保存搜索历史记录  ------------------------------

    /**
     * 保存搜索关键字到历史记录
     */
    fun addCacheHisData(content: String) {
        // TextUtils.isEmpty rejects only an empty string here, so a keyword made only of spaces is
        // still stored.
        if (TextUtils.isEmpty(content)) {
            return
        }
        // Writes under CACHE_KEY_SEARCH_HIST, the same key that queryCacheHisData reads and
        // clearCacheHisData removes.
        cache.writeStrList(CACHE_KEY_SEARCH_HIST, content)
    }

    /**
     * 提取搜索历史记录
     */
    fun queryCacheHisData(filter: String? = null): List<String> =
            cache.readStrList(CACHE_KEY_SEARCH_HIST, filter, MAX_HIS_COUNT).orEmpty().filterNotNull()

    /**
     * 删除搜索历史记录
     */
    fun clearCacheHisData() {
        // Removes the whole key, so every stored keyword is deleted at once; single entries cannot
        // be removed this way.
        cache.removeKey(CACHE_KEY_SEARCH_HIST)
    }

    //------------------------------  搜索抽象方法  ------------------------------

    /**
     * 搜索内容
     *
     * @param content 搜索内容
     * @param page    搜索页面
     */
    @Throws(JsonProcessingException::class, ParseException::class)
    abstract fun search(content: String, page: Int = 1): SearchResult?

    /**
     * 全文查询
     *
     * @param url     接口
     * @param content 搜索内容
     * @param page    搜索页面
     */
    @Throws(JsonProcessingException::class, ParseException::class)
    abstract fun search(url: String?, content: String, page: Int = 1): SearchResult?

    /**
     * 搜索内容
     *
     * @param content 搜索内容
     * @param page    搜索页面
     */
    abstract fun searchAsync(content: String, page: Int = 1, success: (SearchResult) -> Unit, error: (Exception) -> Unit)

    /**
     * 全文查询
     *
     * @param url     接口
     * @param content 搜索内容
     * @param page    搜索页面
     */
    abstract fun searchAsync(url: String?, content: String, page: Int = 1, success: (SearchResult) -> Unit, error: (Exception) -> Unit)

    companion object {
        /**
         * 在线搜索
         */
        const val META_DATA_GAO_DE_WEB_SERVER = "com.amap.api.web.server"
        // Meta-data key names, one per web service provider, alongside the Gaode key above.
        const val META_DATA_BAI_DU_WEB_SERVER = "com.baidu.api.web.server"
        const val META_DATA_TDT_WEB_SERVER = "com.tdt.api.browser.server"

        /**
         * 默认每行数量
         */
        const val ROWS_NUMBER = 20

        /**
         * 搜索分隔符
         */
        const val SEARCH_SEPARATOR = " @"

        // One key shared by all three history methods; queryCacheHisData turns a null read into an
        // empty list and drops null entries.
        const val CACHE_KEY_SEARCH_HIST = "search_hist"
        // Passed to readStrList as the count bound each time history is queried, together with the
        // optional filter.
        const val MAX_HIS_COUNT = 100
    }
}
