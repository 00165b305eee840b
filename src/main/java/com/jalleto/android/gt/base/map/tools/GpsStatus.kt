package com.jalleto.android.gt.base.map.tools

/**
 * 定位类型
 */
enum class GpsStatus {
    /**
     * Mode switched through Tools.setGpsStatus and read back with getGpsStatus.
     */
    NONE, // 不定位不移动
    AUTO, // 定位并移动
    ROTE, // 定位并旋转
    HIDDEN // 不定位
}
