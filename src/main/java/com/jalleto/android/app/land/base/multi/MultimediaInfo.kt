/*
 * Maps one row of the t_multimedia table and serves it as a Multimedia attachment for image, audio
 * or video files. Instances come from the ORM through the annotated columns of the primary
 * constructor, or from JSON through fromJson. They can also be created for a new file, where a Uri
 * or FileInfo supplies the name, path, size and type, plus a fresh id and the current time.
 * getFile, getUri and getMimeType then find the local content through a fixed order of fallbacks,
 * and toJson writes the same keys that fromJson reads.
 */
package com.jalleto.android.app.land.base.multi

import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.jalleto.android.app.land.base.BaseRequest
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.sqlite.annotation.AField
import com.jalleto.android.core.sqlite.annotation.ATable
import com.jalleto.android.core.sqlite.annotation.DataType
import com.jalleto.android.gt.base.system.entity.Multimedia
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.Serializable
import java.util.Date

/**
 * <br></br>类描述:    本地多媒体信息相关实体，image&&voice&&video通用表结构
 */
@Deprecated(message = "非当前项目对象，废弃") @ATable(tableName = "t_multimedia")
class MultimediaInfo(
    @AField(fieldName = "ATTACH_ID", id = true) var attachId: String?,
    @AField(fieldName = "FOR_ID") var forId: String?,
    @AField(fieldName = "FOR_NODE") var forNode: String?,
    @AField(fieldName = "FOR_TABLE") var forTable: String?,
    @AField(fieldName = "NAME") var name: String?,
    @AField(fieldName = "PARENT") var parent: String?,
    @AField(fieldName = "PATH") var path: String?,
    @AField(fieldName = "SAVED_NAME") var savedName: String?,
    @AField(fieldName = "SAVED_PREVIEW_NAME") var savedPreviewName: String?,
    @AField(fieldName = "TIME", dataType = DataType.DATE_STRING, form = "yyyy-MM-dd HH:mm:ss") var time: Date?,
    @AField(fieldName = "TYPE") var type: String?,
    @AField(fieldName = "USER_ID") var userId: String?,
    @AField(fieldName = "FILE_SIZE") private var fileSize: Long,
    @AField(fieldName = "CUSTOM") var custom: String?,
    @AField(fieldName = "CONFIRM") var confirm: Int = 1
) : Multimedia(), Serializable {

    companion object {
        /**
         * optString returns empty strings rather than null for missing keys, and optLong gives 0
         * for a missing fileSize. A missing confirm becomes 0 through optInt, not the constructor
         * default of 1.
         */
        fun fromJson(obj: JSONObject): MultimediaInfo {
            return MultimediaInfo(
                obj.optString("attachId"),
                obj.optString("forId"),
                obj.optString("forNode"),
                obj.optString("forTable"),
                obj.optString("name"),
                obj.optString("parent"),
                obj.optString("path"),
                obj.optString("savedName"),
                obj.optString("savedPreviewName"),
                DateUtils.getDateByFormat(obj.optString("time"), "yyyy-MM-dd HH:mm:ss"),
                obj.optString("type"),
                obj.optString("userId"),
                obj.optLong("fileSize"),
                obj.optString("custom"),
                obj.optInt("confirm")
            )
        }

        /**
         * A real file behind the Uri is preferred; the MediaStore columns from the content
         * resolver are used only when FileUtils cannot resolve one.
         */
        fun getFileInfo(uri: Uri): FileInfo? {
            val file = FileUtils.uri2File(AppData.getContext(), uri)
            return if (file != null) {
                // The MIME type is looked up from the text after the last dot, so "clip.mp4" gives
                // "mp4" and then "video/mp4". An unknown extension such as "a.xyz" keeps the raw
                // "xyz". A name with no dot uses the whole name, because lastIndexOf gives -1 and
                // -1 + 1 is 0.
                FileInfo(
                    file.name,
                    file.path,
                    file.length(),
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.name.substring(file.name.lastIndexOf(".") + 1))
                        ?: file.name.substring(file.name.lastIndexOf(".") + 1)
                )
            } else {
                // A null cursor or an empty result gives null. When the DATA column is absent, its
                // index is negative and the path becomes an empty string.
                val cursor = AppData.getContext().contentResolver.query(uri, null, null, null, null)
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // The cursor is closed after the FileInfo is built here, and before null
                        // is returned in the other branch, so both outcomes release it.
                        FileInfo(
                            cursor.getString(
                                cursor.getColumnIndex(
                                    MediaStore.MediaColumns.DISPLAY_NAME
                                )
                            ),
                            cursor.getColumnIndex(
                                MediaStore.MediaColumns.DATA
                            ).let { if (it < 0) "" else cursor.getString(it) },
                            cursor.getLong(
                                cursor.getColumnIndex(
                                    MediaStore.MediaColumns.SIZE
                                )
                            ),
                            cursor.getString(
                                cursor.getColumnIndex(
                                    MediaStore.MediaColumns.MIME_TYPE
                                )
                            )
                        ).also { cursor.close() }
                    } else {
                        cursor.close()
                        null
                    }
                } else {
                    null
                }
            }
        }
    }

    /**
     * Set only by the Uri constructor; getFile and getUri check it before any other source.
     */
    private var privateUri: Uri? = null

    /**
     * 新生成文件的构造方法
     */
    constructor(
        forId: String?,
        forTable: String?,
        uri: Uri,
        userId: String?
    ) : this(forId, null, forTable, getFileInfo(uri), userId) {
        privateUri = uri
    }

    /**
     * 新生成文件的构造方法
     */
    constructor(
        forId: String?,
        forNode: String?,
        forTable: String?,
        file: FileInfo?,
        userId: String?
    ) : this(
        AppUtils.getUUid(),
        forId,
        forNode,
        forTable,
        file?.name,
        null,
        file?.path,
        null,
        null,
        Date(),
        file?.type,
        userId,
        file?.size ?: 0,
        null
    )

    /**
     * Uses the same keys as fromJson, with time in the same pattern, so the result can be passed
     * back to fromJson.
     */
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("attachId", attachId)
        json.put("forId", forId)
        json.put("forNode", forNode)
        json.put("forTable", forTable)
        json.put("name", name)
        json.put("parent", parent)
        json.put("path", path)
        json.put("savedName", savedName)
        json.put("savedPreviewName", savedPreviewName)
        json.put("time", DateUtils.getStringByFormat(time, "yyyy-MM-dd HH:mm:ss"))
        json.put("type", type)
        json.put("userId", userId)
        json.put("fileSize", fileSize)
        json.put("custom", custom)
        json.put("confirm", confirm)
        return json
    }

    override fun getToken(): String? = BaseRequest.token

    /**
     * type is tried first as an extension. When it already holds a MIME type such as "image/jpeg",
     * the lookup fails and type itself is returned. When type is null, the suffix of the name is
     * used, so "a.png" gives "image/png".
     */
    override fun getMimeType(): String? {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(
            type ?: name?.substring(
                name?.lastIndexOf(".")?.plus(1) ?: 0
            )
        )
            ?: type
    }

    /**
     * A MIME type, a name and an attachId are all required. The stored path is used if that file
     * exists, then the private Uri, and last a path in the app folder chosen by MIME prefix.
     */
    override fun getFile(): File? {
        val type = getMimeType() ?: return null
        if (name == null || attachId == null) return null
        // 移动端的原始图片、录音、等放在App沙河中
        if (path != null) {
            val file = File(path!!)
            if (file.exists()) return file
        }
        if (privateUri != null) FileUtils.uri2File(AppData.getContext(), privateUri)?.let {
            return it
        }
        return when {
            // For example, "audio/amr" with the name "r.amr" gives r.amr in the app music folder;
            // this fallback does not check that the file exists.
            type.startsWith("image") -> File(AppPath.getAppPictureFolder(AppData.getContext()), name!!)
            type.startsWith("audio") -> File(AppPath.getAppMusicFolder(AppData.getContext()), name!!)
            type.startsWith("video") -> File(AppPath.getAppVideoFolder(AppData.getContext()), name!!)
            else -> null
        }
    }

    override fun getFileName(): String? {
        return name
    }

    override fun getFileSize(): Long {
        return fileSize
    }

    override fun getFileSuffix(): String? {
        // Returns the text after the last dot, or the whole name when it has no dot.
        return name?.substring(name?.lastIndexOf(".")?.plus(1) ?: 0)
    }

    /**
     * The private Uri is used as given; otherwise a Uri is made for an existing local file, and
     * failing that, one is parsed from getDownloadUrl.
     */
    override fun getUri(): Uri = if (privateUri != null) {
        privateUri!!
    } else {
        val file = getFile()
        if (file != null && file.exists()) {
            FileUtils.file2Uri(AppData.getContext(), file)
        } else {
            Uri.parse(getDownloadUrl())
        }
    }

    override fun getDownloadUrl(): String {
        // 本地资源暂无网络地址
        return ""
    }


}
