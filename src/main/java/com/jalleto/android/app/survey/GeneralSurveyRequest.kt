/*
 * Declares survey backend operations: multimedia upload, which reports success through a callback,
 * deletion, and synchronous lookups for dictionary entries and images by name.
 */
package com.jalleto.android.app.survey

import com.jalleto.android.app.land.base.multi.ImageInfo
import com.jalleto.android.gt.base.map.dict.DictInfo

/**
 * @description: 基础接口
 */
interface GeneralSurveyRequest {

    /**
     * 上传多媒体
     */
    fun uploadFile(info: MultimediaSurveyInfo, resultCallback: (Boolean) -> Unit)
    fun deleteFile(info: MultimediaSurveyInfo)

    fun queryDictRegion() : List<DictInfo>

    fun queryDictList(codeList: List<String>) : List<DictInfo>

    fun queryDictLandType() : List<DictInfo>

    fun queryDictTaskSubType() : List<DictInfo>

    fun queryImageByName(nameList: List<String>): List<ImageInfo>
}
