/*
 * Turns one offline quick-locate record into a search result, using its id and data type and
 * highlighting the keyword in its title and content. The geometry is a new Point built from the
 * record's x and y each time it is asked for. The async getters run the same work on a background
 * thread through ThreadRunUtils. They report either the result or the exception, after printing
 * its stack trace, to the callbacks. No feature or detail is offered.
 */
package com.jalleto.android.gt.gmap.esri.search

import android.text.Html

import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.map.query.Feature
import com.jalleto.android.gt.base.map.search.SearchData
import com.jalleto.android.lib.esri.bean.GMapQuickLocate

/**
 * 离线数据搜索结果
 */
class OfflineSearchData(var keyword: String, var locate: GMapQuickLocate) :
    SearchData(locate.id, locate.dataType, "", "") {
    init {
        title = Html.fromHtml(getRedContent(locate.title))
        content = Html.fromHtml(getRedContent(locate.content))
    }

    override fun getGeometry(): Geometry? {
        return Point(locate.x, locate.y)
    }

    override fun getGeometryAsync(success: (Geometry?) -> Unit, error: (java.lang.Exception) -> Unit) {
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Geometry?>() {
            override fun doInBackground(vararg p0: Void?): Geometry? {
                return getGeometry()
            }
        }, {
            success(it)
        }, {
            it.printStackTrace()
            error(it)
        })
    }

    override fun getFeature(): Feature? {
        return null
    }

    override fun getFeatureAsync(success: (Feature?) -> Unit, error: (java.lang.Exception) -> Unit) {
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Feature?>() {
            override fun doInBackground(vararg p0: Void?): Feature? {
                getGeometry()
                return getFeature()
            }
        }, {
            success(it)
        }, {
            it.printStackTrace()
            error(it)
        })
    }

    override fun hasDetail(): Boolean {
        return false
    }

    /**
     * Highlights whole space-separated words, unlike the per-character Amap and Baidu versions.
     * For example, the keyword "park gate" wraps every occurrence of "park", then every occurrence
     * of "gate", in the text produced by the first pass.
     */
    private fun getRedContent(content: String): String {
        var content = content
        val keywords = keyword.split(" ")
        if (keywords.isEmpty())
            return content
        keywords.forEach {
            content = content.replace(it, "<font color='red'><strong>$it</strong></font>")
        }
        return content
    }
}
