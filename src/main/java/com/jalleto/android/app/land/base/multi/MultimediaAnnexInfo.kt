/*
 * Holds one attachment (photo, video or document) with its capture orientation, x/y position,
 * capture time and upload state. It converts to and from org.json objects and Jackson nodes. As a
 * Multimedia it reports where the content lives. fileOss is read as a local file path first, and
 * filePath later receives the URL returned by the upload. The upload methods rewrite filePath and
 * wasteTime in place, and isUpload, getDownloadUrl and getUri read that state.
 */
package com.jalleto.android.app.land.base.multi

import android.net.Uri
import android.text.TextUtils
import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.app.land.base.BaseRequest
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.request.GeneralRequest
import com.jalleto.android.app.land.base.utils.DateTimeUtils
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.system.entity.Multimedia
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.Serializable
import java.util.Date

/**
 * @category 附件的图片、视频等信息
 */
class MultimediaAnnexInfo(
    var fileOss: String?,
    var filePath: String?,
    var fileType: String?,
    var annexType: String?,
    var heading: Double,
    var tilt: Double,
    var roll: Double,
    var angle: Double,
    var x: Double,
    var y: Double,
    var shootingTime: Date?,
    var location: String? = null,
    var altitude: String? = null,
    var wasteTime: Int = -1,

    var id: String? = null,//id，从服务器返回的（只用于调用接口后的服务端返回值赋值）
    var taskId: String? = null,
    var fileOssPreview: String? = null,
    var fileId: String? = null,
) : Multimedia(), Serializable {


    companion object {

        /**
         * Fields missing from obj come back as empty strings from optString, not null. Numbers are
         * stored as strings and converted with ConvertUtils. With isLongTime the time is epoch
         * milliseconds, and a missing key gives 0, the epoch itself. Otherwise the time is parsed
         * in the same pattern that toJson writes. id, taskId, fileOssPreview and fileId are not
         * read, so they stay null and isResubmit returns true for every object built here.
         */
        fun fromJson(obj: JSONObject, isLongTime: Boolean = false): MultimediaAnnexInfo {
            val fileOss = obj.optString("fileOss")
            val filePath = obj.optString("filePath")
            val fileType = obj.optString("fileType")
            val annexType = obj.optString("annexType")
            val heading = ConvertUtils.objectToDouble(obj.optString("heading"))
            val tilt = ConvertUtils.objectToDouble(obj.optString("tilt"))
            val roll = ConvertUtils.objectToDouble(obj.optString("roll"))
            val angle = ConvertUtils.objectToDouble(obj.optString("angle"))
            val x = ConvertUtils.objectToDouble(obj.optString("x"))
            val y = ConvertUtils.objectToDouble(obj.optString("y"))
            val shootingTime =
                if (isLongTime) Date(obj.optLong("shootingTime")) else DateUtils.getDateByFormat(
                    obj.optString("shootingTime"),
                    "yyyy-MM-dd HH:mm:ss"
                )
            val location = obj.optString("location")
            val altitude = obj.optString("altitude")
            // -1 is passed alongside the text, the same value as the field's default.
            val wasteTime = ConvertUtils.objectToInt(obj.optString("wasteTime"), -1)
            return MultimediaAnnexInfo(
                fileOss, filePath, fileType, annexType, heading, tilt, roll, angle,
                x, y, shootingTime, location, altitude, wasteTime
            )
        }
    }

    /**
     * Jackson's textValue() gives null for missing or non-text nodes, and the elvis turns that
     * into "". A numeric heading such as 12.5 sent as a JSON number therefore reaches
     * objectToDouble as "". Unlike fromJson, id and taskId become "" rather than null, so
     * isResubmit is false for these objects. shootingTime is the one field passed on as a possible
     * null.
     */
    constructor(
        jsonNode: JsonNode,
    ) : this(
        jsonNode.get("fileOss")?.textValue() ?: "",
        jsonNode.get("filePath")?.textValue() ?: "",
        jsonNode.get("fileType")?.textValue() ?: "",
        jsonNode.get("annexType")?.textValue() ?: "",
        ConvertUtils.objectToDouble(jsonNode.get("heading")?.textValue() ?: ""),
        ConvertUtils.objectToDouble(jsonNode.get("tilt")?.textValue() ?: ""),
        ConvertUtils.objectToDouble(jsonNode.get("roll")?.textValue() ?: ""),
        ConvertUtils.objectToDouble(jsonNode.get("angle")?.textValue() ?: ""),
        ConvertUtils.objectToDouble(jsonNode.get("x")?.textValue() ?: ""),
        ConvertUtils.objectToDouble(jsonNode.get("y")?.textValue() ?: ""),
        DateTimeUtils.dateStr2Date((jsonNode.get("shootingTime")?.textValue())),
        jsonNode.get("location")?.textValue() ?: "",
        jsonNode.get("altitude")?.textValue() ?: "",
        ConvertUtils.objectToInt(jsonNode.get("wasteTime")?.textValue() ?: "", -1),
        jsonNode.get("id")?.textValue() ?: "",
        jsonNode.get("taskId")?.textValue() ?: "",
        jsonNode.get("fileOssPreview")?.textValue() ?: "",
        jsonNode.get("fileId")?.textValue() ?: "",
    )

    /**
     * Produces the shape fromJson reads with isLongTime false: numbers as strings and the time as
     * "yyyy-MM-dd HH:mm:ss". id, taskId, fileOssPreview and fileId are left out.
     */
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val obj = JSONObject()
        obj.put("fileOss", fileOss)
        obj.put("filePath", filePath)
        obj.put("fileType", fileType)
        obj.put("annexType", annexType)
        obj.put("heading", heading.toString())
        obj.put("tilt", tilt.toString())
        obj.put("roll", roll.toString())
        obj.put("angle", angle.toString())
        obj.put("x", x.toString())
        obj.put("y", y.toString())
        obj.put("shootingTime", DateUtils.getStringByFormat(shootingTime, "yyyy-MM-dd HH:mm:ss"))
        obj.put("location", location)
        obj.put("altitude", altitude)
        // An unset wasteTime of -1 is sent as 0, so after a round trip through fromJson it reads
        // 0, not -1.
        obj.put("wasteTime", if (wasteTime == -1) 0 else wasteTime)
        return obj
    }

    fun getPoint(): Point {
        return Point(x, y)
    }

    fun isUpload(): Boolean {
        // A filePath holding a device path ("storage") or still equal to fileOss (the device path
        // the file was taken at) means the file has not reached the server yet; anything else
        // counts as uploaded.
        return !(filePath?.contains("storage") == true
                || fileOss == filePath)
    }

    /**
     * Only objects lacking both server ids qualify. Those built by fromJson always do, and those
     * from the JsonNode constructor never do, because they hold "" instead of null.
     */
    fun isResubmit(): Boolean {
        return id == null && taskId == null
    }

    override fun getDownloadUrl(): String? {
        // Until isUpload is true there is no remote address, and getUri then has no fallback URL.
        return if (isUpload()) fileOss else null
    }

    /**
     * fileOss is treated as a local path. A null fileOss becomes File(""), which does not exist,
     * so the result is null.
     */
    override fun getFile(): File? {
        val file = File(if (fileOss == null) "" else fileOss!!)
        return if (!file.exists()) null else file
    }

    override fun getFileSize(): Long {
        return 0
    }

    override fun getFileSuffix(): String {
        var fileSuffix = "none"
        // Exact codes win first. A type such as "photo_1" falls to the else branch and gets "png"
        // by substring. When a type contains both words, "photo" is tested first. Anything
        // unmatched stays "none".
        when (fileType) {
            "0", "photo" -> fileSuffix =
                "png"
            "1", "video" -> fileSuffix = "mp4"
            "2" -> fileSuffix = "pdf"
            "3" -> fileSuffix = "doc"
            "4" -> fileSuffix = "xls"
            else -> {
                if (fileType?.contains("photo") == true) {
                    fileSuffix = "png"
                } else if (fileType?.contains("video") == true) {
                    fileSuffix = "mp4"
                }
            }
        }
        return fileSuffix
    }

    override fun getDownloadName(): String {
        // The server id names the download when present; otherwise the name comes from Multimedia.
        return id ?: super.getDownloadName()
    }

    override fun getToken(): String? {
        return BaseRequest.token
    }

    /**
     * Order of sources: an existing local file, then fileOssPreview, then downloadUrl. A preview
     * stored as empty or as the literal text "null" counts as absent.
     */
    override fun getUri(): Uri? {
        var uri: Uri? = null
        val file = file
        if (file != null && file.exists()) {
            uri = FileUtils.file2Uri(AppData.getContext(), file)
        } else {
            try {
                uri = if (TextUtils.isEmpty(fileOssPreview) || "null" == fileOssPreview) {
                    Uri.parse(downloadUrl)
                } else {
                    Uri.parse(fileOssPreview ?: downloadUrl)
                }
            } catch (ignored: Exception) {
            }
        }
        return uri
    }

    /**
     * The preview is not used here. Without a local file, fileOss itself is parsed as the address.
     */
    fun getFullUri(): Uri {
        val file = file
        return if (file != null && file.exists()) {
            FileUtils.file2Uri(AppData.getContext(), file)
        } else {
            Uri.parse(fileOss)
        }
    }

    /**
     * 开始执行上传文件到oss
     */
    @Deprecated("废弃")
    fun startUploadPrev(user: UserInfo?, request: GeneralRequest, callback: () -> Unit) {
        // With no user, a toast is shown and callback is never called.
        if (user == null) {
            ToastUtils.showShortToast(AppData.getContext(), "用户登录信息失效，请重新登录!")
            return
        }

        val time = System.currentTimeMillis()
        // This path neither checks isUpload nor locks the object, so it uploads even a file
        // already sent.
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, String>() {
            override fun doInBackground(vararg params: Void?): String {
                return request.uploadOosFile(AppData.getContext(), user, filePath ?: "")
            }
        }, {
            filePath = it
            // Whole seconds by integer division: 2500 ms gives 2.
            wasteTime = ((System.currentTimeMillis() - time) / 1000).toInt()
            callback()
        }, { e: Exception ->
            e.printStackTrace()
            // On failure filePath is unchanged and callback is not called.
            ToastUtils.showShortToast(AppData.getContext(), "文件上传失败，" + (e.message ?: ""))
        })
    }

    /**
     * 开始执行上传文件到oss
     */
    @Deprecated("废弃")
    fun startUploadPrevSupplyFarm(user: UserInfo?, request: GeneralRequest, callback: () -> Unit) {
        if (user == null) {
            ToastUtils.showShortToast(AppData.getContext(), "用户登录信息失效，请重新登录!")
            return
        }
        // Delegates to uploadInThread, so a file already counted as uploaded is skipped and
        // callback still fires. Failures are only printed.
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, Unit>() {
            override fun doInBackground(vararg params: Void?) {
                uploadInThread(user, request)
            }
        }, {
            //文件上传成功
            callback()
        }, { e ->
            //上传失败
            e.printStackTrace()
        })
    }

    @Deprecated("废弃")
    fun uploadInThread(user: UserInfo, request: GeneralRequest) {
        // The lock serialises callers on the same instance. A second caller sees the new filePath
        // and, if isUpload now holds, skips a repeat upload. The upload runs on the calling
        // thread, which here is the background task.
        synchronized(this) {
            if (!isUpload()) {
                val time = System.currentTimeMillis()
                val ossUrl =
                    request.uploadOosFile(AppData.getContext(), user, filePath ?: "")
                filePath = ossUrl
                wasteTime = ((System.currentTimeMillis() - time) / 1000).toInt()
            }
        }
    }
}
