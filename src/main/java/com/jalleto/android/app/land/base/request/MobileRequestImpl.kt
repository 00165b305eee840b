/*
 * Uploads attachment files with their metadata, then writes the server's stored names, paths and
 * times back onto the same MultimediaInfo objects and saves the whole list through MultimediaDao.
 * Only items without a savedName are sent, each read from an existing local file or else its uri,
 * and each sent file is paired with one JSON object in the "info" field. The reply is matched back
 * to the input by attachId. setType stores the database type that initBuilder applies to a
 * MobileNetwork.Builder.
 */
package com.jalleto.android.app.land.base.request

import android.text.TextUtils
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.jalleto.android.app.land.base.BaseRequest
import com.jalleto.android.app.land.base.multi.MultimediaDao
import com.jalleto.android.app.land.base.multi.MultimediaInfo
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.core.network.bean.HttpFileEntity
import com.jalleto.android.core.network.bean.HttpTextEntity
import com.jalleto.android.gt.base.map.utils.JacksonUtils
import com.jalleto.android.lib.jalleto.network.DatabaseType
import com.jalleto.android.lib.jalleto.network.MobileNetwork
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 功能描述：移动端公用接口的集合的实现类。
 */
class MobileRequestImpl : BaseRequest(), MobileRequest {

    companion object {
        /**
         * Resolves to the interface's simple name, "MobileRequest", and tags the error log.
         */
        val TAG = MobileRequest::class.simpleName
        const val DATABASE_DICT: String = "dict"

        /** 上传文件 */
        const val URL_UPLOAD_FILE: String = "mobile/uploadFile"

        /** 下载 */
        const val URL_DOWNLOAD_FILE = "mobile/download"

        /** operation接口 */
        const val URL_OPERATION: String = "mobile/operationBuild"
    }

    /**
     * Starts as POSTGRE_SQL until setType replaces it.
     */
    private var type: DatabaseType = DatabaseType.POSTGRE_SQL

    override fun setType(type: DatabaseType) {
        this.type = type
    }

    @Throws(JSONException::class)
    override fun uploadFile(multimediaList: List<MultimediaInfo>, isUploadForm: Boolean) {
        val allFile = ArrayList<HttpFileEntity>()
        val info = JSONArray()
        val fileList: MutableList<MultimediaInfo> = ArrayList()
        for (multimedia in multimediaList) {
            val file = multimedia.file
            val uri = multimedia.uri
            // An empty savedName marks an item that is not yet on the server; items that have one
            // only go into fileList and are not sent.
            if (TextUtils.isEmpty(multimedia.savedName)) {
                //本地文件不存在时改用uri，两者都没有则跳过
                if (file == null || !file.exists()) {
                    // With neither an existing file nor a uri, the item is skipped, so no metadata
                    // object is added for it either.
                    if (uri == null) {
                        continue
                    } else {
                        allFile.add(HttpFileEntity("file", uri))
                    }
                } else {
                    allFile.add(HttpFileEntity("file", file))
                }
                val obj = JSONObject()
                obj.put("attachId", multimedia.attachId)
                obj.put("forTable", multimedia.forTable)
                obj.put("forId", multimedia.forId)
                obj.put("forNode", multimedia.forNode)
                obj.put("path", multimedia.path)
                obj.put("userId", multimedia.userId)
                obj.put("type", multimedia.type)
                obj.put(
                    "time",
                    DateUtils.getStringByFormat(multimedia.time, "yyyy-MM-dd HH:mm:ss")
                )
                info.put(obj)
            } else {
                fileList.add(multimedia)
            }
        }
        // Files and metadata objects are added together, so if either is empty there is nothing to
        // send; the method then returns with no request and no save.
        if (allFile.isEmpty() || info.length() == 0) return
        //url
        val urlStr = getServer().getUrl(URL_UPLOAD_FILE)
        //参数
        val dataList = ArrayList<HttpTextEntity>()
        val textEntity = HttpTextEntity("info", info.toString())
        dataList.add(textEntity)
        val result = post(urlStr, dataList, allFile)
        if (!result.isSuccess) {
            LogUtils.e(TAG, result.message.toString())
            // A failed upload throws before any item or DAO record is changed.
            throw RuntimeException(result.message.toString())
        }
        // The reply body must be a JSON array, or the cast throws; elements that are not objects
        // are ignored.
        val resultData = result.jackResult as ArrayNode
        for (jackMultimedia in resultData) {
            if (jackMultimedia is ObjectNode) {
                var attachId = JacksonUtils.jsonNode2String(jackMultimedia["attachId"])
                // A missing attachId becomes "" and matches only an item whose attachId is also
                // "".
                if (attachId == null) {
                    attachId = ""
                }

                // Only the first item with that attachId is updated; duplicates in the input keep
                // their old values.
                val multimedia = getMultimedia(attachId, multimediaList)
                if (multimedia == null){
                    continue
                }
                multimedia.type = JacksonUtils.jsonNode2String(jackMultimedia["type"])
                multimedia.savedName =
                    JacksonUtils.jsonNode2String(jackMultimedia["savedName"])
                multimedia.savedPreviewName =
                    JacksonUtils.jsonNode2String(jackMultimedia["savedPreviewName"])
                multimedia.path = JacksonUtils.jsonNode2String(jackMultimedia["path"])
                multimedia.time = DateUtils.getDateByFormat(
                    JacksonUtils.jsonNode2String(jackMultimedia["time"]),
                    "yyyy-MM-dd HH:mm:ss"
                )
            }
        }
        // The full input list is saved, including skipped, unmatched and already saved items, with
        // server values on the matched ones.
        getModelObject(MultimediaDao::class.java).replaceList(multimediaList)
    }

    override fun deleteFile(multimedia: MultimediaInfo) {
    }

    override fun deleteFile(forId: String) {
    }

    override fun queryFile(forId: String): List<MultimediaInfo> {
        return emptyList()
    }

    private fun initBuilder(
        database: String?,
        builder: MobileNetwork.Builder
    ) {
        // An empty database name leaves the builder's database unset, while the type is set in
        // every case.
        if (!TextUtils.isEmpty(database)) {
            builder.setDatabase(database)
        }
        builder.setType(type)
    }

    private fun getMultimedia(attachId: String, multimediaList: List<MultimediaInfo>): MultimediaInfo? {
        for (multimediaInfo in multimediaList){
            if (attachId == multimediaInfo.attachId){
                return multimediaInfo
            }
        }
        return null
    }
}
