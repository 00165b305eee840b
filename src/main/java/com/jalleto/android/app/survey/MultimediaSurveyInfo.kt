/*
 * Holds one multimedia survey record: a photo or video, plus where, when and by whom it was shot.
 * The ATable and AField annotations map it onto the T_MULTIMEDIA_SURVEY columns, with the two
 * dates kept as "yyyy-MM-dd HH:mm:ss" strings. A record is built by the full primary constructor,
 * by the capture constructor for a freshly taken local file, or from a JsonNode, and toJson writes
 * it back out under the JsonNode keys. photoName marks a record as uploaded and drives
 * getDownloadUrl, while photoNameOld names the local copy that getFile looks up in the shared
 * picture folder.
 */
package com.jalleto.android.app.survey

import android.text.TextUtils

import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.sqlite.annotation.AField
import com.jalleto.android.core.sqlite.annotation.ATable
import com.jalleto.android.core.sqlite.annotation.DataType
import com.jalleto.android.gt.base.system.entity.Multimedia

import java.io.File
import java.io.Serializable
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

/**
 * ID is the key column and every other property is a plain mutable column; the JSON keys match the
 * property names, except that photoGrapher is read and written as "photographer".
 */
@ATable(tableName = "T_MULTIMEDIA_SURVEY")
class MultimediaSurveyInfo(
    @field:AField(fieldName = "ID", id = true)
    var id: String?,
    @field:AField(fieldName = "PHOTO_ID")
    var photoId: String?,
    @field:AField(fieldName = "PHOTO_NAME")
    var photoName: String?,
    @field:AField(fieldName = "PHOTO_TYPE")
    var photoType: String?,
    @field:AField(fieldName = "PHOTO_PATH")
    var photoPath: String?,
    @field:AField(fieldName = "MODEL_TYPE")
    var modelType: String?,
    @field:AField(fieldName = "SHOOT_TIME", form = "yyyy-MM-dd HH:mm:ss", dataType = DataType.DATE_STRING)
    var shootTime: Date?,
    @field:AField(fieldName = "SHOOT_ANGLE")
    var shootAngle: Int,
    @field:AField(fieldName = "PHOTOGRAPHER")
    var photoGrapher: String?,
    @field:AField(fieldName = "LONGITUDE")
    var longitude: Double,
    @field:AField(fieldName = "LATITUDE")
    var latitude: Double,
    @field:AField(fieldName = "TDT_LONGITUDE")
    var tdtLongitude: Double,
    @field:AField(fieldName = "TDT_LATITUDE")
    var tdtLatitude: Double,
    @field:AField(fieldName = "SHOOT_ELEVATION_ANGLE")
    var shootElevationAngle: Double,
    @field:AField(fieldName = "ROTATE")
    var rotate: Double,
    @field:AField(fieldName = "SHOOT_ALTITUDE")
    var shootAltitude: Double,
    @field:AField(fieldName = "CHECK_CODE")
    var checkCode: String?,
    //  本地照片名称
    @field:AField(fieldName = "PHOTO_NAME_OLD")
    var photoNameOld: String?,
    //  查勘对象id
    @field:AField(fieldName = "CHANGING_POLYGON_ID")
    var changingPolygonId: String?,
    //  关联案件id
    @field:AField(fieldName = "CASE_ID")
    var caseId: String?,
    //  关联线索图斑id
    @field:AField(fieldName = "CLUE_ID")
    var clueId: String?,
    @field:AField(fieldName = "STATUS")
    var status: String?,
    @field:AField(fieldName = "AREA_PRE_CODE")
    var areaPreCode: String?,
    //  前缀的行政区划代码
    @field:AField(fieldName = "AREA_PRE_CODE_OLD")
    var areaPreCodeOld: String?,
    @field:AField(fieldName = "UPLOAD_DATE", form = "yyyy-MM-dd HH:mm:ss", dataType = DataType.DATE_STRING)
    var uploadDate: Date?,
    @field:AField(fieldName = "REGION_CODE")
    var regionCode: String?,
    //  集安坐标系
    @field:AField(fieldName = "JA_LONGITUDE")
    var jaLongitude: Double,
    @field:AField(fieldName = "JA_LATITUDE")
    var jaLatitude: Double
) : Multimedia(), Serializable {

    // Builds a record that is not yet uploaded: a new UUID as id, the current time as shootTime,
    // the user's username as photographer and the file's name as photoNameOld, so getFile can find
    // the file. photoId, photoName and photoPath stay null, so isUpload is false. rotate copies
    // shootAngle, so 90 becomes 90.0, and both the tdt and ja coordinate pairs start at 0.0.
    constructor(changingPolygonId: String, user: UserInfo, file: File, modelType: String, type: String, shootAngle: Int, shootElevationAngle: Double, checkCode: String?, longitude: Double, latitude: Double, altitude: Double) : this(
        AppUtils.getUUid(),
        null,
        null,
        type,
        null,
        modelType,
        Date(),
        shootAngle,
        user.username,
        longitude,
        latitude,
        0.0,
        0.0,
        shootElevationAngle,
        shootAngle.toDouble(),
        altitude,
        checkCode,
        file.name,
        changingPolygonId,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        0.0,
        0.0
    )

    // A missing key gives null for text fields and 0 or 0.0 for numbers, except the tdt and ja
    // coordinates, which fall back to -1.0; a key that holds a non-text value also yields null
    // through textValue.
    constructor(node: JsonNode) : this(
        node["id"]?.textValue(),
        node["photoId"]?.textValue(),
        node["photoName"]?.textValue(),
        node["photoType"]?.textValue(),
        node["photoPath"]?.textValue(),
        node["modelType"]?.textValue(),
        DateUtils.getDateByFormat(node["shootTime"]?.textValue(), "yyyy-MM-dd HH:mm:ss"),
        node["shootAngle"]?.intValue() ?: 0,
        node["photographer"]?.textValue(),
        node["longitude"]?.doubleValue() ?: 0.0,
        node["latitude"]?.doubleValue() ?: 0.0,
        node["tdtLongitude"]?.doubleValue() ?: -1.0,
        node["tdtLatitude"]?.doubleValue() ?: -1.0,
        node["shootElevationAngle"]?.doubleValue() ?: 0.0,
        node["rotate"]?.doubleValue() ?: 0.0,
        node["shootAltitude"]?.doubleValue() ?: 0.0,
        node["checkCode"]?.textValue(),
        node["photoNameOld"]?.textValue(),
        node["changingPolygonId"]?.textValue(),
        node["caseId"]?.textValue(),
        node["clueId"]?.textValue(),
        node["status"]?.textValue(),
        node["areaPreCode"]?.textValue(),
        node["areaPreCodeOld"]?.textValue(),
        DateUtils.getDateByFormat(node["uploadDate"]?.textValue(), "yyyy-MM-dd HH:mm:ss"),
        node["regionCode"]?.textValue(),
        node["jaLongitude"]?.doubleValue() ?: -1.0,
        node["jaLatitude"]?.doubleValue() ?: -1.0
    )

    // Built again on each read from the raw longitude and latitude, not from the tdt or ja pairs.
    val point: Point
        get() = Point(longitude, latitude)

    // TextUtils.isEmpty treats null and "" alike, so only a non-empty photoName counts as
    // uploaded.
    val isUpload: Boolean
        get() = !TextUtils.isEmpty(photoName)

    // For an uploaded record the URL is the survey server config's URL for URL_DOWNLOAD_FILE, then
    // "/", then photoName; a record without a photoName gives null.
    override fun getDownloadUrl(): String? {
        if (!isUpload) return null
        return "${BaseSurveyRequest.getServerConfig("survey").getUrl(URL_DOWNLOAD_FILE)}/${photoName}"
    }

    // Returns null when photoNameOld is null or empty, or when the named file no longer exists in
    // folder, so a record can outlive its local file.
    override fun getFile(): File? {
        if (photoNameOld == null) return null
        if (TextUtils.isEmpty(photoNameOld)) return null
        val file = File(folder, photoNameOld!!)
        if (file.exists()) return file
        return null
    }

    // Only the exact photoType values "photo" and "1" are recognised, giving "png" and "mp4"; any
    // other value, null included, gives "none".
    override fun getFileSuffix(): String {
        return when (photoType) {
            "photo" -> "png"
            "1" -> "mp4"
            else -> "none"
        }
    }

    // org.json removes a key whose value is null, so unset text fields are left out of the output
    // and come back as null through the JsonNode constructor; a NaN or infinite coordinate or
    // angle makes put throw JSONException.
    @Throws(JSONException::class)
    fun toJson(): String {
        val jsonObject = JSONObject()
        with(jsonObject) {
            put("id", id)
            put("photoId", photoId)
            put("photoName", photoName)
            put("photoType", photoType)
            put("photoPath", photoPath)
            put("modelType", modelType)
            // The Date is formatted as "yyyy-MM-dd HH:mm:ss", so the output reads back through
            // the JsonNode constructor.
            put("shootTime", DateUtils.getStringByFormat(shootTime, "yyyy-MM-dd HH:mm:ss"))
            put("shootAngle", shootAngle)
            put("photographer", photoGrapher)
            put("longitude", longitude)
            put("latitude", latitude)
            put("shootElevationAngle", shootElevationAngle)
            put("rotate", rotate)
            put("shootAltitude", shootAltitude)
            put("checkCode", checkCode)
            put("photoNameOld", photoNameOld)
            put("changingPolygonId", changingPolygonId)
            put("caseId", caseId)
            put("clueId", clueId)
            put("status", status)
            put("areaPreCode", areaPreCode)
            put("areaPreCodeOld", areaPreCodeOld)
            put("uploadDate", DateUtils.getStringByFormat(uploadDate, "yyyy-MM-dd HH:mm:ss"))
            put("regionCode", regionCode)
        }
        // The tdt and ja coordinate pairs are never written, so reading this output through the
        // JsonNode constructor sets all four of them to -1.0.
        return jsonObject.toString()
    }

    // folder is resolved from AppData's context on every access rather than stored, so getFile
    // uses whatever picture folder is current at the time.
    companion object {
        //  下载文件到路由"ip:port/route/图片名称"
        const val URL_DOWNLOAD_FILE = "/admin/annual-changing/range/image"

        /**
         * APP下载文件夹
         */
        // The camera (CameraUtils without a folder) saves photos in the picture folder, so the local file is
        // looked up there; the multimedia folder holds the compressed upload copies (GeneralSurveyRequestImpl).
        val folder: File
            get() = AppPath.getAppPictureFolder(AppData.getContext())
    }

}
