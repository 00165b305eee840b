/*
 * Mutable holder for one attachment record, in which every field, including coordinates, angles
 * and times, is a non-null String.
 */
package com.jalleto.android.app.land.zhej.patrol.bean

class Annex(
    var fileOss: String,
    var fileType: String,
    var heading: String,
    var tilt: String,
    var roll: String,
    var angle: String,
    var x: String,
    var y: String,
    var shootingTime: String,
    var filePath: String,
    var wasteTime: String
)
