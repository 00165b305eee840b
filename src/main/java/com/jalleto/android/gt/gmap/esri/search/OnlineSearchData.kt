/*
 * Turns one search-result JSON object into a map search entry, reading id and category for the
 * base class and everything else from its "source" object. Location comes from the source x/y when
 * both parse. Otherwise the geometry and the full feature are fetched through the
 * queryFeatureGeometry callback, using the service id, layer index and key field. Remote lookups
 * run only off the main thread, and the async methods move them onto a worker. The fetched feature
 * is cached in one field that getGeometry and getFeature both read and replace.
 */
package com.jalleto.android.gt.gmap.esri.search

import android.os.Looper
import android.text.Html
import android.text.TextUtils
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.IntNode
import com.fasterxml.jackson.databind.node.NumericNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.databind.node.TextNode
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.map.query.Feature
import com.jalleto.android.gt.base.map.search.SearchData

/**
 * queryFeatureGeometry receives the service id, layer index, key field name and key value; a null
 * return leaves the cached feature unchanged. Every cast on the JSON nodes throws if a field is
 * missing or has another node type.
 */
class OnlineSearchData(objectNode: ObjectNode, var queryFeatureGeometry: (serviceId: String, layerIndex: Int, keyFieldName: String, keyFieldValue: Any) -> Feature?) : SearchData(
    (objectNode.get("id") as TextNode).textValue(),
    (objectNode.get("category") as TextNode).textValue(),
    "",
    ""
) {
    private val layerIndex: Int
    private val sourcePoint: Point?
    private val tableName: String
    private val serviceId: String
    private val keyFieldName: String
    private val keyFieldValue: Any
    private val attrNode: ArrayNode
    private var feature: Feature? = null

    init {
        val sourceNode = objectNode.get("source") as ObjectNode
        layerIndex = (sourceNode.get("layerindex") as IntNode).intValue()
        val x = ConvertUtils.objectToDouble((sourceNode.get("x") as TextNode).textValue(), Double.NaN)
        val y = ConvertUtils.objectToDouble((sourceNode.get("y") as TextNode).textValue(), Double.NaN)
        // Both coordinates default to NaN on unparseable text, so one bad value drops the point,
        // and getGeometry then falls back to the remote query.
        sourcePoint = if (x.isNaN() || y.isNaN()) null else Point(x, y)
        tableName = (sourceNode.get("tablename") as TextNode).textValue()
        serviceId = (sourceNode.get("serviceid") as TextNode).textValue()
        val title = (sourceNode.get("title") as TextNode).textValue()
        this.title = title
        // The server's red <Strong> markup is rewritten into font/strong tags that Html.fromHtml
        // renders before the text becomes the content.
        content = Html.fromHtml(
            redContent((sourceNode.get("content") as TextNode).textValue())
        )
        val keyFieldInfo = sourceNode.get("keyfieldinfo") as ObjectNode
        keyFieldName = (keyFieldInfo.get("fieldname") as TextNode).textValue()
        val fieldtype = (keyFieldInfo.get("fieldtype") as TextNode).textValue()
        val fieldvalueNode = keyFieldInfo["fieldvalue"]
        // For an "Integer" key the number is kept in string form, e.g. 42 becomes "42"; for any
        // other type the node's JSON text is used, so a string value keeps its quotes.
        keyFieldValue = if ("Integer" == fieldtype) {
            if (fieldvalueNode is NumericNode) fieldvalueNode.numberValue().toString() else fieldvalueNode.textValue()
        } else {
            keyFieldInfo["fieldvalue"].toString()
        }
        attrNode = sourceNode.get("attributes") as ArrayNode
        // With a local point a placeholder feature is built from the attributes; its featid
        // callback returns null, so getFeature still treats it as unresolved.
        if (sourcePoint != null) {
            feature = OnlineSearchFeature(id, title.toString(), tableName, category, attrNode,
                {
                    // getFeatid
                    null
                },
                {
                    // getGeometry
                    getGeometry()
                })
        }
    }

    override fun getPoint(): Point? = sourcePoint

    /**
     * Goes through getFeature, so off the main thread this may trigger the remote query.
     */
    override fun hasDetail() = getFeature()?.featureSet?.fieldList?.isNotEmpty() ?: false

    override fun getGeometry(): Geometry? {
        // A parsed source point is returned directly, with no query.
        sourcePoint?.let { return it }
        if (serviceId != "" && !TextUtils.isEmpty("serviceid") && layerIndex != -1) {
            // Queries only when no resolved feature is cached and the caller is not on the main
            // thread; on the main thread the cached feature, possibly null, is used as is.
            if ((feature == null || feature!!.featid == null) &&
                Looper.getMainLooper().thread != Thread.currentThread()
            ) {
                val feature = queryFeatureGeometry(serviceId, layerIndex, keyFieldName, keyFieldValue)
                if (feature != null) {
                    this.feature = feature
                }
            }
            return feature?.geometry
        }
        return null
    }

    override fun getFeature(): Feature? {
        // Same lookup rule as getGeometry, without its serviceId and layerIndex check.
        if ((feature == null || feature!!.featid == null) &&
            Looper.getMainLooper().thread != Thread.currentThread()
        ) {
            val feature = queryFeatureGeometry(serviceId, layerIndex, keyFieldName, keyFieldValue)
            if (feature != null) {
                this.feature = feature
            }
        }
        // A new wrapper is returned on each call, built from the search attributes rather than the
        // queried feature's; its featid and geometry are resolved lazily through this object.
        return OnlineSearchFeature(id, title.toString(), tableName, category, attrNode,
            {
                // getFeatid
                feature?.featid ?: feature?.attributes?.get(
                    "FEATID"
                )?.toString() ?: feature?.attributes?.get("featid")?.toString() ?: id
            },
            {
                // getGeometry
                getGeometry()
            })
    }

    override fun getGeometryAsync(success: (Geometry?) -> Unit, error: (Exception) -> Unit) {
        // Runs getGeometry on a worker thread, where the main-thread guard no longer blocks the
        // remote query, and hands the result to success.
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Geometry?>() {
            override fun doInBackground(vararg params: Void?): Geometry? {
                return getGeometry()
            }
        },
            {
                success(it)
            },
            {
                it.printStackTrace()
                error(it)
            })
    }

    override fun getFeatureAsync(success: (Feature?) -> Unit, error: (Exception) -> Unit) {
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Feature?>() {
            override fun doInBackground(vararg params: Void?): Feature? {
                // getGeometry runs first, filling the cache when the geometry has to be queried,
                // so getFeature can reuse that feature.
                getGeometry()
                return getFeature()
            }
        },
            {
                success(it)
            },
            {
                it.printStackTrace()
                error(it)
            })
    }

    /**
     * Only the exact opening tag with style color:red is rewritten, while every "</Strong>"
     * closing tag is rewritten.
     */
    private fun redContent(content: String): String {
        return content.replace("<Strong style=\"color:red\">", "<font color='red'><strong>")
            .replace("</Strong>", "</strong></font>")
    }
}
