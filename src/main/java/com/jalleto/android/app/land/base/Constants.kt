/*
 * Holds app-wide constants: a project folder name, a WKID value and three dictionary type keys.
 */
package com.jalleto.android.app.land.base

object Constants {
    const val PROJ_FOLDER = "jalleto_zhej"
    const val WKID = 4326

    const val DICT_TYPE_LAND_TYPE = "dict_type_land_type"//地类分类
    const val DICT_TYPE_REGION = "dict_type_region"//常用区域
    const val DICT_TYPE_TASK_SUB_TYPE = "dict_type_task_sub_type"//任务分类
}
