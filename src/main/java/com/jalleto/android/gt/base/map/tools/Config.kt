/*
 * Abstract map configuration source: current map info, all map infos keyed by string, and a wkid;
 * each getter may throw JSONException.
 */
package com.jalleto.android.gt.base.map.tools

import com.jalleto.android.gt.base.map.MapInfo
import org.json.JSONException

/**
 * 配置类
 */
abstract class Config {
    @Throws(JSONException::class)
    abstract fun getMapInfo(): MapInfo? // 当前地图信息
    @Throws(JSONException::class)
    abstract fun getMapInfoMap(): Map<String, MapInfo> // 地图信息
    @get:Throws(JSONException::class)
    abstract val wkid: Int // wkid信息
}
