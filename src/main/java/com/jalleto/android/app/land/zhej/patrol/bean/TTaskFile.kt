package com.jalleto.android.app.land.zhej.patrol.bean

import java.io.Serializable

/**
 * 任务附件（TTask.ttaskFiles）；fileType "0" 照片，"1" 视频
 */
class TTaskFile(
    var id: String,
    var taskId: String,
    var fileOss: String,
    var filePath: String,
    var fileType: String,
    var heading: String,
    var tilt: String,
    var roll: String,
    var angle: String,
    var x: String,
    var y: String,
    var wasteTime: String,
    var fileOssPreview: String
) : Serializable
