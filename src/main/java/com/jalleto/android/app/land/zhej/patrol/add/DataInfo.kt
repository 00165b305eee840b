package com.jalleto.android.app.land.zhej.patrol.add

import com.jalleto.android.app.land.base.multi.MultimediaInfo
import com.jalleto.android.app.land.zhej.patrol.bean.Annex

/**
 * Used by RecordDetailActivity only. Each row holds two values with their own check flags and separate annex
 * and media lists.
 */
internal class DataInfo(
    var id: String,var value1: String,var value1Check:Int, var value2: String, var checked: Int,
    var annexList: List<Annex>,val mediaList: List<MultimediaInfo>,val mediaList2: List<MultimediaInfo>
)
