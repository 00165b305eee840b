package com.jalleto.android.app.land.base.task

/**
 * 已选择的行政区信息
 */
class RegionSelectInfo(var index1: Int, var index2: Int, var region: RegionInfo?)
