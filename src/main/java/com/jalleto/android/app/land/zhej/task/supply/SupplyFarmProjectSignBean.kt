/*
 * Holds one sign record that links a file path to a task, saved in the T_SUPPLYFARM_TASK_SIGN
 * table through the field annotations and convertible to and from JSON with the same three keys.
 * As Multimedia it uses filePath both as a local file and as the download address. So getUri
 * returns a file Uri when that path exists on disk and otherwise tries to parse the same path as a
 * Uri.
 */
package com.jalleto.android.app.land.zhej.task.supply

import android.net.Uri
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.sqlite.annotation.AField
import com.jalleto.android.core.sqlite.annotation.ATable
import com.jalleto.android.gt.base.system.entity.Multimedia
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.Serializable

@ATable(tableName = "T_SUPPLYFARM_TASK_SIGN")
class SupplyFarmProjectSignBean(
        @AField(fieldName = "signId", id = true)
        var signId: String?,
        @AField(fieldName = "taskId")
        var taskId: String?,
        @AField(fieldName = "filePath")
        var filePath: String?
) : Multimedia(), Serializable {

    /**
     * optString gives an empty string for a missing key, so a record built from JSON holds empty
     * strings rather than nulls.
     */
    constructor(jsonObject: JSONObject) : this(
            jsonObject.optString("signId").toString(),
            jsonObject.optString("taskId").toString(),
            jsonObject.optString("filePath").toString()
    )

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("signId", signId)
        jsonObject.put("taskId", taskId)
        jsonObject.put("filePath", filePath)
        return jsonObject
    }

    override fun getUri(): Uri? {
        val file = file
        // A local file wins; otherwise downloadUrl, which is filePath, is parsed, and any
        // exception from parsing turns into a null result.
        return if (file != null && file.exists()) FileUtils.file2Uri(AppData.getContext(), file) else try {
            Uri.parse(downloadUrl)
        } catch (e: Exception) {
            null
        }
    }

    override fun getFile(): File? {
        // A null path is swapped for an empty one only so that File can be built; the result is
        // null unless the file exists.
        val file = File(if (filePath == null) "" else filePath!!)
        return if (file.exists()) file else null
    }

    /**
     * The stored path doubles as the remote address, which gives getUri its fallback.
     */
    override fun getDownloadUrl(): String? {
        return filePath
    }

    override fun getFileSuffix(): String? {
        return null
    }
}
