/*
 * Loads a JSON array from a config file in the assets folder and turns its entries into server or
 * coordinate-transform parameter objects. A subclass supplies getName(). getJSONArray() joins
 * ConfigReader.assetsName with that name, reads the asset as UTF-8, parses it with Jackson and
 * converts an array root into an org.json JSONArray. An object root is read as a reply with a
 * success flag: it is logged when success is false and yields null, as does any other non-array
 * root. The jsonObject2* helpers read one entry each with opt* getters, so missing keys take
 * defaults instead of throwing.
 */
package com.jalleto.android.gt.base.system.config.config2

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.util.AssetsUtils
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.core.gps.transform.CoordSystem
import com.jalleto.android.gt.base.system.config.ConfigReader
import com.jalleto.android.gt.base.system.config.ServerInfo
import com.jalleto.android.gt.base.system.config.TransformParams4
import com.jalleto.android.gt.base.system.config.TransformParams7
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * 关于配置文件的基类
 * 功能：实现类似ServerReader等接口的功能，在子类中定义name即可。
 * 根据环境变量优先读取 模块名_环境名.json文件，若不存在则读取模块名.json文件。
 */
abstract class BaseAssetsReader(var environment: String) {
    /**
     * Keys shared by subclasses: the first group names each entry's type, name, alias, url and
     * data, and the rest name fields inside a four-parameter data object.
     */
    companion object {
        /** 日志输出标志 */
        var TAG = "BaseAssetsReader"

        /** config的文件夹名称 */
        const val FOLDER_NAME_CONFIG = "config"

        /** 移动端固定数据格式 */
        const val CONFIG_ROOT_MOBILE = "mobile"
        //entry中的固定字段
        const val OBJ_KEY_TYPE = "type"
        const val OBJ_KEY_NAME = "name"
        const val OBJ_KEY_ALIAS = "alias"
        const val OBJ_KEY_URL = "url"
        const val OBJ_KEY_DATA = "data"
        //data数据项部分字段--transform4部分
        const val OBJ_KEY_CENTER_D = "centerD"
        const val OBJ_KEY_CENTER_M = "centerM"
        const val OBJ_KEY_CENTER_S = "centerS"
        const val OBJ_KEY_A = "a"
        const val OBJ_KEY_B = "b"
        const val OBJ_KEY_C = "c"
        const val OBJ_KEY_D = "d"
        const val OBJ_KEY_E = "e"
        const val OBJ_KEY_F = "f"
        const val OBJ_KEY_BACK_A = "backA"
        const val OBJ_KEY_BACK_B = "backB"
        const val OBJ_KEY_BACK_C = "backC"
        const val OBJ_KEY_BACK_D = "backD"
        const val OBJ_KEY_BACK_E = "backE"
        const val OBJ_KEY_BACK_F = "backF"
    }

    private var jsonArray: JSONArray? = null

    /**
     * 从assets中读取配置文件内容
     */
    protected fun getJSONArray(): JSONArray? {
        // The asset is read and parsed anew on every call, so each subclass lookup reparses the
        // whole file.
        return readAssetsToJsonArray(ConfigReader.assetsName +"/" +getName())
    }

    /**
     * 获取配置文件名
     * 固定格式：xxx.json
     */
    protected abstract fun getName(): String

    /**
     * 读取文件
     */
    private fun readFileToJsonArray(file: File): JSONArray? {
        // A missing file gives null before any read; an existing file follows the same root-type
        // rules as readAssetsToJsonArray.
        if (!file.exists()) return null
        val config = FileUtils.readFile2String(file, "utf-8")
        val configDate: JsonNode = ObjectMapper().readTree(config)
        var jsonArray:JSONArray? = null
        // An object root holds a success flag and a message instead of data, so the result stays
        // null even when success is true.
        if (configDate is ObjectNode) {
            var success = configDate.get("success").asBoolean()
            if (!success) {
                var message = configDate.get("message").asText("")
                LogUtils.e(TAG, "配置文件获取报错，${message}")
            }
        } else if (configDate is ArrayNode) {
            // Jackson's tree is written back to text and parsed again so callers get org.json
            // types; e.g. [{"name":"default"}] becomes a one-element JSONArray.
            jsonArray = JSONArray(configDate.toString())
        } else {
            // Scalar roots such as a bare number or string are logged in full and give null.
            LogUtils.e(TAG, "配置文件获取报错，${config}")
        }
        return jsonArray
    }

    /**
     * 将assets中的配置文件内容读出
     */
    private fun readAssetsToJsonArray(assetsPath: String): JSONArray? {
        val config = AssetsUtils.read2String(AppData.getContext(), assetsPath, "utf-8")
        // Text that is not valid JSON makes readTree throw, and nothing in this method catches it.
        val configDate: JsonNode = ObjectMapper().readTree(config)
        var jsonArray:JSONArray? = null
        // Same branches as readFileToJsonArray: only an array root yields a non-null result.
        if (configDate is ObjectNode) {
            var success = configDate.get("success").asBoolean()
            if (!success) {
                var message = configDate.get("message").asText("")
                LogUtils.e(TAG, "配置文件获取报错，${message}")
            }
        } else if (configDate is ArrayNode) {
            jsonArray = JSONArray(configDate.toString())
        } else {
            LogUtils.e(TAG, "配置文件获取报错，${config}")
        }

        return jsonArray
    }

