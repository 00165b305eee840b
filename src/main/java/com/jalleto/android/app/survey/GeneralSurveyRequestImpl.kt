/*
 * Implements the survey module's network calls against the "survey" server: dictionary queries
 * (regions, land types, task subtypes, grouped option lists), attachment lookup by name, and
 * attachment upload and delete. Each method builds its URL with getServer("survey").getUrl and
 * sends it through the inherited get, post or postBody helpers. A failed response becomes a
 * RuntimeException carrying the server message, except in queryDictList, which only reads the
 * data. JSON arrays are mapped to DictInfo or ImageInfo lists in response order. Uploads larger
 * than MAX_FILE_SIZE are first re-encoded as JPEG by reSavePic into the app's multimedia folder.
 */
package com.jalleto.android.app.survey

import android.graphics.Bitmap
import android.text.TextUtils
import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.app.land.base.multi.ImageInfo
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.base.util.singleton.BitmapCacheUtils
import com.jalleto.android.core.network.bean.HttpFileEntity
import com.jalleto.android.core.network.bean.HttpTextEntity
import com.jalleto.android.gt.base.map.dict.DictInfo
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import org.json.JSONArray
import org.json.JSONObject

/**
 * 调绘基础模块网络请求实现类
 *
 */
class GeneralSurveyRequestImpl : BaseSurveyRequest(), GeneralSurveyRequest {

    /**
     * 查询附件文件
     */
    @Throws(Exception::class)
    override fun queryImageByName(nameList: List<String>): List<ImageInfo> {
        val url = getServer("survey").getUrl(URL_QUERY_IMAGE)
        val json = JSONObject()
        val iconJsonArray = JSONArray()
        // Builds a body such as {"nameAll":["a.jpg","b.jpg"]}; an empty nameList still sends an
        // empty array.
        nameList.forEach {
            iconJsonArray.put(it)
        }
        json.put("nameAll", iconJsonArray)
        val info = postBody(url, json.toString())
        if (!info.isSuccess) {
            throw RuntimeException(info.msg)
        }
        // A success with no data is an error here, unlike the dictionary queries below, which
        // return an empty list.
        val nodes = info.data ?: throw RuntimeException("未查询到数据")
        val list = ArrayList<ImageInfo>()
        for (node in nodes) {
            list.add(ImageInfo(node))
        }
        return list
    }

    /**
     * 获取行政区划
     */
    @Throws(Exception::class)
    override fun queryDictRegion(): List<DictInfo> {
        val info = get(getServer("survey").getUrl(URL_DICT_REGION), emptyList())
        if (!info.isSuccess) {
            throw RuntimeException(info.msg)
        }
        // No data yields an empty list, not an exception.
        val jsonArray = info.data ?: return emptyList()
        val list = ArrayList<DictInfo>()
        var item: JsonNode?
        val size = jsonArray.size()
        for (i in 0 until size) {
            // Null elements are skipped, but i still counts them, so the index passed to DictInfo
            // keeps the element's position in the response array.
            item = jsonArray.get(i) ?: continue
            list.add(with(item) {
                DictInfo(
                    get("id")?.textValue(),
                    get("name")?.textValue(),
                    get("code")?.textValue(),
                    get("sname")?.textValue(),
                    get("levels")?.intValue() ?: 0,
                    i,
                    0,
                    get("pid")?.textValue(),
                    0,
                    "dict_type_region",
                    get("id")?.textValue()
                )
            })
        }
        return list
    }

    /**
     * 获取调绘地类
     */
    @Throws(Exception::class)
    override fun queryDictLandType(): List<DictInfo> {
        val url = getServer("survey").getUrl(URL_DICT_LAND_TYPE)
        val info = get(
            url, arrayListOf(
                HttpTextEntity("unionCode", "")
            )
        )
        if (!info.isSuccess) {
            throw RuntimeException(info.msg)
        }
        val jsonArray = info.data ?: return emptyList()
        val list = ArrayList<DictInfo>()
        // A placeholder "空" entry with a fresh UUID and position 0 is always put first, so server
        // entries start at position 1 (i+1).
        list.add(DictInfo(
            AppUtils.getUUid(), "空", "空", "空",
            0, 0, 0, null,
            0, "dict_type_land_type", ""))
        var item: JsonNode?
        val size = jsonArray.size()
        for (i in 0 until size) {
            item = jsonArray.get(i) ?: continue
            list.add(with(item) {
                var name = get("code")?.textValue() ?: ""
                var type = get("name")?.textValue() ?: ""
                val levelCode = get("countryCode")?.textValue() ?:""
                val levelType = get("countryName")?.textValue() ?: ""
                // Display text joins code and name with full-width parentheses, e.g. code "X" and
                // name "Y" give "X（Y）"; missing fields become empty strings, giving "（）".
                val newName = "$name（$type）"
                val levelName = "$levelCode（$levelType）"
                // The country code and name pair, formatted the same way, is passed as the last
                // argument.
                DictInfo(
                    get("id")?.textValue(),
                    newName,
                    name,
                    newName,
                    ConvertUtils.objectToInt(get("threeCategories")?.textValue()),
                    i+1,
                    0,
                    null,
                    0,
                    "dict_type_land_type",
                    levelName
                )
            })
        }
        return list
    }

