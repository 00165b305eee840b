/*
 * Plain data holder for one uploaded record: an id, two text values with integer check flags,
 * attached annexes and two media lists.
 */
package com.jalleto.android.app.land.zhej.patrol.upload

import com.jalleto.android.app.land.base.multi.MultimediaInfo
import com.jalleto.android.app.land.zhej.patrol.bean.Annex

class DataInfo(
    var id: String,
    var value1: String,
    var value1Check: Int,
    var value2: String,
    var checked: Int,
    var annexList: List<Annex>,
    val mediaList: MutableList<MultimediaInfo>,
    val mediaList2: MutableList<MultimediaInfo>
)
