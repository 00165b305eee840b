/*
 * Runs place-name searches against several sources and merges their hits into one SearchResult: an
 * online provider (TDT, Amap or Baidu, chosen by the inherited type and by which API keys are set
 * in the manifest meta-data), the gmap server, and the offline GMobile SQLite store. The public
 * search entry points parse an optional " @category" suffix and record the keyword in history.
 * They then call the private searchFromX methods, each of which returns its own SearchResult that
 * mergeSearchResult folds into one accumulator. Network calls go through get, post or postResult,
 * which log every request and response through MapView.writeLog and parse the body with Jackson.
 * Gmap hits can later fetch their full geometry through queryFeatureGeometry, which resolves a map
 * service's REST URL, queries one layer and turns the JSON into a FeatureSet. Hits from every
 * source except TDT are dropped when they fall wholly outside the inherited maskPolygon.
 */
package com.jalleto.android.gt.gmap.esri.search

import android.location.Location
import android.net.Uri
import android.text.TextUtils
import com.esri.arcgisruntime.geometry.GeometryEngine
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.BooleanNode
import com.fasterxml.jackson.databind.node.IntNode
import com.fasterxml.jackson.databind.node.NullNode
import com.fasterxml.jackson.databind.node.NumericNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.databind.node.TextNode
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.MultiPoint
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.coord.geometry.Polyline
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.base.util.AssetsUtils
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils.DoInBackground
import com.jalleto.android.core.esri.utils.GisEsriGeometryUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.core.network.HttpUtils
import com.jalleto.android.core.network.bean.HttpTextEntity
import com.jalleto.android.gt.base.map.query.Feature
import com.jalleto.android.gt.base.map.query.FeatureSet
import com.jalleto.android.gt.base.map.query.Field
import com.jalleto.android.gt.base.map.search.Search
import com.jalleto.android.gt.base.map.search.SearchCategory
import com.jalleto.android.gt.base.map.search.SearchData
import com.jalleto.android.gt.base.map.search.SearchResult
import com.jalleto.android.gt.base.map.utils.GeometryUtils
import com.jalleto.android.gt.base.map.utils.JacksonUtils
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.gmap.esri.GMapConfig
import com.jalleto.android.gt.gmap.esri.R
import com.jalleto.android.lib.esri.sqlite.GMobileSqliteDao
import com.jalleto.android.lib.esri.sqlite.IGMobileSqliteDao
import java.io.File
import org.json.JSONObject

/**
 * Holds the offline DAO for the object's whole life; both the offline search and the GMapConfig
 * below read from the same instance.
 */
class GMapEsriSearch(var mobileDao: IGMobileSqliteDao) : Search() {

    companion object {
        /**
         * Relative paths that are appended to the gmap server base address, or to an explicit url
         * when the caller passes one.
         */
        private const val URL_GMAP_SEARCH = "/auto/es/keywordSearchAction.action"
        private const val URL_GMAP_GET_SERVICE_INFO = "/rest/GeoAndAttr/GetMapServiceInfo"
        /**
         * Absolute provider endpoints; the key for each comes from manifest meta-data, not from
         * these constants.
         */
        private const val URL_SEARCH_BAI_DU = "http://api.map.baidu.com/place/v2/search"
        private const val URL_SEARCH_AMAP = "https://restapi.amap.com/v3/place/text"
        private const val URL_SEARCH_TDT = "https://api.tianditu.gov.cn/v2/search"
        /**
         * Used both as the asset name under "gmap/" and as the file name of the local copy in the
         * app SQLite folder.
         */
        private const val CITY_ADMIN_CODE = "admin_code.db"
    }

    /**
     * Supplies the applicationId that every gmap server search needs; it is built once from the
     * same DAO.
     */
    private val gmapConfig = GMapConfig(mobileDao)

    /**
     * 构造函数
     */
    constructor(config: String) : this(GMobileSqliteDao(AppData.getContext(), config))

    /**
     * 实现接口-搜索
     */
    @Throws(Exception::class)
    override fun search(content: String, page: Int): SearchResult {
        LogUtils.d(getString(R.string.gmap_esri_error_gmap_server))
        // Uses the inherited gmapServer as the base address, so the online and gmap steps behave
        // as if the caller passed no explicit url.
        return search(gmapServer, content, page)
    }

    /**
     * 实现接口-搜索
     */
    override fun searchAsync(content: String, page: Int, success: (result: SearchResult) -> Unit, error: (e: Exception) -> Unit) {
        // Runs the blocking search on a worker thread; on failure the stack trace is printed
        // first, then the exception is passed to error.
        ThreadRunUtils.doInThread(object : DoInBackground<Void, Void, SearchResult>() {
            @Throws(java.lang.Exception::class)
            override fun doInBackground(vararg args: Void?): SearchResult {
                return search(content, page)
            }
        }, { result -> success(result) }, { e ->
            e.printStackTrace()
            error(e)
        })
    }