    /**
     * 获取调绘子类型
     */
    @Throws(Exception::class)
    override fun queryDictTaskSubType(): List<DictInfo> {
        val url = getServer("survey").getUrl(URL_DICT_TASK_SUB_TYPE)
        val info = get(url, ArrayList())
        if (!info.isSuccess) {
            throw RuntimeException(info.msg)
        }
        val jsonArray = info.data ?: return emptyList()
        val list = ArrayList<DictInfo>()
        var item: JsonNode?
        val size = jsonArray.size()
        // Positions start at 1 here, although no placeholder entry is added.
        for (i in 0 until size) {
            item = jsonArray.get(i) ?: continue
            list.add(with(item) {
                val code = get("code")?.textValue() ?: ""
                val name = get("name")?.textValue() ?: ""
                DictInfo(
                    get("id")?.textValue(), name, code, name,
                    0, i+1, 0, null,
                    0, "dict_type_task_sub_type", null)
            })
        }
        return list
    }

    /**
     * 获取实测图斑数据字典
     *
     * @param codeList [MutableList]<[String]> 字典分组编码列表
     */
    @Throws(Exception::class)
    override fun queryDictList(codeList: List<String>): List<DictInfo> {
        if (codeList.isEmpty()) {
            return emptyList()
        }
        val url = getServer("survey").getUrl(URL_DICT_LIST)
        var codes = ""
        // Joins the group codes with commas, e.g. ["A","B","C"] becomes "A,B,C".
        codeList.forEach {
            codes =
                if (TextUtils.isEmpty(codes)) {
                    it
                } else {
                    "$codes,$it"
                }
        }
        // The response's success flag is not checked; null data returns an empty list.
        val data = get(url, arrayListOf(HttpTextEntity("codes", codes))).data
            ?: return emptyList()
        val list = ArrayList<DictInfo>()
        var tempType: JsonNode?
        var tempOptionList: JsonNode?
        var tempOption: JsonNode?
        for (mutableEntry in data) {
            tempType = mutableEntry.get("type") ?: continue
            tempOptionList = mutableEntry.get("options") ?: continue
            val code = tempType.get("code")?.textValue()
            val name = tempType.get("name")?.textValue()
            val size = tempOptionList.size()
            for (i in 0 until size) {
                tempOption = tempOptionList.get(i) ?: continue
                val optionCode = tempOption.get("code")?.textValue() ?: ""
                // A numeric option code becomes the option's position, e.g. "3" gives 3; when the
                // conversion yields the -1 fallback, the loop index is used instead.
                val index = ConvertUtils.objectToInt(optionCode, -1)
                list.add(
                    DictInfo(
                        tempOption.get("id")?.textValue() ?: "",
                        tempOption.get("name")?.textValue() ?: "",
                        optionCode, tempOption.get("name")?.textValue() ?: "",
                        0, if (index == -1) i else index, 0, null,
                        0, code, name)
                )
            }
            // 字典“LAND_USE_ELABORATION”追加一个“空”选项
            if ("LAND_USE_ELABORATION" == code) {
                // The extra entry's position equals the option count, so with 4 options it gets 4,
                // following indices 0 to 3 when those came from the loop.
                list.add(
                    DictInfo(
                        AppUtils.getUUid(), "空", "空", "空",
                        0, tempOptionList.size(), 0, null,
                        0, code, name)
                )
            }
        }
        return list
    }

