/*
 * Builds an ICoordinateTransform from a named entry in the transform config asset.
 * getTransform(name) takes the first entry whose name matches and switches on its type. Four- and
 * seven-parameter types parse the data object through the base-class helpers, and NONE gives
 * CoordinateTransformNone. The wkid, wktext and map-config types build a SpatialReference and
 * create the class named by CLASS_NAME_TRANSFORM by reflection. An unknown type, a map config
 * without a positive wkid, or a failed reflective creation yields null, and the callback overloads
 * run synchronously.
 */
package com.jalleto.android.gt.base.system.config.config2

import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.gps.ICoordinateTransform
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.map.tools.SpatialReference
import com.jalleto.android.gt.base.system.config.ConfigReader
import com.jalleto.android.gt.base.system.config.TransformReader
import com.jalleto.android.gt.base.system.config.TransformType
import com.jalleto.android.gt.base.system.transform.CoordinateTransform4
import com.jalleto.android.gt.base.system.transform.CoordinateTransform7First
import com.jalleto.android.gt.base.system.transform.CoordinateTransform7Second
import com.jalleto.android.gt.base.system.transform.CoordinateTransformNone
import com.jalleto.android.gt.base.view.MapView
import org.json.JSONObject

/**
 * 读取坐标转换配置文件的工具类
 */
class TransformReaderImpl (environment:String) :BaseAssetsReader(environment), TransformReader {

    /**
     * CLASS_NAME_TRANSFORM is resolved only at runtime through Class.forName; the class must have
     * a public constructor taking one SpatialReference, or the reflective helpers return null.
     */
    companion object {
        /** 参数名称 */
        const val FILE_NAME = "transform"
        /** 参数中代表默认配置参数的name */
        const val DEFAULT = "default"
        /** 日志输出标志 */
        val TAG = "TransformReaderImpl"
        /** 实现类的完整类名 */
        const val CLASS_NAME_TRANSFORM = "com.jalleto.android.gt.gmap.esri.transform.CoordinateTransformEsri"
    }

    override fun getName(): String {
        // E.g. environment "prod" with transform_prod.json absent from assetsList falls back to
        // transform.json.
        val fileName = "${FILE_NAME}_${environment}.json"
        return if (ConfigReader.assetsList.contains(fileName)) {
            fileName
        } else {
            "$FILE_NAME.json"
        }
    }

    /**
     * 读取默认的（default）配置参数
     * @return ICoordinateTransform? 获取不到时为null
     */
    override fun getTransform(): ICoordinateTransform? {
        return getTransform(DEFAULT)
    }