    /**
     * 实现接口-搜索(在线和离线都进行搜索)
     */
    @Throws(Exception::class)
    override fun search(url: String?, content: String, page: Int): SearchResult {
        //解析搜索内容和类别
        var realContent = content
        // Stays null unless the text carries the " @" separator; a null category means every
        // source is searched.
        var category: String? = null
        if (content.contains(" @")) {
            // Only the first two parts are used, e.g. "park @x @y" gives the keyword "park" and
            // the category "x"; anything after a second separator is ignored.
            val array = content.split(" @")
            realContent = array[0]
            category = array[1]
        }
        //地图服务Key
        val keyAmap = AppUtils.getMetaDataString(AppData.getContext(), "com.amap.api.web.server", null)
        val keyBaidu = AppUtils.getMetaDataString(AppData.getContext(), "com.baidu.api.web.server", null)
        val keyTdt = AppUtils.getMetaDataString(AppData.getContext(), "com.tdt.api.browser.server", null)
        // Accumulator that starts with total 0 and empty lists; every source below adds to it
        // through mergeSearchResult.
        val searchResult = SearchResult(0, page, ROWS_NUMBER, ArrayList(), ArrayList(), realContent, category)
        // History is recorded before any source runs, so the keyword is cached even when every
        // source later fails.
        addCacheHisData(realContent)
        if (category == null) {//不限制类别时进行全方位搜索
            //在线搜索
            val onlineResult = try {
                // AUTO tries providers in a fixed order, TDT, then Amap, then Baidu, taking the
                // first one whose key is present; with no keys, no online search runs.
                when (type) {
                    Search.ExtendType.BAIDU -> searchFromBaidu(realContent, page, keyBaidu)
                    Search.ExtendType.AMAP -> searchFromAmap(realContent, page, keyAmap)
                    Search.ExtendType.TDT -> searchFromTDT(realContent, page, keyTdt)
                    Search.ExtendType.AUTO -> if (keyTdt != null) searchFromTDT(realContent, page, keyTdt) else if (keyAmap != null) searchFromAmap(realContent, page, keyAmap) else if (keyBaidu != null) searchFromBaidu(realContent, page, keyBaidu) else null
                    else -> null
                }
            } catch (e: Exception) {
                // Any provider failure, including a missing key, is reduced to "no online hits" so
                // the gmap and offline steps still run.
                null
            }
            if (onlineResult != null) mergeSearchResult(searchResult, onlineResult)
            //gmap搜索
            if (url != null || gmapServer != null) {
                // Unlike the provider call, an exception from the gmap server is not caught here
                // and aborts the whole search.
                if (searchType != Search.SearchType.OFFLINE) {
                    mergeSearchResult(searchResult, searchFromGmapServer(url, realContent, page))
                }
            }
            //离线搜索
            if (searchType != Search.SearchType.ONLINE) {
                // Passing null as the type makes the offline query cover all categories.
                mergeSearchResult(searchResult, searchFromGMobile(null, realContent, page))
            }
        } else {
            // The category labels come from string resources, so a category matches a provider
            // only when it equals the localized label exactly.
            val categoryBaidu = AppData.getContext().getString(R.string.base_map_search_category_baidu)
            val categoryAmap = AppData.getContext().getString(R.string.base_map_search_category_amap)
            val categoryTdt = AppData.getContext().getString(R.string.base_map_search_category_tdt)

            when (category) {
                // Only the matching provider runs; its errors are swallowed, which leaves the
                // result empty with total 0.
                categoryTdt -> {
                    try {
                        val tdtResult = searchFromTDT(realContent, page, keyTdt)
                        mergeSearchResult(searchResult, tdtResult)
                    } catch (e: Exception) {
                    }
                }
                categoryBaidu -> {
                    try {
                        val baiduResult = searchFromBaidu(realContent, page, keyBaidu)
                        mergeSearchResult(searchResult, baiduResult)
                    } catch (e: Exception) {
                    }
                }
                categoryAmap -> {
                    try {
                        val amapResult = searchFromAmap(realContent, page, keyAmap)
                        mergeSearchResult(searchResult, amapResult)
                    } catch (e: Exception) {
                    }
                }
                else -> {
                    //gmap搜索
                    if (url != null || gmapServer != null) if (searchType != Search.SearchType.OFFLINE) {
                        mergeSearchResult(searchResult, searchFromGmapServer(url, content, page))
                    }
                    //离线搜索
                    if (searchType != Search.SearchType.ONLINE) {
                        mergeSearchResult(searchResult, searchFromGMobile(category, realContent, page))
                    }
                }
            }
        }
        // Total is the sum of the per-source totals, while dataList holds only the hits each
        // source returned for this page.
        return searchResult
    }

    /**
     * 实现接口-搜索
     */
    override fun searchAsync(url: String?, content: String, page: Int, success: (result: SearchResult) -> Unit, error: (e: Exception) -> Unit) {
        // Same as the other searchAsync, but forwards an explicit server url to search.
        ThreadRunUtils.doInThread(object : DoInBackground<Void, Void, SearchResult>() {
            @Throws(java.lang.Exception::class)
            override fun doInBackground(vararg args: Void?): SearchResult {
                return search(url, content, page)
            }
        }, { result -> success(result) }, { e ->
            e.printStackTrace()
            error(e)
        })
    }

