/*
 * Mutable settings for burst analysis: pipe layer and id field, result title field, layer lists
 * and resource map.
 */
package com.jalleto.android.gt.base.view.map.analyse

class BurstParams (
        var pipeLayerName: String,
        var pipeOidFiled: String,
        var resultTitleField: String,
        var secondLayerList: List<String>,
        var showTitleLayerList: List<String>,
        var resultResMap: Map<String, Int>
)
