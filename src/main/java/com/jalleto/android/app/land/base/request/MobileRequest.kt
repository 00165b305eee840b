package com.jalleto.android.app.land.base.request

import com.jalleto.android.app.land.base.multi.MultimediaInfo
import com.jalleto.android.lib.jalleto.network.DatabaseType
import org.json.JSONException

/**
 * 功能描述：移动端公用接口的集合。
 */
interface MobileRequest {
    /**
     * 一般用于设置获取数据的数据库类型
     * @param type 数据库类型
     */
    fun setType(type: DatabaseType)

    /**
     * 上传文件
     * @param multimediaList 文件信息列表
     * @param isUploadForm   是否上传表记录
     * @throws JSONException
     */
    @Throws(JSONException::class)
    fun uploadFile(multimediaList: List<MultimediaInfo>, isUploadForm: Boolean = false)

    /**
     * 查询文件
     * @param forId 对应序列
     */
    fun queryFile(forId: String): List<MultimediaInfo>

    /**
     * 删除单个文件
     * @param multimedia 文件信息
     */
    fun deleteFile(multimedia: MultimediaInfo)


    /**
     * 删除指定序列的文件
     * @param forId 对应序列
     */
    fun deleteFile(forId: String)

}
