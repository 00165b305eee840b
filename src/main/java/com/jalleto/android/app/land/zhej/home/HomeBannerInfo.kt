/*
 * Describes a home-page banner entry that is stored in the T_BANNER_MENU table through the field
 * annotations and is passed to a banner view as BaseBannerInfo. The JSON constructors give each
 * banner a fresh UUID id and an empty user id.
 */
package com.jalleto.android.app.land.zhej.home

import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.sqlite.annotation.AField
import com.jalleto.android.core.sqlite.annotation.ATable
import com.stx.xhb.androidx.entity.BaseBannerInfo

import org.json.JSONObject

/**
 * 描述：首页Banner
 */
@ATable(tableName = "T_BANNER_MENU")
class HomeBannerInfo(
    @AField(id = true, fieldName = "ID") var id: String?,
    @AField(fieldName = "USER_ID") var userId: String?,
    @AField(fieldName = "IMAGE") var image: String,
    @AField(fieldName = "URL")var url: String,
    @AField(fieldName = "ORDER_INDEX")var index: Int=0
    ):BaseBannerInfo {


    /**
     * Missing keys give empty strings, and index stays 0.
     */
    constructor(jsonObject: JSONObject):this(
        AppUtils.getUUid(),"",
        jsonObject.optString("image") ?: "",
        jsonObject.optString("url") ?: ""
    )

    /**
     * A missing key or a non-text node yields null from the lookup, which becomes an empty string.
     */
    constructor(node: JsonNode):this(
        AppUtils.getUUid(),"",
        node["image"]?.textValue() ?: "",
        node["url"]?.textValue() ?: ""
    )

    override fun getXBannerTitle(): String {
        return ""
    }

    /**
     * The banner view loads its picture from the image string, and no title is shown.
     */
    override fun getXBannerUrl(): Any {
        return image
    }

}
