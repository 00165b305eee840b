/*
 * Bundles the bottom, top, center, banner and card lists of one home configuration.
 */
package com.jalleto.android.app.land.zhej.home

class HomeInfo(
    var bottomList: List<HomeBottomInfo>,
    var topList: List<TopMenuInfo>,
    var centerList: List<CenterMenuInfo>,
    var bannerList: List<HomeBannerInfo>,
    var cardList: List<HomeCardInfo>
)