    /**
     * 从JsonObject中解析出ServerInfo对象
     */
    internal fun jsonObject2ServerInfo(jsonObject: JSONObject): ServerInfo {
        // optString gives an empty string for a missing key, so an entry without a name matches no
        // non-empty lookup name.
        val name: String = jsonObject.optString(OBJ_KEY_NAME)
        val alias: String = jsonObject.optString(OBJ_KEY_ALIAS)
        val url: String = jsonObject.optString(OBJ_KEY_URL)//会将\/自动转换为正常可用的/
        return ServerInfo(name, alias, url)
    }

    /**
     * 从JsonObject中解析出4参数对象
     */
    internal fun jsonObject2Transform4(jsonObject: JSONObject): TransformParams4 {
        // The raw value of reverse goes to ConvertUtils with false as the fallback.
        val reverse = ConvertUtils.objectToBoolean(jsonObject.opt("reverse"), false)
        // The centre is given as three integer parts under centerD, centerM and centerS; each
        // missing part counts as 0.
        val centerD: Int = jsonObject.optInt(OBJ_KEY_CENTER_D, 0)
        val centerM: Int = jsonObject.optInt(OBJ_KEY_CENTER_M, 0)
        val centerS: Int = jsonObject.optInt(OBJ_KEY_CENTER_S, 0)
        //a-f double
        val a: Double = jsonObject.optDouble(OBJ_KEY_A, 0.0)
        val b: Double = jsonObject.optDouble(OBJ_KEY_B, 0.0)
        val c: Double = jsonObject.optDouble(OBJ_KEY_C, 0.0)
        val d: Double = jsonObject.optDouble(OBJ_KEY_D, 0.0)
        val e: Double = jsonObject.optDouble(OBJ_KEY_E, 0.0)
        val f: Double = jsonObject.optDouble(OBJ_KEY_F, 0.0)
        //逆转换配置参数
        val backA: Double = jsonObject.optDouble(OBJ_KEY_BACK_A, 0.0)
        val backB: Double = jsonObject.optDouble(OBJ_KEY_BACK_B, 0.0)
        val backC: Double = jsonObject.optDouble(OBJ_KEY_BACK_C, 0.0)
        val backD: Double = jsonObject.optDouble(OBJ_KEY_BACK_D, 0.0)
        val backE: Double = jsonObject.optDouble(OBJ_KEY_BACK_E, 0.0)
        val backF: Double = jsonObject.optDouble(OBJ_KEY_BACK_F, 0.0)
        // The offsets are read by literal key rather than a constant and default to 0.0.
        val offsetX: Double = jsonObject.optDouble("offsetX", 0.0)
        val offsetY: Double = jsonObject.optDouble("offsetY", 0.0)

        // Arguments are positional and must follow the constructor order: reverse, the three
        // centre parts, forward a-f, backward a-f, then the offsets; swapping two doubles would
        // still compile.
        return TransformParams4(
            reverse,
            centerD, centerM, centerS,
            a, b, c, d, e, f,
            backA, backB, backC, backD, backE, backF,
            offsetX, offsetY
        )
    }

   /**
     * 从JsonObject中解析出7参数对象
     */
    internal fun jsonObject2Transform7(jsonObject: JSONObject): TransformParams7 {
        val target = jsonObject.optString("target")//要转换的坐标系
        val targetSystem = CoordSystem.getCoordSystem(target) ?: CoordSystem.CGCS2000// 缺省默认为cgcs2000坐标系

        // Unlike the four-parameter reader, reverse is read through optString, so a JSON true
        // reaches ConvertUtils as the text "true".
        val reverse = ConvertUtils.objectToBoolean(jsonObject.optString("reverse"), false)
        // meridian defaults to NaN rather than 0, which keeps an absent value distinct from a real
        // meridian of 0.
        val meridian: Double = jsonObject.optDouble("meridian", Double.NaN)
        val dx: Double = jsonObject.optDouble("dx", 0.0)
        val dy: Double = jsonObject.optDouble("dy", 0.0)
        val dz: Double = jsonObject.optDouble("dz", 0.0)
        val wx: Double = jsonObject.optDouble("wx", 0.0)
        val wy: Double = jsonObject.optDouble("wy", 0.0)
        val wz: Double = jsonObject.optDouble("wz", 0.0)
        // The three shifts, the three rotations and k all default to 0.0 when absent.
        val k: Double = jsonObject.optDouble("k", 0.0)
        // zoneWide falls back to 3 when the key is missing or not numeric.
        val zoneWide: Int = jsonObject.optInt("zoneWide", 3)
        val offsetX: Double = jsonObject.optDouble("offsetX", 0.0)
        val offsetY: Double = jsonObject.optDouble("offsetY", 0.0)
        // Positional order must match the TransformParams7 constructor: target system, reverse,
        // meridian, shifts, rotations, k, zoneWide, offsets.
        return TransformParams7(
            targetSystem, reverse, meridian,
            dx, dy, dz,
            wx, wy, wz, k, zoneWide,
            offsetX, offsetY
        )
    }

}
