/*
 * Describes the logged-in user and answers per-module level and access questions from sysMap,
 * which maps a module code to a UserModelInfo. Construction reloads that map from the sqlite cache
 * under the key user_<username>. setSysMap replaces the map and writes it back as a JSON array, so
 * the round trip relies on UserModelInfo.toJson and its JSONObject constructor agreeing. Queries
 * without a module use the deprecated userLevel. isProvinceUser tests for level 0, isCityUser for
 * level 1, and isCountyUser for anything else.
 */
package com.jalleto.android.app.land.base.bean

import com.jalleto.android.gt.base.system.data.DataCacheUtils
import java.util.Date
import org.json.JSONArray

class UserInfo(
    var username: String,
    var code: String,
    var relName: String,
    @Deprecated("使用sysMap")
    var userLevel: Int = -1, //用户级别
    var token: String,
    var tokenTime: Date,
    var periodTimeMill: Long = (7 * 24 * 60 * 60 * 1000),
) {
    /**
     * 用户系统和级别
     */
    private val sysMap = HashMap<String, UserModelInfo>()

    /**
     * 设置用户-系统的对应关系
     */
    fun setSysMap(map: Map<String, UserModelInfo>) {
        sysMap.run {
            clear()
            putAll(map)

            //存储数据到缓存
            DataCacheUtils.sqliteCache.writeStr("user_$username", JSONArray().run {
                for (mutableEntry in map) {
                    put(mutableEntry.value.toJson())
                }
                return@run toString()
            })
        }
    }

    //加载用户数据
    init {
        // With no cached entry, sysMap stays empty and module queries fall back or return false.
        DataCacheUtils.sqliteCache.readStr("user_$username", null)?.run {
            JSONArray(this).run {
                for (index in 0 until length()) {
                    optJSONObject(index).run {
                        UserModelInfo(this)
                    }.apply {
                        // If two cached records share a sysId, the later one wins.
                        sysMap[sysId] = this
                    }
                }
            }
        }
    }

    /**
     * 获取某一系统的用户级别
     */
    fun getUserLevel(model: ModelInfo? = null): Int {
        if (model == null) {
            return userLevel
        }
        // A module that has no entry falls back to userLevel.
        return sysMap[model.code]?.level ?: userLevel
    }

    fun getUserLevelFromCode(code: String? = null): Int {
        if (code == null) {
            return userLevel
        }
        return sysMap[code]?.level ?: userLevel
    }

    /**
     * 判断是否省级用户
     */
    fun isProvinceUser(model: ModelInfo? = null): Boolean {
        if (model == null) {
            return userLevel == 0
        }
        // Unlike getUserLevel, there is no fallback here: a module missing from sysMap gives
        // false.
        return sysMap[model.code]?.level == 0
    }

    /**
     * 判断是否市级用户
     */
    fun isCityUser(model: ModelInfo? = null): Boolean {
        if (model == null) {
            return userLevel == 1
        }
        return sysMap[model.code]?.level == 1
    }

    /**
     * 判断是否县级用户
     */
    fun isCountyUser(model: ModelInfo? = null): Boolean {
        if (model == null) {
            return !(userLevel == 0 || userLevel == 1)
        }
        // A missing module yields a null level, which counts as county, so this returns true for
        // modules the user lacks.
        sysMap[model.code]?.level.run {
            return !(this == 0 || this == 1)
        }
    }

    /**
     * 判断是否含有某系统访问权限
     */
    fun hasSys(code: String): Boolean {
        return sysMap.containsKey(code)
    }

    fun getUserLevelStr(): String {
        var str = ""
        for (mutableEntry in sysMap) {
            // For example, userLevel 2 with entries zs1→1 and rcdc→2 gives 2_zs11_rcdc2, with the
            // order following HashMap iteration.
            str += "_${mutableEntry.key}${mutableEntry.value.level}"
        }
        return "$userLevel$str"
    }
    fun getModelPermissionInfo(model: ModelInfo):UserModelInfo?{
        return sysMap[model.code]
    }
}