    /**
     * Appends without removing duplicates, so one place found by two sources appears twice; totals
     * add up, e.g. online 12 plus offline 3 gives 15.
     */
    private fun mergeSearchResult(searchResult: SearchResult, searchResultNew: SearchResult) {
        searchResult.total += searchResultNew.total
        searchResult.categoryList.addAll(searchResultNew.categoryList)
        searchResult.dataList.addAll(searchResultNew.dataList)
    }


    /**
     * 天地图搜索
     */
    private fun searchFromTDT(content: String, page: Int, key: String?): SearchResult {
        //拷贝行政区划数据库到SD卡
        val dbFolder = AppPath.getAppSqliteFolder(AppData.getContext())
        // The admin-code database is copied from assets only when no local copy exists; later
        // calls reuse the file. The copy happens before the key check.
        val dbFile = File(dbFolder, CITY_ADMIN_CODE)
        if (!dbFile.exists()) {
            AssetsUtils.copyAssetsFile(AppData.getContext(), "gmap/$CITY_ADMIN_CODE", dbFile)
        }
        if (key == null) {
            // The caller catches this, so a missing TDT key only drops the online hits.
            throw RuntimeException(getString(R.string.base_map_search_not_tdt_server_key))
        }
        // A city set on the search object takes precedence over the city from the device's last
        // resolved address.
        val city = city ?: getCurrentLocationCity()
        if (city != null) {
            //从数据库查询行政区划Code
            val adminCodeDao = AdminCodeDaoImpl(AppData.getContext())
            // Maps the city name to its administrative code; with no match, the search falls
            // through to the radius search below.
            val cityAdminCode = adminCodeDao.queryAdminCode(city)
            val cityCode = cityAdminCode?.code
            if (cityCode != null) {
                return searchFromTDTByCityCode(content, cityCode, page, key)
            }
        }
        //最终方案使用自身位置半径搜索
        val gps = GpsLocation.getInstance(AppData.getContext()).gpsPoint ?: return SearchResult(0, page, ROWS_NUMBER, ArrayList(), ArrayList())
        return searchFromTDTByNearby(content, gps, page, key)
    }

    /**
     * 天地图搜索指定行政区内容
     */
    private fun searchFromTDTByCityCode(content: String, cityCode: String, page: Int, key: String): SearchResult {
        val postObj = JSONObject()
        postObj.put("keyWord", content)
        // Sends queryType 12 with the admin code in "specify", which scopes the TDT query to that
        // administrative area.
        postObj.put("level", 18)//固定
        postObj.put("specify", cityCode)
        postObj.put("queryType", 12)
        // TDT uses a zero-based item offset: page 1 starts at item 0 and page 2 at item 20.
        postObj.put("start", (page - 1) * 20)
        // Kept equal to the 20 used to compute "start", so consecutive pages do not overlap.
        postObj.put("count", 20)
        val postString = postObj.toString()
        // The JSON body goes in the postStr query parameter along with type=query and the tk key;
        // isTdt=true adds a browser user-agent header.
        val entity = arrayListOf(HttpTextEntity("postStr", postString), HttpTextEntity("type", "query"), HttpTextEntity("tk", key))
        val result = get(URL_SEARCH_TDT, entity, true)
        return tdtResultToSearchResult(result, content, page)
    }

    /**
     * 天地图搜索当前位置周边指定半径
     */
    private fun searchFromTDTByNearby(content: String, gps: Location, page: Int, key: String): SearchResult {
        val postObj = JSONObject()
        postObj.put("keyWord", content)
        postObj.put("level", 18)//固定
        // Uses queryType 3 with a 10000 radius around the device position.
        postObj.put("queryRadius", 10000)
        // Longitude comes before latitude, e.g. a fix at latitude 39.9 and longitude 116.4 is sent
        // as "116.4,39.9".
        postObj.put("pointLonlat", gps.longitude.toString() + "," + gps.latitude.toString())
        postObj.put("queryType", 3)
        postObj.put("start", (page - 1) * 20)
        postObj.put("count", 20)
        val postString = postObj.toString()
        val entity = arrayListOf(HttpTextEntity("postStr", postString), HttpTextEntity("type", "query"), HttpTextEntity("tk", key))
        val result = get(URL_SEARCH_TDT, entity, true)
        return tdtResultToSearchResult(result, content, page)
    }


    /**
     * 解析天地图数据结果转换为查询结果
     */
    private fun tdtResultToSearchResult(objectNode: ObjectNode, content: String, page: Int): SearchResult {
        // Any non-empty msg field is treated as a failure, and its text becomes the exception
        // message.
        val msg = objectNode.get("msg")?.textValue()
        if (!TextUtils.isEmpty(msg)) {
            throw RuntimeException(msg)
        }
        val tdtCategory = AppData.getContext().getString(R.string.base_map_search_category_tdt)
        val dataList = ArrayList<SearchData>()
        // A response without "pois" yields an empty list, and array entries that are not objects
        // are skipped.
        objectNode.get("pois")?.forEach { jsonNode ->
            if (jsonNode is ObjectNode) {
                val data = TDTSearchData(content, jsonNode)
                dataList.add(data)
            }
        }
        // The count is read as a JSON text node and converted to an int; a count sent as any other
        // node type fails the cast.
        val countWithoutPolygon = ConvertUtils.objectToInt((objectNode.get("count") as TextNode).textValue())
        val countCategory = SearchCategory(countWithoutPolygon, tdtCategory)
        val categoryList = arrayListOf(countCategory)
        // The total is the server's count for the whole query, while dataList holds only this page
        // of up to 20 pois. No mask filtering is applied here.
        return SearchResult(countWithoutPolygon, page, ROWS_NUMBER, categoryList, dataList)
    }

