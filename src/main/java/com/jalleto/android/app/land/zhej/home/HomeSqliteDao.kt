/*
 * Declares per-user local storage for the five home-screen sections, with a replace and a query
 * operation for each.
 */
package com.jalleto.android.app.land.zhej.home

import com.jalleto.android.app.land.base.bean.UserInfo

import org.json.JSONException

/**
 * 本地数据操作接口
 */
interface HomeSqliteDao {
    fun replaceBottomMenu(user: UserInfo, dataList: List<HomeBottomInfo>)
    fun queryBottomMenu(user: UserInfo): List<HomeBottomInfo>
    fun replaceTopMenu(user: UserInfo, dataList: List<TopMenuInfo>)
    fun queryTopMenu(user: UserInfo): List<TopMenuInfo>
    /**
     * isAll picks one of two separately kept centre sets: true for the full server list, false for
     * the user's own selection.
     */
    fun replaceCenterMenu(user: UserInfo, dataList: List<CenterMenuInfo>, isAll: Boolean)
    fun queryCenterMenu(user: UserInfo, isAll: Boolean): List<CenterMenuInfo>
    fun replaceBannerMenu(user: UserInfo, dataList: List<HomeBannerInfo>)
    fun queryBannerMenu(user: UserInfo): List<HomeBannerInfo>
    @Throws(JSONException::class)
    fun replaceCardMenu(user: UserInfo, dataList: List<HomeCardInfo>)
    @Throws(JSONException::class)
    fun queryCardMenu(user: UserInfo): List<HomeCardInfo>
}