    /**
     * 读取指定的配置参数
     * @return ICoordinateTransform? 获取不到时为null
     */
    override fun getTransform(name: String): ICoordinateTransform? {
        var transform: ICoordinateTransform? = null
        // A missing or non-array file throws, so a null result means no match, an unknown type or
        // a failed creation.
        val jsonArray = getJSONArray() ?: throw RuntimeException(AppData.getContext().getString(R.string.base_config_no_cache_file))
        val size = jsonArray!!.length()
        for (i in 0 until size) {
            val jsonObject = jsonArray!!.optJSONObject(i)
            val nameTemp: String = jsonObject.optString(OBJ_KEY_NAME)
            // Only the first matching entry is used; the break after the when ends the scan.
            if (name == nameTemp) {
                val type = jsonObject.optString(OBJ_KEY_TYPE)
                // Any type value not handled by a branch below, including text that TransformType
                // does not recognise, reaches the else branch.
                transform = when (TransformType.getType(type)) {
                    TransformType.FOUR -> {
                        val data: JSONObject? =
                            jsonObject.optJSONObject(OBJ_KEY_DATA)
                        // A missing data object becomes an empty JSONObject, so every parameter
                        // takes its default from jsonObject2Transform4 instead of failing.
                        val params = jsonObject2Transform4(data?:JSONObject())
                        CoordinateTransform4(params)
                    }
                    TransformType.SEVEN -> {
                        val data: JSONObject? =
                            jsonObject.optJSONObject(OBJ_KEY_DATA)
                        // SEVEN and SEVEN2 parse the same parameters and differ only in the
                        // transform class built from them.
                        val params = jsonObject2Transform7(data?:JSONObject())
                        CoordinateTransform7First(params)
                    }
                    TransformType.SEVEN2 ->{
                        val data: JSONObject? =
                            jsonObject.optJSONObject(OBJ_KEY_DATA)
                        val params = jsonObject2Transform7(data?:JSONObject())
                        CoordinateTransform7Second(params)
                    }
                    TransformType.NONE -> CoordinateTransformNone()
                    TransformType.WK_ID -> {
                        // Here data is read as text, not as an object, so a numeric or quoted
                        // value both reach ConvertUtils for conversion to the wkid.
                        val wkId = ConvertUtils.objectToInt(jsonObject.optString(OBJ_KEY_DATA))
                        getTransformByWkid(wkId)
                    }
                    TransformType.WK_TEXT -> {
                        val wkText = jsonObject.optString(OBJ_KEY_DATA) ?: ""
                        // The whole data text is used as the well-known text of the spatial
                        // reference.
                        getTransformByWkText(wkText)
                    }
                    TransformType.MAP_CONFIG -> {
                        // Uses the wkid of the config currently held by MapView; a missing config
                        // maps to -1, which fails the positive check below.
                        val config = MapView.getConfig()
                        val wkId = config?.wkid ?: -1
                        if (wkId <= 0) {
                            LogUtils.e(TAG, R.string.base_config_transform_map_info)
                            // Returns from getTransform at once with null instead of reaching the
                            // break.
                            return null
                        }
                        getTransformByWkid(wkId)
                    }
                    else -> {
                        // This also returns null directly, so later entries with the same name are
                        // never examined.
                        LogUtils.e(TAG, R.string.base_config_transform_unknown)
                        return null
                    }
                }
                break
            }
        }

        return transform
    }


    /**
     * 通过SpatialReference的wkid获取转换对象
     */
    private fun getTransformByWkid(wkid: Int): ICoordinateTransform? {
        var transform: ICoordinateTransform? = null
        try {
            // The class is looked up on every call. Any failure in lookup, constructor resolution
            // or instantiation is caught and logged, and null is returned.
            val classTransform =
                Class.forName(CLASS_NAME_TRANSFORM)
            val constructor = classTransform.getConstructor(SpatialReference::class.java)
            val spatialReference = SpatialReference(wkid)
            val instance = constructor.newInstance(spatialReference)
            // An instance that does not implement ICoordinateTransform is discarded without a log
            // entry, and null is returned.
            if (instance is ICoordinateTransform) {
                transform = instance
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e(TAG, R.string.base_config_transform_esri)
            transform = null
        }
        return transform
    }

    /**
     * 通过SpatialReference的wktext获取转换对象
     */
    private fun getTransformByWkText(wkText: String): ICoordinateTransform? {
        var transform: ICoordinateTransform? = null
        try {
            val classTransform =
                Class.forName(CLASS_NAME_TRANSFORM)
            val constructor = classTransform.getConstructor(SpatialReference::class.java)
            // Only this step differs from getTransformByWkid: the SpatialReference is built from
            // text instead of a wkid.
            val spatialReference = SpatialReference(wkText)
            val instance = constructor.newInstance(spatialReference)
            if (instance is ICoordinateTransform) {
                transform = instance
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e(TAG, R.string.base_config_transform_esri)
            transform = null
        }
        return transform
    }

    /**
     * 读取默认的（default）配置参数
     */
    override fun getTransform(callback: (ICoordinateTransform?) -> Unit) {
        getTransform(DEFAULT,callback)
    }

    /**
     * 读取指定的配置参数
     */
    override fun getTransform(name: String, callback: (ICoordinateTransform?) -> Unit) {
        //因为只读取assets下的本地缓存文件，因此可直接直接调用，无需采用接口回调函数，简化调用
        if (getJSONArray() != null) {
            // The file is read for the check and again in getTransform(name); the callback can
            // still receive null when no entry matches or creation fails.
            callback(getTransform(name))
        } else {
            // The callback is skipped entirely when the file cannot be read.
            ToastUtils.showShortToast(AppData.getContext(), R.string.base_config_no_cache_file)
        }
    }

}
