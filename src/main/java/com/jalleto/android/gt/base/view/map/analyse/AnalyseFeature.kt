/*
 * Wraps one JSON object from a burst analysis result as a Feature. Its featid, title, geometry,
 * attributes and other value are read from that object on first access and then stored in the base
 * class. Attributes come from every property except orignalData, coordinates and featid, and a
 * value is translated through the Dict when its matching Field has a dictType. The coordinates
 * string becomes a Point, Polyline or Polygon depending on how many points it has and whether it
 * is closed.
 */
package com.jalleto.android.gt.base.view.map.analyse

import android.text.TextUtils
import com.fasterxml.jackson.databind.node.ObjectNode
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.MultiPoint
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.coord.geometry.Polyline
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.StringUtils
import com.jalleto.android.gt.base.map.dict.Dict
import com.jalleto.android.gt.base.map.query.Feature
import com.jalleto.android.gt.base.map.query.Field
import com.jalleto.android.gt.base.map.utils.JacksonUtils

/**
 * 爆管分析结果Feature
 * @param jsonObject       属性json对象
 * @param titleField       title字段名称
 * @param fieldList        字段列表
 * @param dict             字典项
 */
class AnalyseFeature(
    private val jsonObject: ObjectNode,
    private val titleField: String,
    private val fieldList: List<Field>,
    private val dict: Dict
) : Feature() {
    /**
     * 获取Featureid
     * 先获取基类中保存的值，如果为空，尝试从属性集合中获取，获取后再次保存
     * @return Featureid
     */
    override var featid: String?
            get() {
                // An empty stored id counts as not loaded, so featid is read again from the JSON.
                // If the JSON lacks it too, that read repeats on every access.
                return if (TextUtils.isEmpty(super.featid)) {
                    super.featid = JacksonUtils.jsonNode2String(jsonObject.get("featid"))
                    super.featid
                } else super.featid
            }
            set(value) {
                super.featid = value
            }

    /**
     * 获取Title
     * 先获取基类中保存的值，如果为空，尝试从属性集合中获取，获取后再次保存
     * @return Title
     */
    override var title: String?
            get() {
                return if (TextUtils.isEmpty(super.title)) {
                    // Which property becomes the title depends on the titleField passed in by
                    // AnalyseFeatureSet.
                    super.title = JacksonUtils.jsonNode2String(jsonObject.get(titleField))
                    super.title
                } else super.title
            }
            set(value) {
                super.title = value
            }

    /**
     * 获取Geometry
     * 先获取基类中保存的值，如果为空，尝试从coordinates字段中获取并转为Geometry保存
     * @return Geometry
     */
    override var geometry: Geometry?
            get() {
                // Only null triggers parsing, so once a geometry is stored, including one set
                // through the setter, coordinates is not read again.
                return if (super.geometry == null) {
                    super.geometry = coordinate2Geometry(JacksonUtils.jsonNode2String(jsonObject.get("coordinates")))
                    super.geometry
                } else super.geometry
            }
            set(value) {
                super.geometry = value
            }


    /**
     * 获取属性
     * 先获取基类中保存的值，如果为空，尝试从属性集合中获取，获取后再次保存
     * @return 属性
     */
    override var attributes: HashMap<String, Any?>
        get() {
            return if (super.attributes.isEmpty()) {
                // Fills the base map in place instead of replacing it. An object with no usable
                // properties leaves the map empty, so it is rebuilt on the next access.
                super.attributes.putAll(jsonObject2Attributes())
                super.attributes
            } else super.attributes
        }
        set(value) {
            super.attributes = value
        }

    /**
     * json对象转属性集合
     * 获取字典类型字段的对应翻译值
     * @return 属性集合
     */
    private fun jsonObject2Attributes(): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        //获取所有字段名称
        val it = jsonObject.fieldNames()
        while (it.hasNext()) {
            //当前字段名称
            val key = it.next()
            // These three keys are served by other, geometry and featid, so they are kept out of
            // the attribute map.
            if ("orignalData" == key || "coordinates" == key || "featid" == key) {
                //跳过原始数据、主键和坐标字段值
                continue
            }
            //当前字段节点
            val node = jsonObject.get(key)
            //当前字段值
            var value = StringUtils.parseEmpty(JacksonUtils.jsonNode2String(node).toString())
            //字段信息
            val field = getFieldByName(key)
            // When the dictionary has no name for the code, the raw string is kept as the value.
            if (field?.dictType != null && !TextUtils.isEmpty(field.dictType)) {
                //如果存在字典，尝试获取翻译值
                dict.getDictNameByCode(field.dictType!!, value)?.let { value = it }
            }
            map[key] = value
        }
        return map
    }

    /**
     * 获取字段信息
     */
    private fun getFieldByName(fieldName: String): Field? {
        // Linear search by exact name. With duplicate names the first field wins, and null means
        // no dictionary lookup is made.
        for (field in fieldList) {
            if (fieldName == field.name) {
                return field
            }
        }
        return null
    }

    /**
     * 获取其他参数
     * 先获取基类中保存的值，如果为空，尝试从orignalData字段中获取并保存
     */
    override var other: Any?
        get() {
            // Both null and an empty string count as unset. The stored value is the orignalData
            // JSON node itself, not a string.
            return if (super.other != null && "" != super.other) super.other else {
                super.other = jsonObject.get("orignalData")
                super.other
            }
        }
        set(value) {
            super.other = value
        }


    /**
     * 由类似 "x,y x,y" 的以空格分隔的点串组成的字符串转为Geometry对象
     */
    private fun coordinate2Geometry(coordinate: String?): Geometry? {
        if (coordinate == null) {
            return null
        }
        val points = coordinate.split(" ")
        val multiPoint = MultiPoint()
        for (point in points) {
            // Repeated spaces produce empty tokens, which are skipped.
            if (point.isEmpty()) {
                continue
            }
            val coordinates = point.split(",")
            // Tokens without exactly one comma, such as "1,2,3", are dropped without error.
            if (coordinates.size == 2) {
                multiPoint.addPoint(
                    Point(
                        ConvertUtils.objectToDouble(coordinates[0]),
                        ConvertUtils.objectToDouble(coordinates[1])
                    )
                )
            }
        }
        // No valid points gives null, and a single point such as "5,6" gives a Point.
        return if (multiPoint.isEmpty) {
            null
        } else if (multiPoint.pointCount == 1) {
            multiPoint.getPoint(0)
        } else {
            val startPoint = multiPoint.getPoint(0)
            val endPoint = multiPoint.getPoint(multiPoint.pointCount - 1)
            // A closed ring needs at least four points: "0,0 1,0 1,1 0,0" becomes a Polygon, while
            // "0,0 1,1 0,0" has three points and stays a Polyline, as does an open path like "1,2
            // 3,4".
            if (multiPoint.pointCount > 3 && startPoint.x == endPoint.x && startPoint.y == endPoint.y)  // 首尾相连，且大于3点是面
            {
                Polygon(arrayListOf(multiPoint))
            } else  // 线
            {
                Polyline(arrayListOf(multiPoint))
            }
        }
    }
}