    /**
     * 百度搜索
     */
    private fun searchFromBaidu(content: String, page: Int, key: String?): SearchResult {
        if (key == null) {
            throw RuntimeException(getString(R.string.base_map_search_not_baidu_server_key))
        }
        // With no configured or GPS city, the literal "全国" is sent as the region.
        val city = city ?: getCurrentLocationCity() ?: "全国"
        return searchFromBaiduByCity(content, city, page, key)
    }

    /**
     * 百度搜索指定行政区内容
     */
    private fun searchFromBaiduByCity(content: String, city: String, page: Int, key: String): SearchResult {
        val baiduCategory = AppData.getContext().getString(R.string.base_map_search_category_baidu)
        // Only page 1 is fetched from Baidu; later pages return an empty result with total 0, so
        // paging ends after the first 20 hits.
        if (page != 1) {
            val searchCategory = SearchCategory(0, baiduCategory)
            val categoryList = arrayListOf(searchCategory)
            return SearchResult(0, page, ROWS_NUMBER, categoryList, ArrayList())
        }
        // city_limit=true keeps results inside the region, ret_coordtype asks for gcj02
        // coordinates, and page_num is zero-based (page 1 is sent as 0).
        val entity = arrayListOf(HttpTextEntity("query", content), HttpTextEntity("region", city)
                , HttpTextEntity("city_limit", "true"), HttpTextEntity("output", "json")
                , HttpTextEntity("ret_coordtype", "gcj02ll"), HttpTextEntity("ak", key)
                , HttpTextEntity("page_size", "20"), HttpTextEntity("page_num", (page - 1).toString()))
        val result = get(URL_SEARCH_BAI_DU, entity)
        // A status of 0 means success; any other status throws the server's message, which the
        // caller then swallows.
        val status = result["status"] as IntNode
        if (status.intValue() == 0) {
            val resultType = (result["result_type"] as TextNode).textValue()
            // poi_type means "results" holds places; any other type is handled as a list of
            // candidate cities.
            if (resultType == "poi_type") {
                val resultArray = result["results"] as ArrayNode
                val baiduDataList = ArrayList<SearchData>()
                for (poiInfo in resultArray) {
                    val baiduData = BaiduSearchData(content, poiInfo as ObjectNode)
                    val geometry = baiduData.getGeometry()
                    // Read once per poi; a null mask, or a poi without geometry, keeps the hit
                    // unfiltered.
                    val mask = maskPolygon
                    //如果包含掩膜则筛选数据
                    if (mask != null && geometry != null) {
                        // A hit is kept when it lies inside or touches the mask polygon.
                        if (GeometryUtils.within(geometry, mask) || GeometryUtils.intersects(geometry, mask)) {
                            baiduDataList.add(baiduData)
                        }
                    } else {
                        baiduDataList.add(baiduData)
                    }
                }
                // Total is the number of hits kept after the mask filter, not a server-side count.
                val total = baiduDataList.size
                val baiduSearchCategory = SearchCategory(baiduDataList.size, baiduCategory)
                val baiduCategoryList = arrayListOf(baiduSearchCategory)
                return SearchResult(total, page, ROWS_NUMBER, baiduCategoryList, baiduDataList)
            } else {
                // An empty city list means nothing matched, so an empty result is returned with a
                // zero-count Baidu category.
                val results = result["results"] as ArrayNode
                if (results.isEmpty) {
                    val searchCategory = SearchCategory(0, baiduCategory)
                    val categoryList = arrayListOf(searchCategory)
                    return SearchResult(0, page, ROWS_NUMBER, categoryList, ArrayList())
                } else {
                    //按返回的第一个城市重新搜索
                    val resultObj = results[0] as ObjectNode
                    val cityName = (resultObj["name"] as TextNode).textValue()
                    // Repeats the query for the same page in the first city Baidu suggested; the
                    // recursion stops once Baidu returns poi_type or an empty list.
                    return searchFromBaiduByCity(content, cityName, page, key)
                }
            }
        } else {
            val message = (result["message"] as TextNode).textValue()
            throw RuntimeException(message)
        }
    }

    /**
     * 高德搜索
     */
    private fun searchFromAmap(content: String, page: Int, key: String?): SearchResult {
        if (key == null) {
            throw RuntimeException(getString(R.string.base_map_search_not_amap_server_key))
        }
        val city = city ?: getCurrentLocationCity() ?: "全国"
        return searchFromAmapByCity(content, city, page, key)
    }

