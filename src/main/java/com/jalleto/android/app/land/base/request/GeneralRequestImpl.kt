/*
 * Sends this app's requests through BaseRequest's get and post, with each URL built by
 * server.getUrl from a path in the companion object: GPS reports, region trees, server-side file
 * deletions, and object-store uploads and deletes. The object-store calls obtain an STS lease from
 * the token endpoint and store it as JSON in the SQLite cache under KEY_STS_CREDENTIALS1. They
 * then pass its fields to AliOSSUtils. That cache entry is shared by uploadOosFile, uploadOosFile2
 * and deleteOosFile2, but only uploadOosFile reuses a cached lease; the other two always fetch and
 * overwrite it. Region queries and deletions throw RuntimeException with the server message when a
 * response is not successful.
 */
package com.jalleto.android.app.land.base.request

import android.content.Context
import android.text.TextUtils
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.BooleanNode
import com.jalleto.android.app.land.base.BaseRequest
import com.jalleto.android.app.land.base.bean.StsCredentials
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.task.RegionInfo
import com.jalleto.android.app.land.base.utils.AliOSSUtils
import com.jalleto.android.app.land.base.utils.DateTimeUtils
import com.jalleto.android.app.land.base.utils.GsonUtils
import com.jalleto.android.app.pop.ZjRegionInfo
import com.jalleto.android.core.network.bean.HttpTextEntity
import com.jalleto.android.gt.base.map.utils.JacksonUtils
import com.jalleto.android.gt.base.system.data.DataCacheUtils
import com.google.gson.GsonBuilder
import java.io.File
import java.util.ArrayList

/**
 * 信息实现类
 *
 */
class GeneralRequestImpl : BaseRequest(), GeneralRequest {

    override fun uploadGps(user: UserInfo, lon: Double, lat: Double): Boolean {
        // Sets the user's token before the request is sent.
        initToken(user.token)
        val entityList = arrayListOf(
            HttpTextEntity("x", lon.toString()),
            HttpTextEntity("y", lat.toString())
        )
        val rs = get(server.getUrl(URL_UPLOAD_GPS), entityList, true)
        // Any reply that is not a JSON boolean, including a null result, is reported as false.
        return (rs.jackResult as? BooleanNode)?.booleanValue() ?: false
    }

    @Deprecated("废弃，可以不使用递归，逻辑想复杂了")
    override fun uploadOosFile(context: Context?, user: UserInfo?, filePath: String): String {
        // A null or empty cache entry skips straight to fetching a new lease.
        val old = DataCacheUtils.getSqliteCache().readStr(KEY_STS_CREDENTIALS1, null)
        if (old != null && "" != old) {
            val stsCredentials = GsonBuilder().create().fromJson(old, StsCredentials::class.java)
            //如果剩余时间大于一分钟则可以继续使用
            val expiration = DateTimeUtils.dateStr2Date(stsCredentials.expiration)!!.time
            // Reuses the lease only if more than 60000 ms remain: for example, 90 s left gives
            // 90000 > 60000 and the lease is reused, while 45 s left falls through to a fetch.
            if (expiration - System.currentTimeMillis() > 60 * 1000) {
                //可以继续使用
                return AliOSSUtils.uploadFile2(
                    context,
                    stsCredentials.accessKeyId,
                    stsCredentials.accessKeySecret,
                    stsCredentials.securityToken,
                    stsCredentials.endpoint,
                    stsCredentials.bucketName,
                    stsCredentials.authPath,
                    filePath
                ) {}
            }
        }
        // A null user passes a null token.
        initToken(user?.token)
        // The cast to JsonNode throws ClassCastException if the result is anything else.
        val rs = get(server.getUrl(URL_OSS_TOKEN), ArrayList(), true)
        // The fresh lease is written to the cache here and then used directly for the upload,
        // whatever its expiration.
        jsonObject2OssToken(context, rs.jackResult as JsonNode, filePath)
        // Reads back what jsonObject2OssToken just wrote, so it must come after that write.
        val fresh = GsonBuilder().create().fromJson(
            DataCacheUtils.getSqliteCache().readStr(KEY_STS_CREDENTIALS1, null),
            StsCredentials::class.java
        )
        return AliOSSUtils.uploadFile2(
            context,
            fresh.accessKeyId,
            fresh.accessKeySecret,
            fresh.securityToken,
            fresh.endpoint,
            fresh.bucketName,
            fresh.authPath,
            filePath
        ) {}
    }

