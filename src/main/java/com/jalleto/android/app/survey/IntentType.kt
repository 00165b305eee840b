package com.jalleto.android.app.survey

/**
 * Tells the receiving screen what to open after it starts.
 */
enum class IntentType {
    NONE,    //无交互
    GOTOMAP,    //去地图
    GOTOFIND    //去列表
}