    /**
     * 高德搜索指定行政取内容
     */
    private fun searchFromAmapByCity(content: String, city: String, page: Int, key: String): SearchResult {
        // Amap's page is 1-based and is sent unchanged, with 20 items per page through offset.
        val entity = arrayListOf(HttpTextEntity("key", key), HttpTextEntity("keywords", content)
                , HttpTextEntity("city", city), HttpTextEntity("citylimit", "true")
                , HttpTextEntity("offset", "20"), HttpTextEntity("page", page.toString()))
        val result = get(URL_SEARCH_AMAP, entity)
        // Amap reports success as the string "1"; anything else throws the info text.
        if ("1" == (result["status"] as TextNode).textValue()) {
            val amapCategory = AppData.getContext().getString(R.string.base_map_search_category_amap)
            val cities = result["suggestion"]["cities"] as ArrayNode
            // A non-empty suggestion.cities list means the keyword matched cities rather than
            // places, so the else branch searches again in the first city.
            if ((result["suggestion"]["cities"] as ArrayNode).isEmpty) {
                val amapDataList = ArrayList<SearchData>()
                val results = result["pois"] as ArrayNode
                // Same mask rule as Baidu: a hit is kept when it lies inside or touches the mask,
                // or when there is no mask or no geometry.
                for (poiInfo in results) {
                    val amapData = AmapSearchData(content, poiInfo as ObjectNode)
                    val geometry = amapData.getGeometry()
                    val mask = maskPolygon
                    //如果包含掩膜则筛选数据
                    if (mask != null && geometry != null) {
                        if (GeometryUtils.within(geometry, mask) || GeometryUtils.intersects(geometry, mask)) {
                            amapDataList.add(amapData)
                        }
                    } else {
                        amapDataList.add(amapData)
                    }
                }
                //按高德搜索结果封装数据
                val total = ConvertUtils.objectToInt((result["count"] as TextNode).textValue())
                val amapSearchCategory = SearchCategory(total, amapCategory)
                val amapCategoryList = arrayListOf(amapSearchCategory)
                return SearchResult(total, page, ROWS_NUMBER, amapCategoryList, amapDataList)
            } else {
                //按建议的第一个城市重新搜索
                val cityName = (cities[0]["name"] as TextNode).textValue()
                return searchFromAmapByCity(content, cityName, page, key)
            }
        } else {
            val info = (result["info"] as TextNode).textValue()
            throw RuntimeException(info)
        }
    }

    /**
     * gmap服务搜索
     */
    private fun searchFromGmapServer(url: String?, content: String, page: Int): SearchResult {
        // Fails immediately without an application id, before any request is sent.
        val aid = gmapConfig.applicationId ?: throw RuntimeException(getString(R.string.gmap_esri_error_no_application_id))
        if (url == null && gmapServer == null) {
            LogUtils.d(getString(R.string.gmap_esri_error_gmap_server))
        }
        // An explicit url wins over the inherited gmapServer as the base address.
        val searchUrl = url?.let { it + URL_GMAP_SEARCH } ?: gmapServer + URL_GMAP_SEARCH
        // The gmap server gets a zero-based page (page 1 is sent as 0), 20 rows, and
        // isParseResult=true.
        val entity = arrayListOf(HttpTextEntity("appId", aid), HttpTextEntity("keyword", content)
                , HttpTextEntity("enableAuth", "false"), HttpTextEntity("page", (page - 1).toString())
                , HttpTextEntity("rows", "20"), HttpTextEntity("isParseResult", "true"))
        // post has already checked "success" and returns only the inner "result" object.
        val result = post(searchUrl, entity)
        val total = (result["total"] as IntNode).intValue()
        val rows = (result["rows"] as IntNode).intValue()
        val categoryList = ArrayList<SearchCategory>()
        (result["categorys"] as ArrayNode).forEach {
            categoryList.add(SearchCategory(it["count"].intValue(), it["type"].textValue()))
        }
        val dataList = ArrayList<SearchData>()
        (result["datas"] as ArrayNode).forEach {
            // The geometry lookup is handed over as a callback, so a hit only calls
            // queryFeatureGeometry when its geometry is asked for later.
            val data = OnlineSearchData(it as ObjectNode) { serviceId, layerIndex, primaryKey, value -> queryFeatureGeometry(serviceId, layerIndex, primaryKey, value) }
            // Only the hit's point is tested against the mask, after both shapes are converted to
            // Esri geometries for GeometryEngine.
            val geometry = data.getPoint()
            val mask = maskPolygon
            //如果包含掩膜则筛选数据
            if (mask != null && geometry != null) {
                val esriGeometry = GisEsriGeometryUtils.gisGeometry2EsriGeometry(geometry, null)
                val esriMask = GisEsriGeometryUtils.gisGeometry2EsriGeometry(mask, null)
                if (GeometryEngine.within(esriGeometry, esriMask) || GeometryEngine.intersects(esriGeometry, esriMask)) {
                    dataList.add(data)
                }
            } else {
                dataList.add(data)
            }
        }
        // Uses the server's rows value as the page size instead of ROWS_NUMBER.
        return SearchResult(total, page, rows, categoryList, dataList)
    }

