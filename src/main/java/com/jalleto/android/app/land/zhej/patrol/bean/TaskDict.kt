package com.jalleto.android.app.land.zhej.patrol.bean

/**
 * 巡查任务分类字典项（getTaskDict）；type 为所属分组："my_task" 或 "all"
 */
class TaskDict(
    var dictId: String,
    var dictName: String,
    var displayOrder: String,
    var parentId: String,
    var dictCode: String,
    var type: String
)
