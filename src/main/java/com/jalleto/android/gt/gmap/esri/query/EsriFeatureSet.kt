/*
 * Builds a feature set from an Esri JSON query result: the field list comes from the "fields"
 * array, and one feature is created for each entry of "features". The top-level "geometryType"
 * string chooses which of the four private converters turns each feature's geometry into a core
 * geometry type. Polygon, polyline and multipoint converters wrap the Esri coordinate array in a
 * GeoJSON object and parse it, while points are built directly from x, y and z. Attributes are
 * normalised to strings or numbers, and the "displayFieldName" attribute becomes each feature's
 * title.
 */
package com.jalleto.android.gt.gmap.esri.query

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.NullNode
import com.fasterxml.jackson.databind.node.NumericNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.databind.node.TextNode
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.MultiPoint
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.coord.geometry.Polyline
import com.jalleto.android.gt.base.map.query.Feature
import com.jalleto.android.gt.base.map.query.FeatureSet
import com.jalleto.android.gt.base.map.query.Field

/**
 * Feature set built from an Esri JSON query result.
 */
internal class EsriFeatureSet(url: String, objectNode: JsonNode) : FeatureSet() {
    init {
        this.name = ""
        this.alias = ""
        this.other = url
        // A missing geometryType becomes an empty string, which matches no branch below, so every
        // feature then gets a null geometry.
        val geometryType = objectNode.get("geometryType")?.textValue() ?: ""
        // Stays null when the result names no display field, so the title lookup below finds
        // nothing and titles become empty.
        val displayField = if (objectNode.get("displayFieldName") == null) null else objectNode.get("displayFieldName").textValue()

        val fieldsNode = objectNode.get("fields")
        if (fieldsNode is ArrayNode) {
            for (i in 0 until fieldsNode.size()) {
                val fieldNode = fieldsNode[i]
                val name = fieldNode.get("name")?.textValue() ?: ""
                val type = fieldNode.get("type")?.textValue() ?: ""
                val alias = fieldNode.get("alias")?.textValue() ?: ""
                // Fields keep the order of the JSON array; a missing name, type or alias becomes
                // an empty string.
                this.fieldList.add(Field(name, type, alias, null))
            }
        }
        val featuresNode = objectNode.get("features")
        if (featuresNode is ArrayNode) {
            for (featureNode in featuresNode) {
                val feature = Feature()
                val geometryNode = featureNode.get("geometry")
                // Branches are tested in order and the first substring match wins; an absent or
                // JSON-null geometry, or an unrecognised type, leaves the feature without
                // geometry.
                val geometry: Geometry? = when {
                    geometryNode == null || geometryNode.isNull -> null
                    geometryType.contains("esriGeometryPolygon") -> geometryNode2Polygon(geometryNode)
                    geometryType.contains("esriGeometryPolyline") -> geometryNode2Polyline(geometryNode)
                    geometryType.contains("esriGeometryPoint") -> geometryNode2Point(geometryNode)
                    geometryType.contains("esriGeometryMultipoint") -> geometryNode2MultiPoint(geometryNode)
                    else -> null
                }
                feature.geometry = geometry

                val attributesNode = featureNode.get("attributes") as ObjectNode
                val attributesNodeIt = attributesNode.fields()
                while (attributesNodeIt.hasNext()) {
                    val nodeEntry = attributesNodeIt.next()
                    val key = nodeEntry.key
                    val valueNode = nodeEntry.value
                    // Text keeps its string, numbers keep their Number value, JSON null becomes
                    // "", and anything else, such as a boolean or nested object, is stored as its
                    // JSON text.
                    when (valueNode) {
                        is TextNode -> {
                            feature.attributes[key] = valueNode.textValue() ?: ""
                        }
                        is NumericNode -> {
                            feature.attributes[key] = valueNode.numberValue() ?: ""
                        }
                        is NullNode -> {
                            feature.attributes[key] = ""
                        }
                        else -> {
                            feature.attributes[key] = valueNode?.toString() ?: ""
                        }
                    }
                }
                // For example, with displayFieldName "NAME" and attribute NAME = "Main St", the
                // title is "Main St"; if the attribute is absent, the title is "".
                feature.title = feature.attributes[displayField]?.toString() ?: ""
                this.featureList.add(feature)
                // Each feature holds a reference back to the set that lists it.
                feature.featureSet = this
            }
        }
    }

    /**
     * Esri "rings" has the same nested coordinate layout as GeoJSON Polygon coordinates, so it is
     * copied under a GeoJSON wrapper and parsed; a parse result of any other type is returned as
     * null.
     */
    private fun geometryNode2Polygon(node: JsonNode): Polygon? {
        val ringsNode = node.get("rings")
        val tmpNode = ObjectMapper().createObjectNode()
        tmpNode.put("type", "Polygon")
        tmpNode.put("coordinates", ringsNode)
        val geometry = Geometry.fromGeoJson(tmpNode.toString())
        return geometry as? Polygon
    }

    /**
     * Esri "paths" is treated as MultiLineString coordinates, and the result is kept only if the
     * parser returns a Polyline.
     */
    private fun geometryNode2Polyline(node: JsonNode): Polyline? {
        val pathsNode = node.get("paths")
        val tmpNode = ObjectMapper().createObjectNode()
        tmpNode.put("type", "MultiLineString")
        tmpNode.put("coordinates", pathsNode)
        val geometry = Geometry.fromGeoJson(tmpNode.toString())
        return geometry as? Polyline
    }

    private fun geometryNode2Point(node: JsonNode): Point? {
        // A missing x or y fails on the null node and is caught here, so the point becomes null
        // rather than aborting the whole feature set.
        return try {
            val x = node.get("x").doubleValue()
            if (x.isNaN()) {
                null
            } else {
                Point(
                        x,
                        node.get("y").doubleValue(),
                        if (node.has("z")) {
                            node.get("z").doubleValue()
                        } else {
                            // Two-dimensional points get a z of 0.0.
                            0.0
                        }
                )
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Esri "points" is used directly as GeoJSON MultiPoint coordinates.
     */
    private fun geometryNode2MultiPoint(node: JsonNode): MultiPoint? {
        val pointsNode = node.get("points")
        val tmpNode = ObjectMapper().createObjectNode()
        tmpNode.put("type", "MultiPoint")
        tmpNode.put("coordinates", pointsNode)
        val geometry = Geometry.fromGeoJson(tmpNode.toString())
        return geometry as? MultiPoint
    }
}