    /**
     * 离线搜索
     */
    private fun searchFromGMobile(type: String?, keyword: String, page: Int): SearchResult {
        // Two DAO calls: one returns this page's records, the other returns hit counts grouped by
        // type for the whole keyword.
        val offlineRecords = mobileDao.queryQuickLocateList(keyword, type, page)
        val typeCountMap = mobileDao.queryQuickTypeCountMap(keyword, type)
        val dataList = ArrayList<SearchData>()
        for (record in offlineRecords) {
            val data = OfflineSearchData(keyword, record)
            // Every offline record must have a geometry, because the non-null assertion throws
            // otherwise and the mask test needs a shape.
            val geometry = data.getGeometry()!!
            val mask = maskPolygon
            //如果包含掩膜则筛选数据
            if (mask != null) {
                if (GeometryUtils.within(geometry, mask) || GeometryUtils.intersects(geometry, mask)) {
                    dataList.add(data)
                }
            } else {
                dataList.add(data)
            }
        }
        // With a type, only counts whose key equals it are summed, e.g. counts {school:5, park:3}
        // with type "park" give total 3 and one category.
        if (type != null && !TextUtils.isEmpty(type)) {
            val categoryList = ArrayList<SearchCategory>()
            var total = 0
            for ((key, count) in typeCountMap) {
                if (key != null && key == type) {
                    total += count
                    categoryList.add(SearchCategory(count, key))
                }
            }
            return SearchResult(total, page, ROWS_NUMBER, categoryList, dataList, keyword, type)
        }
        val categoryList = ArrayList<SearchCategory>()
        var total = 0
        // Without a type every count adds to the total but null keys get no category, e.g.
        // {school:5, null:2} gives total 7 and only school:5 listed.
        for ((key, count) in typeCountMap) {
            total += count
            if (key != null) {
                categoryList.add(SearchCategory(count, key))
            }
        }
        return SearchResult(total, page, ROWS_NUMBER, categoryList, dataList, keyword, type)
    }

    /**
     * 获得当前位置的行政区名称
     */
    private fun getCurrentLocationCity(): String? {
        // Null when GPS has not resolved an address or the address has no city.
        return GpsLocation.getInstance(AppData.getContext()).address?.city
    }

    /**
     * 查询地图服务中指定图层的指定要素信息
     * @param serviceId 服务id
     * @param layerIndex 图层序号
     * @param fieldName 字段名
     * @param fieldValue 字段值
     * @return 单个要素
     */
    private fun queryFeatureGeometry(serviceId: String, layerIndex: Int, fieldName: String, fieldValue: Any): Feature? {
        // Asks the gmap server for the service's info and reads the layer's REST base from its
        // "resturl" field.
        val layerUrl = (postResult(gmapServer + URL_GMAP_GET_SERVICE_INFO, arrayListOf(HttpTextEntity("serviceId", serviceId))).get("resturl") as TextNode).textValue()
        // Services whose URL does not contain "rest" have no queryable layer, and this is the only
        // path that returns null.
        if (!layerUrl.contains("rest")) return null
        var realMapUrl = layerUrl
        if (realMapUrl.startsWith("https")) {
            if (realMapUrl.contains("6443")) {
                realMapUrl = realMapUrl.replace("https://", "http://")
                realMapUrl = realMapUrl.replace(":6443", ":6080")
            }
        }
        //按配置将地图服务URL的域名或主机替换为gmap地址的域名或主机
        if (isReplaceRestUrl) {
            val httpLayerUrl = Uri.parse(realMapUrl)
            val httpGmapUrl = Uri.parse(gmapServer)
            if (isReplaceUrlHost) {
                realMapUrl = realMapUrl.replace(httpLayerUrl.authority ?: "", httpGmapUrl.authority ?: "")
            } else {
                realMapUrl = realMapUrl.replace(httpLayerUrl.host ?: "", httpGmapUrl.host ?: "")
            }
        }
        // Forms the layer's REST query endpoint, e.g. ".../MapServer/3/query".
        realMapUrl += "/$layerIndex/query"
        // Numbers are inserted bare, while other values are quoted with inner quotes doubled, e.g.
        // NAME with A'B becomes NAME='A''B'.
        val where = if (fieldValue is Number) {
            "$fieldName=$fieldValue"
        } else {
            "$fieldName='${fieldValue.toString().replace("'", "''")}'"
        }
        // Requests every attribute plus the geometry, in pjson format.
        val entity = arrayListOf(HttpTextEntity("where", where), HttpTextEntity("outFields", "*")
                , HttpTextEntity("returnGeometry", "true"), HttpTextEntity("f", "pjson"))
        val featureSetResult = get(realMapUrl, entity)
        // A REST error body is logged, then thrown with its code and message.
        if (featureSetResult.has("error")) {
            val errorNode = featureSetResult["error"]
            MapView.writeLog("请求地址：${realMapUrl}\n请求参数：${where}\n请求结果或异常：${errorNode}")
            throw RuntimeException("图层（${realMapUrl}）查询出错，错误代码（${errorNode["code"].intValue()}），错误内容（${errorNode["message"].textValue()}）")
        }
        // Features whose geometry cannot be parsed are already dropped here.
        val featureSet = objectNode2FeatureSet(featureSetResult)
        try {
            val featureList = featureSet.featureList
            // Only the first matching feature is returned; any others are ignored.
            if (featureList.isNotEmpty()) {
                val feature = featureList[0]
                MapView.writeLog("请求地址：${realMapUrl}\n请求参数：${where}\n请求结果或异常：${feature.toJson()}")
                return feature
            }
        } catch (e: Exception) {
            val message = AppData.getContext().getString(R.string.lib_esri_query_rest_net_error, "$realMapUrl：$fieldName=$fieldValue")
            MapView.writeLog("请求地址：${realMapUrl}\n请求参数：${where}\n请求结果或异常：${message}\n${e.message}")
            throw RuntimeException(message, e)
        }
        // An empty feature list throws instead of returning null.
        val message = AppData.getContext().getString(R.string.lib_esri_query_rest_net_empty, "$realMapUrl：$fieldName=$fieldValue")
        MapView.writeLog("请求地址：${realMapUrl}\n请求参数：${where}\n请求结果或异常：${message}")
        throw RuntimeException(message)
    }

