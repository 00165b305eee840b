/*
 * Fetches the home-screen configuration for a user from the mobile server, parses it with Jackson,
 * and caches each section through HomeSqliteDao before returning the combined HomeInfo.
 * queryHomeConfig drives the flow: getRequest performs the HTTP GET and turns every failure into a
 * RuntimeException with a localized message, then five JSON arrays are each turned into entities
 * and written to the local store in turn. Because each section is stored right after it is parsed,
 * an error in a later section leaves the earlier sections already replaced. queryAllCenterConfig
 * repeats the whole fetch, while saveCustomCenterConfig only writes locally.
 */
package com.jalleto.android.app.land.zhej.home

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.jalleto.android.app.land.base.BaseRequest
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.zhej.R
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.network.HttpUtils
import com.jalleto.android.core.network.bean.HttpTextEntity
import com.jalleto.android.gt.base.system.entity.NoticeInfo
import org.json.JSONException
import java.util.Date

/**
 * 首页数据请求实现类
 */
class HomeRequestImpl : BaseRequest(), HomeRequest {
    companion object {
        const val URL_CONFIG = "/config/getConfig"
    }

    @Throws(JSONException::class)
    override fun queryHomeConfig(user: UserInfo): HomeInfo {
        val url = getServer("mobile").getUrl(URL_CONFIG)
        val root = getRequest(
            url, arrayListOf(
                HttpTextEntity("user", user.username)
            )
        )
        //底部九宫格
        val bottomList = arrayListOf<HomeBottomInfo>().apply {
            // Jackson's get returns null for an absent key, so the response must contain each of
            // these arrays or the forEach throws.
            root["foot_config"].forEach {
                add(HomeBottomInfo(it))
            }
        }
        getModelObject(HomeSqliteDao::class.java).replaceBottomMenu(user, bottomList)
        //顶部菜单
        val topList = arrayListOf<TopMenuInfo>().apply {
            root["head_config"].forEach {
                add(TopMenuInfo(it))
            }
        }
        getModelObject(HomeSqliteDao::class.java).replaceTopMenu(user, topList)
        //中间九宫格
        val centerList = arrayListOf<CenterMenuInfo>().apply {
            root["shortcut_config"].forEach {
                add(CenterMenuInfo(it))
            }
        }
        // true stores these as the server defaults (IS_DEFAULT = 1); the user's own selection,
        // saved with false, is kept apart and is not deleted here.
        getModelObject(HomeSqliteDao::class.java).replaceCenterMenu(user, centerList, true)

        //横幅菜单
        val bannerList = arrayListOf<HomeBannerInfo>().apply {
            root["barnar"].forEach {
                add(HomeBannerInfo(it))
            }
        }
        getModelObject(HomeSqliteDao::class.java).replaceBannerMenu(user, bannerList)

        //卡片菜单
        val cardList = arrayListOf<HomeCardInfo>().apply {
            root["cards"].forEach {
                add(HomeCardInfo(it))
            }
        }
        getModelObject(HomeSqliteDao::class.java).replaceCardMenu(user, cardList)
        return HomeInfo(
            bottomList, topList, centerList, bannerList, cardList
        )
    }

    override fun queryNoticeConfig(user: UserInfo): List<NoticeInfo> {
        return arrayListOf(
            HomeNoticeInfo("您收到一个初次举证的任务", Date()),
            HomeNoticeInfo("您收到一个初次举证的任务", Date()),
            HomeNoticeInfo("您收到一个初次举证的任务", Date()),
            HomeNoticeInfo("您收到一个初次举证的任务", Date()),
            HomeNoticeInfo("您收到一个初次举证的任务", Date()),
            HomeNoticeInfo("您收到一个初次举证的任务", Date())
        )
    }

    @Throws(JSONException::class)
    override fun queryAllCenterConfig(user: UserInfo): List<CenterMenuInfo> {
        // Performs the full network fetch again, which also rewrites every cached section, just to
        // return the centre list.
        return queryHomeConfig(user).centerList
    }

    override fun saveCustomCenterConfig(user: UserInfo, centerList: List<CenterMenuInfo>) {
        getModelObject(HomeSqliteDao::class.java).replaceCenterMenu(user, centerList, false)
    }

    /**
     * A null url, a transport failure, an HTML or XML page instead of JSON, and unparseable text
     * all end as RuntimeException; the transport case keeps the original exception as cause, and
     * the parse case puts the raw body into the message.
     */
    private fun getRequest(url: String?, list: List<HttpTextEntity>): JsonNode {
        if (url == null) {
            throw RuntimeException(
                AppData.getContext()
                    .getString(R.string.base_request_server_net_error)
            )
        }
        val result = try {
            HttpUtils.get(url, list)
        } catch (ex: Exception) {
            throw RuntimeException(
                AppData.getContext()
                    .getString(R.string.base_request_server_net_error), ex
            )
        }
        // 服务器返回的是页面而不是JSON
        if (result.startsWith("<?xml version=") || result.startsWith("<html>") || result.startsWith(
                "<!doctype"
            ) || result.startsWith("<!DOCTYPE")
        ) {
            // A body starting with an XML declaration, "<html>" or a doctype tag in either casing
            // is treated as a server page rather than data, so e.g. "<html>..." ends here instead
            // of reaching the JSON parser.
            throw RuntimeException(
                AppData.getContext()
                    .getString(R.string.base_request_server_net_error)
            )
        } else {
            try {
                return ObjectMapper().readTree(result)
            } catch (e: Exception) {
                throw RuntimeException(
                    AppData.getContext()
                        .getString(R.string.lib_jalleto_network_result_json_error, result)
                )
            }
        }
    }
}
