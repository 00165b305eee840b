/*
 * Lists the app's modules, each pairing a code used as the key into UserInfo's per-module
 * permission map with a display alias.
 */
package com.jalleto.android.app.land.base.bean

enum class ModelInfo(var code: String, var alias: String) {
    GD_FLH("zs1", "耕地功能恢复举证"),
    GD_FNH("zj-fnh1", "非农化处置"),
    GD_YNJC("zj-yjjbnt1", "永久基本农田遥感监测"),
    YX_BHTB("zj-cky1", "变化图斑"),
    ONE_MAP("on-map","一张图"),
    GD_WYHC("zj-wyhc","补充耕地"),
    GD_DWHC("corrdinate-v","点位核实"),
    GD_HXGH("hqgh", "后续管护"),
    GD_RCDC("rcdc", "日常调查"),
    GD_NDBG("ndbg", "年度变更"),
    GD_TOOLS_GENERAL("tools_general", "通用工具"),
}