    /**
     * objectNode转FeatureSet
     */
    private fun objectNode2FeatureSet(objectNode: JsonNode): FeatureSet {
        //获取标题字段
        val displayFieldName = objectNode.get("displayFieldName")?.textValue()
        //获取geometryType
        val geometryType = objectNode.get("geometryType").textValue()
        //获取字段列表
        val fields = ArrayList<Field>()
        // Each field keeps its name, type and alias, and the fourth argument is always an empty
        // string.
        objectNode.get("fields").forEach { fieldNode ->
            val fieldName = fieldNode.get("name").textValue()
            val fieldType = fieldNode.get("type").textValue()
            val fieldAlias = fieldNode.get("alias").textValue()
            fields.add(Field(fieldName, fieldType, fieldAlias, ""))
        }
        //获取多个要素信息
        val features = ArrayList<Feature>()
        // The set is built around the empty features list, which is filled below, so every feature
        // added later appears in the set.
        val featureSet = FeatureSet(displayFieldName ?: "", displayFieldName ?: "", fields, features)
        // The label makes each return@continuing skip just that feature, either for an unknown
        // geometry type or for a shape that fails to convert.
        objectNode.get("features").forEach continuing@{ featureNode ->
            //获取空间数据
            val geometryNode = featureNode.get("geometry")
            var geometry: Geometry?
            when {
                geometryType.contains("esriGeometryPolygon") -> {//面图层
                    geometry = geometryNode2Polygon(geometryNode) ?: return@continuing
                }
                geometryType.contains("esriGeometryPolyline") -> {//线图层
                    geometry = geometryNode2Polyline(geometryNode) ?: return@continuing
                }
                geometryType.contains("esriGeometryPoint") -> {//点图层
                    geometry = geometryNode2Point(geometryNode) ?: return@continuing
                }
                geometryType.contains("esriGeometryMultipoint") -> {//多点图层
                    geometry = geometryNode2MultiPoint(geometryNode) ?: return@continuing
                }
                else -> return@continuing
            }
            //获取属性数据
            val attributes = featureNode["attributes"] as ObjectNode
            val attributeMap = HashMap<String, Any?>()
            val keys = attributes.fields()
            while (keys.hasNext()) {
                val entry = keys.next()
                val key = entry.key
                val value = entry.value
                // Text and numbers keep their values, JSON null becomes "", and any other node is
                // stored as its JSON text.
                when (value) {
                    is TextNode -> attributeMap[key] = value.textValue()
                    is NumericNode -> attributeMap[key] = value.numberValue()
                    is NullNode -> attributeMap[key] = ""
                    else -> attributeMap[key] = value?.toString() ?: ""
                }
            }
            geometry?.let {
                // Looks up the id under "FEATID" first, then "featid"; when neither key is present
                // the id is null.
                val featId = attributeMap["FEATID"]?.toString() ?: attributeMap["featid"]?.toString()
                val feature = Feature(featId, null, null, it, attributeMap)
                feature.featureSet = featureSet
                features.add(feature)
            }
        }
        return featureSet
    }

    /**
     * 转Polygon
     */
    private fun geometryNode2Polygon(geometryNode: JsonNode): Polygon? {
        // Wraps the Esri rings as GeoJSON Polygon coordinates; a parse that yields any other
        // geometry type returns null.
        val rings = geometryNode["rings"]
        val coordinatesNode = ObjectMapper().createObjectNode()
        coordinatesNode.put("type", "Polygon")
        coordinatesNode.put("coordinates", rings)
        val geometry = Geometry.fromGeoJson(coordinatesNode.toString())
        return geometry as? Polygon
    }

    /**
     * 转Polyline
     */
    private fun geometryNode2Polyline(geometryNode: JsonNode): Polyline? {
        // Esri paths are sent as GeoJSON MultiLineString and must come back as a Polyline.
        val paths = geometryNode["paths"]
        val coordinatesNode = ObjectMapper().createObjectNode()
        coordinatesNode.put("type", "MultiLineString")
        coordinatesNode.put("coordinates", paths)
        val geometry = Geometry.fromGeoJson(coordinatesNode.toString())
        return geometry as? Polyline
    }

