/*
 * Wraps a query result as a Feature whose id, title, geometry and attributes are filled lazily
 * from the result on first read. Each getter checks the inherited value and, only when it is null
 * or empty, computes it from info and stores it, so later reads reuse it. Title and attribute
 * values both go through getFieldValue, which looks up a column name in the result's attribute map
 * and optionally maps the value through a dictionary in gmapConfig.
 */
package com.jalleto.android.gt.gmap.esri.query

import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.esri.query.QueryResultInfo
import com.jalleto.android.core.esri.utils.GisEsriGeometryUtils
import com.jalleto.android.gt.base.map.query.Feature
import com.jalleto.android.gt.gmap.esri.GMapConfig
import com.jalleto.android.lib.esri.bean.GMapFieldControl
import java.util.Locale

class GMapQueryFeature(
        var info: QueryResultInfo,
        var fieldControlList: List<GMapFieldControl>,
        var titleFieldControl: GMapFieldControl?,
        var gmapConfig: GMapConfig
) : Feature() {
    override var featid: String?
        get() {
            if (super.featid.isNullOrEmpty()) {
                super.featid = info.featid
            }
            return super.featid
        }
        set(value) {
            super.featid = value
        }

    override var title: String?
        get() {
            // An empty computed title is not cached, so it is computed again on each read.
            if (super.title.isNullOrEmpty()) {
                super.title = getFieldValue(titleFieldControl, info.attrMap ?: HashMap<String, Any>())
            }
            return super.title
        }
        set(value) {
            super.title = value
        }

    override var geometry: Geometry?
        get() {
            if (super.geometry == null) {
                super.geometry = info.geometry?.let { GisEsriGeometryUtils.esriGeometry2GisGeometry(it) }
            }
            return super.geometry
        }
        set(value) {
            super.geometry = value
        }

    override var attributes: HashMap<String, Any?>
        get() {
            // Filling happens only while the map is empty; with no field controls it stays empty
            // and is rebuilt on every read.
            if (super.attributes.isEmpty()) {
                super.attributes.putAll(result2Attributes())
            }
            return super.attributes
        }
        set(value) {
            super.attributes = value
        }

    private fun result2Attributes(): Map<String, Any> {
        // LinkedHashMap keeps the attributes in the order of fieldControlList.
        val map = LinkedHashMap<String, Any>()
        fieldControlList.forEach { field ->
            map[field.columnName] = getFieldValue(field, info.attrMap ?: HashMap<String, Any>())
        }
        return map
    }

    private fun getFieldValue(field: GMapFieldControl?, map: Map<String, *>): String {
        if (field == null) return ""
        val fieldName = field.columnName ?: return ""
        // The lookup tries the exact key, then lower case, then upper case; for example, column
        // "Name" with a stored key "NAME" is found on the third try, and a value found nowhere
        // becomes "".
        var value = map[fieldName]?.toString()
                ?: map[fieldName.lowercase(Locale.ROOT)]?.toString()
                ?: map[fieldName.uppercase(Locale.ROOT)]?.toString()
                ?: ""
        // When the field has a dictionary type, a matching name replaces the code; if the config
        // finds no name, the raw value is kept.
        field.dictType?.let {
            gmapConfig.getDictNameByCode(it, value)?.let { v -> value = v }
        }
        return value
    }
}
