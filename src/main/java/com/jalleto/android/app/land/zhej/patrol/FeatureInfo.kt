/*
 * Row of the t_ms_feature table, keyed by xmguid, that converts to and from the TaskFeature bean.
 * fromFeature flattens the feature's type, geometry and properties into columns, and toFeature
 * rebuilds a TaskFeature with a Properties object from those columns.
 */
package com.jalleto.android.app.land.zhej.patrol

import com.jalleto.android.app.land.zhej.patrol.bean.Properties
import com.jalleto.android.app.land.zhej.patrol.bean.TaskFeature
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.sqlite.annotation.AField
import com.jalleto.android.core.sqlite.annotation.ATable

@ATable(tableName = "t_ms_feature")
class FeatureInfo(
    @field:AField(fieldName = "xmguid", id = true)
    var xmguid: String?,
    @field:AField(fieldName = "task_id")
    var taskId: String?,
    @field:AField(fieldName = "type")
    var type: String?,
    @field:AField(fieldName = "geometry")
    var geometry: String?,
    @field:AField(fieldName = "xzmc")
    var xzmc: String?,
    @field:AField(fieldName = "dkmc")
    var dkmc: String?,
    @field:AField(fieldName = "stage")
    var stage: String?,
    @field:AField(fieldName = "smc")
    var smc: String?,
    @field:AField(fieldName = "objectid")
    var objectId: Int,
    @field:AField(fieldName = "xzqcode")
    var xzqcode: String?,
    @field:AField(fieldName = "xmc")
    var xmc: String?,
) {


    companion object {
        /**
         * With null properties every property column becomes null and objectId falls back to 0,
         * since that column is a non-null Int.
         */
        fun fromFeature(feature: TaskFeature): FeatureInfo {
            return FeatureInfo(
                feature.properties?.xmguid, feature.properties?.taskId, feature.type, feature.geometry,
                feature.properties?.xzmc, feature.properties?.dkmc, feature.properties?.stage,
                feature.properties?.smc, feature.properties?.objectid ?: 0, feature.properties?.xzqcode,
                feature.properties?.xmc
            )
        }
    }

    fun toFeature(): TaskFeature {
        val feature = TaskFeature()
        feature.geometry = this.geometry
        // No feature id is stored in this table, so every conversion sets it to 0.
        feature.id = 0
        feature.type = this.type
        val properties = Properties()
        properties.xzmc = this.xzmc
        properties.dkmc = this.dkmc
        properties.stage = this.stage
        properties.smc = this.smc
        properties.xmguid = this.xmguid
        // Each call takes a new value from AppUtils.getUUid(), so two conversions of the same row
        // get different properties.id values; the row key stays in xmguid.
        properties.id = AppUtils.getUUid()
        properties.objectid = this.objectId
        properties.xzqcode = this.xzqcode
        properties.xmc = this.xmc
        properties.taskId = this.taskId

        feature.properties = properties
        return feature
    }

}