    /**
     * 转Point
     */
    private fun geometryNode2Point(geometryNode: JsonNode): Point? {
        return try {
            // A missing x or y makes the call throw, which the catch turns into null. A NaN x also
            // yields null.
            val x = geometryNode["x"].doubleValue()
            if (x.isNaN()) return null
            val y = geometryNode["y"].doubleValue()
            // Points without a z value get 0.0 as their height.
            val z = if (geometryNode.has("z")) {
                geometryNode["z"].doubleValue()
            } else {
                0.0
            }
            Point(x, y, z)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 转MultiPoint
     */
    private fun geometryNode2MultiPoint(geometryNode: JsonNode): MultiPoint? {
        // Esri points are wrapped as GeoJSON MultiPoint coordinates; any other result becomes
        // null.
        val points = geometryNode["points"]
        val coordinatesNode = ObjectMapper().createObjectNode()
        coordinatesNode.put("type", "MultiPoint")
        coordinatesNode.put("coordinates", points)
        val geometry = Geometry.fromGeoJson(coordinatesNode.toString())
        return geometry as? MultiPoint
    }


    /**
     * 请求网络数据并返回ObjectNode
     * 在原理接口之上加上异常处理，并输出请求信息
     */
    @Throws(Exception::class)
    private fun getResult(url: String, list: List<HttpTextEntity>): ObjectNode {
        // Sends the entities through HttpUtils.post; a transport failure is logged with its
        // message and rethrown as a generic connection error.
        val result = try {
            HttpUtils.post(url, list)
        } catch (e: Exception) {
            MapView.writeLog(url, list, e.message ?: "")
            throw RuntimeException(getString(R.string.gmap_esri_error_net_conn))
        }
        return try {
            // The placeholder "空结果" appears only in the log; the original, possibly empty, body is
            // what gets parsed.
            val resultStr = if (TextUtils.isEmpty(result)) "空结果" else result
            MapView.writeLog(url, list, resultStr)
            ObjectMapper().readTree(result) as ObjectNode
        } catch (e: Exception) {
            // A body that is not a JSON object is also reported as a connection error, with the
            // cause attached.
            throw RuntimeException(getString(R.string.gmap_esri_error_net_conn), e)
        }
    }

    /**
     * 请求网络数据并返回ObjectNode
     * 在原理接口之上加上异常处理，并输出请求信息
     */
    @Throws(Exception::class)
    private fun postResult(url: String, list: List<HttpTextEntity>): ObjectNode {
        // Same flow as getResult; queryFeatureGeometry uses it to fetch service info, which does
        // not have the success/result wrapper.
        val result = try {
            HttpUtils.post(url, list)
        } catch (e: Exception) {
            MapView.writeLog(url, list, e.message ?: "")
            throw RuntimeException(getString(R.string.gmap_esri_error_net_conn))
        }
        return try {
            val resultStr = if (TextUtils.isEmpty(result)) "空结果" else result
            MapView.writeLog(url, list, resultStr)
            ObjectMapper().readTree(result) as ObjectNode
        } catch (e: Exception) {
            throw RuntimeException(getString(R.string.gmap_esri_error_net_conn), e)
        }
    }

    /**
     * 请求返回httpResult
     * 要求success result msg结构，success为false时抛出异常
     */
    @Throws(Exception::class)
    private fun post(url: String, list: List<HttpTextEntity>): ObjectNode {
        val result = try {
            HttpUtils.post(url, list)
        } catch (e: Exception) {
            MapView.writeLog(url, list, e.message ?: "")
            throw RuntimeException(getString(R.string.gmap_esri_error_net_conn))
        }
        // Unlike postResult, a body that fails to parse propagates Jackson's own exception.
        MapView.writeLog(url, list, result)
        val resultObj = ObjectMapper().readTree(result) as ObjectNode
        // The gmap envelope must have a boolean "success"; when it is true only "result" is
        // returned, and otherwise the msg text is shown in a server-failure message.
        return if ((resultObj["success"] as BooleanNode).asBoolean()) {
            resultObj["result"] as ObjectNode
        } else {
            throw RuntimeException(getString(R.string.gmap_esri_error_server_failure, JacksonUtils.jsonNode2String(resultObj["msg"]) ?: ""))
        }
    }

    /**
     * 请求网络数据并返回ObjectNode
     * 在原理接口之上加上异常处理，并输出请求信息
     */
    @Throws(Exception::class)
    private fun get(url: String, list: List<HttpTextEntity>, isTdt: Boolean = false): ObjectNode {
        // The headers map stays empty unless isTdt is true.
        val result = try {
            val headers = HashMap<String, String>()
            // Only TDT requests get a fixed desktop-browser user-agent header.
            if (isTdt) {//天地图请求附加浏览器user-agent
                headers["user-agent"] = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/107.0.0.0 Safari/537.36"
            }
            HttpUtils.get(url, list, headers)
        } catch (e: Exception) {
            MapView.writeLog(url, list, e.message ?: "")
            throw RuntimeException(getString(R.string.gmap_esri_error_net_conn))
        }
        MapView.writeLog(url, list, result)
        // Any body that is not a JSON object fails the cast here; nothing checks a provider status
        // field at this point.
        return ObjectMapper().readTree(result) as ObjectNode
    }

    /**
     * Formats the resource with the application context, filling the placeholders from args.
     */
    @Throws(Exception::class)
    private fun getString(resId: Int, vararg args: String): String {
        return AppData.getContext().getString(resId, *args)
    }

}