    override fun uploadOosFile2(
        context: Context?,
        file: File,
        progressCallback: (Float) -> Unit
    ): String {
        val old = DataCacheUtils.getSqliteCache().readStr(KEY_STS_CREDENTIALS1, null)
        var isCanUse = false
        if (!TextUtils.isEmpty(old) && old != null) {
            val stsCredentials = GsonBuilder().create().fromJson(old, StsCredentials::class.java)
            //判断权限是否过期，如果未过期可以继续使用
            val expiration = DateTimeUtils.dateStr2Date(stsCredentials.expiration)
            if (expiration != null && expiration.time > System.currentTimeMillis()) isCanUse = true
        }
        //重新订阅权限
        val newStsCredentials = getOssStsCredentials()
        //保存本次租约
        DataCacheUtils.getSqliteCache()
            .writeStr(KEY_STS_CREDENTIALS1, GsonUtils.toJson(newStsCredentials))
        // Whatever the cache held, the upload uses the lease just fetched and saved.
        return AliOSSUtils.uploadFile2(
            context,
            newStsCredentials.accessKeyId,
            newStsCredentials.accessKeySecret,
            newStsCredentials.securityToken,
            newStsCredentials.endpoint,
            newStsCredentials.bucketName,
            newStsCredentials.authPath,
            file.path
        ) {
            // Each progress value from the uploader is forwarded unchanged to the caller.
            progressCallback.invoke(it)
        }
    }

    //获取新的租约
    private fun getOssStsCredentials(): StsCredentials {
        // Every call makes a network request; no cached lease is consulted here.
        val rs = get(server.getUrl(URL_OSS_TOKEN), ArrayList(), true)
        val jsonObject = rs.jackResult as JsonNode
        val stsCredentials = StsCredentials()
        // Whenever jsonNode2String returns null for a key, absent or not, the field becomes an
        // empty string, so every field is non-null.
        stsCredentials.accessKeyId = JacksonUtils.jsonNode2String(jsonObject["accessKeyId"]) ?: ""
        stsCredentials.accessKeySecret =
            JacksonUtils.jsonNode2String(jsonObject["accessKeySecret"]) ?: ""
        stsCredentials.securityToken =
            JacksonUtils.jsonNode2String(jsonObject["securityToken"]) ?: ""
        stsCredentials.endpoint = JacksonUtils.jsonNode2String(jsonObject["endpoint"]) ?: ""
        stsCredentials.bucketName = JacksonUtils.jsonNode2String(jsonObject["bucketName"]) ?: ""
        stsCredentials.authPath = JacksonUtils.jsonNode2String(jsonObject["authPath"]) ?: ""
        // Kept as the server's string; readers later parse it with DateTimeUtils.dateStr2Date.
        stsCredentials.expiration = JacksonUtils.jsonNode2String(jsonObject["expiration"]) ?: ""
        return stsCredentials
    }

    /**
     * 将json转换成OSS访问授权对象并缓存
     */
    private fun jsonObject2OssToken(context: Context?, jsonObject: JsonNode, filePath: String) {
        val stsCredentials = StsCredentials()
        stsCredentials.accessKeyId = JacksonUtils.jsonNode2String(jsonObject["accessKeyId"]) ?: ""
        stsCredentials.accessKeySecret =
            JacksonUtils.jsonNode2String(jsonObject["accessKeySecret"]) ?: ""
        stsCredentials.securityToken =
            JacksonUtils.jsonNode2String(jsonObject["securityToken"]) ?: ""
        stsCredentials.endpoint = JacksonUtils.jsonNode2String(jsonObject["endpoint"]) ?: ""
        stsCredentials.bucketName = JacksonUtils.jsonNode2String(jsonObject["bucketName"]) ?: ""
        stsCredentials.authPath = JacksonUtils.jsonNode2String(jsonObject["authPath"]) ?: ""
        stsCredentials.expiration = JacksonUtils.jsonNode2String(jsonObject["expiration"]) ?: ""
        // Overwrites any earlier lease under the shared cache key.
        DataCacheUtils.getSqliteCache().writeStr(KEY_STS_CREDENTIALS1, GsonUtils.toJson(stsCredentials))
    }

    /**
     * 删除OOS
     */

    override fun deleteOosFile(context: Context?, user: UserInfo?, filePath: String): String {
        // Delegates to deleteOosFile2 and does not use the user.
        return deleteOosFile2(context, filePath)
    }

