/*
 * Stores each user's home menus in home.db, keyed by the username as USER_ID. Every replace method
 * deletes that user's rows for the section and then inserts the new list one row at a time,
 * writing the list position into the index field so the matching query can return items in the
 * same order via ORDER_INDEX. Centre menus keep the server list and the user's selection side by
 * side under the IS_DEFAULT flag, and the custom query filters the selection against the server
 * list. Cards are kept as JSON text in CardMenuInfo rows.
 */
package com.jalleto.android.app.land.zhej.home

import android.content.Context

import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.sqlite.builder.impl.BuilderMaker
import com.jalleto.android.core.sqlite.core.impl.BaseSqliteDao

import org.json.JSONException
import org.json.JSONObject

class HomeSqliteDaoImpl(context: Context) : BaseSqliteDao(
    HomeSQLiteOpenHelper(context)
), HomeSqliteDao {
    override fun replaceBottomMenu(user: UserInfo, dataList: List<HomeBottomInfo>) {
        executeDelete("T_BOTTOM_MENU", "USER_ID = ?", arrayOf(user.username))
        // userId and index are set on the caller's own objects, so after the call the passed list
        // carries the stored values; an empty list just clears the user's rows.
        for (i in dataList.indices) {
            dataList[i].apply {
                this.userId = user.username
                this.index = i
            }
            executeInsertBuilder(BuilderMaker.createInsertBuilder(dataList[i]))
        }
    }

    override fun queryBottomMenu(user: UserInfo): List<HomeBottomInfo> {
        return executeQuery(
            HomeBottomInfo::class.java,
            "SELECT * FROM T_BOTTOM_MENU WHERE USER_ID = ? ORDER BY ORDER_INDEX ASC",
            *arrayOf(user.username)
        )
    }

    override fun replaceTopMenu(user: UserInfo, dataList: List<TopMenuInfo>) {
        executeDelete("T_TOP_MENU", "USER_ID = ?", arrayOf(user.username))
        for (i in dataList.indices) {
            dataList[i].apply {
                this.userId = user.username
                this.index = i
            }
            executeInsertBuilder(BuilderMaker.createInsertBuilder(dataList[i]))
        }
    }

    override fun queryTopMenu(user: UserInfo): List<TopMenuInfo> {
        return executeQuery(
            TopMenuInfo::class.java,
            "SELECT * FROM T_TOP_MENU WHERE USER_ID = ? ORDER BY ORDER_INDEX ASC",
            *arrayOf(user.username)
        )
    }

    override fun replaceCenterMenu(user: UserInfo, dataList: List<CenterMenuInfo>, isAll: Boolean) {
        // Only rows with the same IS_DEFAULT value are deleted, so saving the custom set leaves
        // the server set intact and vice versa.
        executeDelete(
            "T_CENTER_MENU",
            "USER_ID = ? AND IS_DEFAULT = ?",
            arrayOf(user.username, if (isAll) "1" else "0")
        )
        for (i in dataList.indices) {
            dataList[i].apply {
                // Each save gives the rows new ids, even for objects that were stored before.
                this.id = AppUtils.getUUid()
                this.userId = user.username
                this.index = i
                this.isDefault = isAll
            }
            executeInsertBuilder(BuilderMaker.createInsertBuilder(dataList[i]))
        }
    }

    override fun queryCenterMenu(user: UserInfo, isAll: Boolean): List<CenterMenuInfo> {
        return if (isAll) {//查询所有
            executeQuery(
                CenterMenuInfo::class.java,
                "SELECT * FROM T_CENTER_MENU WHERE USER_ID = ? AND IS_DEFAULT = ? ORDER BY ORDER_INDEX ASC",
                *arrayOf(user.username, "1")  //true为1，false为0
            )
        } else {//查询自定义
            // Custom view: e.g. defaults A, B, C and custom rows B, X give [B], since X is no
            // longer in the server list; with no custom rows the defaults are returned ordered by
            // homeIndex.
            val allList = queryCenterMenu(user, true)
            val homeList = executeQuery(
                CenterMenuInfo::class.java,
                "SELECT * FROM T_CENTER_MENU WHERE USER_ID = ? AND IS_DEFAULT = ? ORDER BY HOME_INDEX ASC",
                *arrayOf(user.username, "0")
            )
            if (homeList.isEmpty())
                allList.sortedBy { it.homeIndex }
            else {
                val iterator = homeList.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (!isContainInAll(next, allList))
                        iterator.remove()
                }
                homeList
            }
        }
    }

    /**
     * Matches by code only, with a linear scan per menu, so the filter costs custom count times
     * default count comparisons.
     */
    private fun isContainInAll(menu: CenterMenuInfo, allList: List<CenterMenuInfo>): Boolean {
        allList.forEach {
            if (menu.code == it.code) {
                return true
            }
        }
        return false
    }

    override fun replaceBannerMenu(user: UserInfo, dataList: List<HomeBannerInfo>) {
        executeDelete("T_BANNER_MENU", "USER_ID = ?", arrayOf(user.username))
        for (i in dataList.indices) {
            dataList[i].apply {
                this.userId = user.username
                this.index = i
            }
            executeInsertBuilder(BuilderMaker.createInsertBuilder(dataList[i]))
        }
    }

    override fun queryBannerMenu(user: UserInfo): List<HomeBannerInfo> {
        return executeQuery(
            HomeBannerInfo::class.java,
            "SELECT * FROM T_BANNER_MENU WHERE USER_ID = ? ORDER BY ORDER_INDEX ASC",
            *arrayOf(user.username)
        )
    }

    @Throws(JSONException::class)
    override fun replaceCardMenu(user: UserInfo, dataList: List<HomeCardInfo>) {
        executeDelete("T_CARD_MENU", "USER_ID = ?", arrayOf(user.username))
        for (i in dataList.indices) {
            // A JSONException from toJson stops the loop with the old rows already deleted and the
            // earlier cards already inserted.
            executeInsertBuilder(
                BuilderMaker.createInsertBuilder(
                    CardMenuInfo(
                        AppUtils.getUUid(),
                        user.username,
                        dataList[i].toJson().toString(),
                        i
                    )
                )
            )
        }
    }

    @Throws(JSONException::class)
    override fun queryCardMenu(user: UserInfo): List<HomeCardInfo> {
        val list = executeQuery(
            CardMenuInfo::class.java,
            "SELECT * FROM T_CARD_MENU WHERE USER_ID = ? ORDER BY ORDER_INDEX ASC",
            *arrayOf(user.username)
        )
        val cardList = arrayListOf<HomeCardInfo>()
        list.forEach {
            // Rows with a null dataJson are skipped; malformed text makes JSONObject throw
            // JSONException out of the whole query.
            val dataJson = it.dataJson ?: return@forEach
            cardList.add(HomeCardInfo(JSONObject(dataJson)))
        }
        return cardList
    }
}