    /**
     * 附件文件上传
     * @param info 调绘附件对象
     */
    override fun uploadFile(info: MultimediaSurveyInfo, resultCallback: (Boolean) -> Unit) {
        // Attachments already uploaded are left alone, and the callback is not invoked.
        if (info.isUpload) return
        val url: String?
        var file = info.file ?: throw RuntimeException("本地附件文件不存在")
        // MAX_FILE_SIZE is 409600 bytes. A re-encoded copy with the same file name in the app
        // multimedia folder is reused if it already exists; otherwise reSavePic writes it, and if
        // no file results the original is uploaded.
        if (file.length() > MAX_FILE_SIZE) {
            val newFile = File(AppPath.getAppMultiFolder(AppData.getContext()), file.name)
            if (!newFile.exists()) {
                reSavePic(file, newFile)
                if (newFile.exists()) {
                    file = newFile
                }
            } else {
                file = newFile
            }
        }
        // Daily survey attachments go to the daily endpoint; annual change and any other model
        // type use the annual endpoint.
        val data = info.modelType
        if (data == "日常调查") {
            url = getServer("survey").getUrl(URL_UPLOAD_DAILY_FILE)
        }else if(data == "年度变更"){
            url = getServer("survey").getUrl(URL_UPLOAD_YEAR_FILE)
        }else{
            url = getServer("survey").getUrl(URL_UPLOAD_YEAR_FILE)
        }
        // The file is sent as a multipart part named "image" with no text fields.
        val response = post(
            url,
            emptyList(),
            arrayListOf(HttpFileEntity("image", file))
        )
        if (!response.isSuccess) throw RuntimeException(response.msg)
        val node = response.data ?: throw RuntimeException("附件文件上传出错")
        val imageId = node.get("id")?.textValue() ?: throw RuntimeException("附件文件上传出错")
        val imageName = node.get("name")?.textValue() ?: throw RuntimeException("附件文件上传出错")
        // The server's id and name are written back onto info; the callback only ever receives
        // true, because failures throw instead.
        info.photoId = imageId
        info.photoName = imageName
        resultCallback(true)
    }

    /**
     * 删除调绘附件
     * @param info 调绘附件对象
     */
    override fun deleteFile(info: MultimediaSurveyInfo) {
        // Only attachments marked as uploaded are deleted on the server.
        if (!info.isUpload) return
        val url: String?
        val data = info.modelType
        if (data == "日常调查") {
            url = getServer("survey").getUrl(URL_DELETE_DAILY_MULTI)
        }else if(data == "年度变更"){
            url = getServer("survey").getUrl(URL_DELETE_YEAR_MULTI)
        }else{
            url = ""
        }
        // The attachment's own id is sent as the mediaId parameter.
        val response = get(
            url,
            arrayListOf(
                HttpTextEntity("mediaId", info.id)
            )
        )
        if (!response.isSuccess) throw RuntimeException(response.msg)
    }

    private fun reSavePic(file: File, newFile: File) {
        // If the bitmap cannot be loaded, nothing is written, which uploadFile detects through
        // newFile.exists().
        val bitmap = BitmapCacheUtils.getInstance().getSdBitmap(file.path) ?: return
        // A mutable ARGB_8888 copy is what gets compressed, and it is recycled at the end.
        val copyBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        FileUtils.createOrExistsDir(newFile.parentFile)
        val os = FileOutputStream(newFile)
        val baos = ByteArrayOutputStream()
        // 压缩到不超过最大值时使用的质量，未能压缩到最大值以内时为1
        var quality = 1
        var options = 100
        // Quality steps down by 5 from 100, re-encoding into baos until the buffer fits
        // MAX_FILE_SIZE; the stored quality is whatever options holds when a check passes. If
        // nothing fits before options reaches 0, quality stays 1.
        copyBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
        do {
            if (baos.toByteArray().size <= MAX_FILE_SIZE) {
                quality = options
                break
            }
            baos.reset()
            copyBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
            options -= 5
        } while (options > 0)
        baos.reset()
        // Only the final encoding is written to newFile, straight from the bitmap; baos serves
        // only for measuring sizes.
        if (copyBitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)) {
            os.flush()
            os.close()
        }
        copyBitmap.recycle()
    }

    /**
     * Paths are relative to the survey server and are resolved through getUrl.
     */
    companion object {
        // 坐标转换接口
        const val URL_WGS_84_TO_TDT = "/common/coordinate/wgs84_to_tianditu"

        // 获取调绘地区列表
        const val URL_DICT_REGION = "/common/changing-area/list"

        // 获取调绘子类型
        const val URL_DICT_TASK_SUB_TYPE = "/common/changing-area/taskSubType"

        // 获取实测图斑地类列表数据
        const val URL_DICT_LAND_TYPE = "/common/changing-land-type/list"

        // 删除调查附件(单个照片删除)
        const val URL_DELETE_YEAR_MULTI = "/admin/annual-changing/spot/media/delete"
        const val URL_DELETE_DAILY_MULTI = "/admin/everyday-changing/spot/media/delete"

        // 调查附件上传
        const val URL_UPLOAD_YEAR_FILE = "/common/image"
        const val URL_UPLOAD_DAILY_FILE = "/common/everyday-image"

        // 获取字典数据
        const val URL_DICT_LIST = "/common/dictionary/list"

        // 查询调绘附件
        const val URL_QUERY_IMAGE = "/app/annual-changing/spot/imageAll"

        // 文件最大值(400K)
        const val MAX_FILE_SIZE = (400 * 1024).toLong()
    }
}