    override fun deleteOosFile2(context: Context?, filePath: String): String {
        val old = DataCacheUtils.getSqliteCache().readStr(KEY_STS_CREDENTIALS1, null)

        if (!TextUtils.isEmpty(old) && old != null) {
            val stsCredentials = GsonBuilder().create().fromJson(old, StsCredentials::class.java)
            val expiration = DateTimeUtils.dateStr2Date(stsCredentials.expiration)
            val currentTimeMillis = if (expiration != null) {
                expiration.time
            } else {
                System.currentTimeMillis()
            }
        }
        //重新订阅权限
        val newStsCredentials = getOssStsCredentials()
        //保存本次租约
        DataCacheUtils.getSqliteCache()
            .writeStr(KEY_STS_CREDENTIALS1, GsonUtils.toJson(newStsCredentials))
        try {
            // Only exceptions from the delete call are caught; a failure while fetching the lease
            // above propagates to the caller.
            return AliOSSUtils.deleteFile(
                context,
                newStsCredentials.accessKeyId,
                newStsCredentials.accessKeySecret,
                newStsCredentials.securityToken,
                newStsCredentials.endpoint,
                newStsCredentials.bucketName,
                newStsCredentials.authPath,
                filePath
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // An empty string is the result after a caught delete exception.
        return ""
    }

    override fun queryRegionList(): MutableList<RegionInfo> {
        // Unlike the upload calls, this request passes no third argument to get.
        val rs = get(server.getUrl(URL_QUERY_REGION), ArrayList())
        if (!rs.isSuccess) {
            throw RuntimeException(rs.message)
        }
        val list = ArrayList<RegionInfo>()
        // A result that is not an array yields an empty list rather than an error.
        val array = rs.jackResult as? ArrayNode
        //浙政钉区域信息获取
        if (array != null) {
            // Flattens the tree into one list in depth-first order, with each parent before its
            // children.
            parseRegionData(list, array)
        }
        return list
    }

    override fun queryRegionList2(sysId: String, townshipControl: String?): List<ZjRegionInfo> {
        // A null townshipControl is still sent as a parameter entity.
        val rs = get(
            server.getUrl(URL_QUERY_REGION_BY_SYS),
            arrayListOf(
                HttpTextEntity("sysId", sysId),
                HttpTextEntity("townshipControl", townshipControl)
            )
        )
        if (!rs.isSuccess) {
            throw RuntimeException(rs.message)
        }
        val list = ArrayList<ZjRegionInfo>()
        // A non-array result returns an immutable empty list.
        val array = rs.jackResult as? ArrayNode ?: return emptyList()
        //浙政钉区域信息获取
        array.forEach {
            // Each top-level element becomes one item tagged with the requested sysId; nested
            // children are not flattened here.
            list.add(ZjRegionInfo(it, sysId))
        }
        return list
    }

    /**
     * 递归解析区域信息
     */
    private fun parseRegionData(list: ArrayList<RegionInfo>, arrayNode: ArrayNode) {
        arrayNode.forEach {
            val item = RegionInfo(it)
            //6位编码认为乡镇级别
            if ((item.code?.length ?: 0) <= 6) {
                list.add(item)
                val child = it.get("children")
                // Recursion goes only into a "children" value that is an array; a missing or
                // non-array value ends that branch.
                if (child is ArrayNode) {
                    parseRegionData(list, child)
                }
            }
        }
    }

    override fun deleteServiceFile(id: String, sysId: String): Boolean {
        val rs = post(
            server.getUrl(URL_DELETE_SERVICE_FILE),
            arrayListOf(HttpTextEntity("id", id), HttpTextEntity("sysId", sysId))
        )
        if (!rs.isSuccess) {
            throw RuntimeException(rs.message)
        }
        // This is reached only after a successful response, so the method returns true or throws.
        return rs.isSuccess
    }

    override fun deleteAppFile(id: String, sysId: String): Boolean {
        val rs = post(
            server.getUrl(URL_APP_DELETE_FILE),
            arrayListOf(HttpTextEntity("id", id), HttpTextEntity("sysId", sysId))
        )
        if (!rs.isSuccess) {
            throw RuntimeException(rs.message)
        }
        // As with deleteServiceFile, the method returns true or throws.
        return rs.isSuccess
    }

    override fun deleteAppHXGHFile(id: String): Boolean {
        // This deletion uses get with a "fileId" parameter, where the other two deletions post
        // "id" and "sysId".
        val rs = get(
            server.getUrl(URL_APP_HQGH_DELETE_FILE),
            arrayListOf(HttpTextEntity("fileId", id))
        )
        if (!rs.isSuccess) {
            throw RuntimeException(rs.message)
        }
        return rs.isSuccess
    }


    /**
     * Relative paths are joined to the server base by server.getUrl.
     */
    companion object {
        /**上传用户GPS*/
        const val URL_UPLOAD_GPS = "/openplatform/ms/openapi/report/location"

        /**
         * 获取OSS上传授权
         */
        const val URL_OSS_TOKEN = "/openplatform/ms/openapi/file/oss/sts/token"

        /**
         * The one cache key under which every method in this class reads and writes the OSS lease
         * JSON.
         */
        const val KEY_STS_CREDENTIALS1 = "StsCredentials1"


        /**根据区域获取区域*/
        const val URL_QUERY_REGION = "/openplatform/dict/getRegionTreeByCode"

        /**根据浙政钉参数获取区域信息*/
        const val URL_QUERY_REGION_BY_SYS = "/openplatform/dict/auth/getRegionTreeByAuth"

        /**删除浙政钉附件*/
        const val URL_DELETE_SERVICE_FILE = "/taskFiler/deleteFile"

        /**删除移动端附件*/
        const val URL_APP_DELETE_FILE = "/taskFiler/appDeleteFile"

        /**删除耕地后期—移动端附件*/
        const val URL_APP_HQGH_DELETE_FILE = "bcgdhqgh/deleteFile"

    }

}
