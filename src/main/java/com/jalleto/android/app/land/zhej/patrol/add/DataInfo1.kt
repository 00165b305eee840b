package com.jalleto.android.app.land.zhej.patrol.add

import com.jalleto.android.app.land.base.multi.MultimediaInfo
import com.jalleto.android.app.land.zhej.patrol.bean.Annex

/**
 * Used by RecordDetailQXActivity only, with the same shape as DataInfo; the two classes are separate types and
 * not interchangeable.
 */
internal class DataInfo1(
    var id: String,var value1: String,var value1Check:Int, var value2: String, var checked: Int,
    var annexList: List<Annex>,val mediaList: List<MultimediaInfo>,val mediaList2: List<MultimediaInfo>
)
