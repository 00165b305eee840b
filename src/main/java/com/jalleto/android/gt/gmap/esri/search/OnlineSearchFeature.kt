/*
 * Wraps a search result's attribute list as a Feature whose featid and geometry come from
 * callbacks supplied by its creator. The constructor copies every attribute into the attributes
 * map, lists the ones flagged isdetail as fields, and puts itself as the only member of a new
 * FeatureSet named after the layer. Geometry is fetched on first read and cached once non-null,
 * while featid is recomputed on each read.
 */
package com.jalleto.android.gt.gmap.esri.search

import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.BooleanNode
import com.fasterxml.jackson.databind.node.TextNode
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.gt.base.map.query.Feature
import com.jalleto.android.gt.base.map.query.FeatureSet
import com.jalleto.android.gt.base.map.query.Field

class OnlineSearchFeature(searchId: String, title: String,layerName: String, layerAlias: String,
    attrNode: ArrayNode,
    var getFeatid: () -> String?,
    var getGeometry: () -> Geometry?
) : Feature(searchId, "", title, null,  HashMap<String, Any?>(), null) {
    var searchId = searchId

    init {
        val fieldList: ArrayList<Field> = ArrayList<Field>()
        val iterator = attrNode.iterator()
        while (iterator.hasNext()) {
            val objNode = iterator.next()
            // Each entry needs a boolean isdetail and text fieldname and fieldvalue, or the cast
            // throws; a repeated field name overwrites the earlier value in attributes.
            val isDetail = (objNode.get("isdetail") as BooleanNode).booleanValue()
            val fieldName = (objNode.get("fieldname") as TextNode).textValue()
            val fieldValue = (objNode.get("fieldvalue") as TextNode).textValue()
            attributes[fieldName] = fieldValue
            if (isDetail) {
                fieldList.add(Field(fieldName, "", fieldName, null))
            }
        }
        featureSet = FeatureSet(layerName, layerAlias, fieldList, ArrayList())
        this.featureSet?.featureList?.add(this)
    }

    override var geometry: Geometry?
        get() {
            // A null result is not cached, so the callback runs again on the next read.
            if (super.geometry == null) {
                super.geometry = getGeometry.invoke()
            }
            return super.geometry
        }
        set(geometry) {
            super.geometry = geometry
        }

    override var featid: String?
        get() {
            // The callback result overwrites whatever the setter stored, so a set value lasts only
            // until the next read.
            super.featid = getFeatid.invoke()
            return super.featid
        }
        set(featid) {
            super.featid = featid
        }
}
