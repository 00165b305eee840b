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
    /**
     * Counterpart of uploadFile; callers get no success result back.
     */
    fun deleteFile(info: MultimediaSurveyInfo)

    fun queryDictRegion() : MutableList<DictInfo>

    /**
     * Returns dictionary entries for the given codes.
     */
    fun queryDictList(codeList: MutableList<String>) : MutableList<DictInfo>

    fun queryDictLandType() : MutableList<DictInfo>

    fun queryDictTaskSubType() : MutableList<DictInfo>

    /**
     * Looks up images by the given names.
     */
    fun queryImageByName(nameList: MutableList<String>): MutableList<ImageInfo>
}
