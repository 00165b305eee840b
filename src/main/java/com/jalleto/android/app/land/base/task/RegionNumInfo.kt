/*
 * Groups region count items by province, city and county level.
 */
package com.jalleto.android.app.land.base.task

class RegionNumInfo(
    var province: List<RegionItemInfo>,
    var city: List<RegionItemInfo>,
    var county: List<RegionItemInfo>
)
