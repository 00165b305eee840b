/*
 * Holds a server configuration and builds request URLs from it by joining the prefix, each item's
 * value and the suffix.
 */
package com.jalleto.android.app.land.base.bean

import android.text.TextUtils

class ServerConfigInfo(
    var name : String?,
    var alias : String?,
    var prefix : String?,
    var list : MutableList<ServerItemInfo>?
){
    /**
     * 根据配置信息，拼接服务器地址
     */
    fun getUrl(suffix: String):String?{
        // With no items the result is null, even when a prefix is set.
        if(list.isNullOrEmpty())return null
        var url = prefix
        list?.forEach {
            url += if(TextUtils.isEmpty(it.separator))
                it.value
            else
                it.value + it.separator
        }
        // One leading slash is dropped from the suffix; for example, prefix p, items (a,/) and
        // (b,no separator), and suffix /x give pa/bx.
        return url + if(suffix.startsWith("/"))suffix.substring(1,suffix.length) else suffix
    }

    /**
     * 根据名称获取服务配置信息的某一项
     */
    fun getServerItem(name: String):ServerItemInfo?{
        list?.forEach {
            if(name == it.name){
                return it
            }
        }
        return null
    }
}
