package com.jalleto.android.app.survey

import android.content.Context

import com.jalleto.android.core.sqlite.builder.impl.BuilderMaker
import com.jalleto.android.core.sqlite.core.impl.BaseSqliteDao

/**
 * All calls go through the encrypted helper for multimedia.db; the table is keyed by ID, and
 * CHANGING_POLYGON_ID ties rows to a survey object.
 */
class MultimediaSurveyDaoImpl(context: Context) : BaseSqliteDao(OpenHelper(context)), MultimediaSurveyDao {

    /**
     * 添加或更新多媒体查勘数据列表；列表中对象的其余数据删除
     *
     * @param infoList 多媒体查勘数据列表
     */
    override fun replaceList(infoList: List<MultimediaSurveyInfo>) {
        // Rows of each listed object whose ID is not in the list are deleted first.
        infoList.groupBy { it.changingPolygonId ?: "" }.forEach { (spotId, infos) ->
            val ids = infos.map { it.id ?: "" }
            executeDelete("T_MULTIMEDIA_SURVEY", "CHANGING_POLYGON_ID = ? and ID not in (" + ids.joinToString(",") { "?" } + ")", arrayOf(spotId) + ids)
        }
        for (info in infoList) {
            // Each item is written in its own call, so a failure part way leaves earlier items
            // stored; an empty list writes nothing.
            executeCreateOrUpdateBuilder(BuilderMaker.createCreateOrUpdateBuilder(info))
        }
    }

    /**
     * 删除某对象的多媒体查勘数据
     *
     * @param spotId   对象（pdId / id）
     * @param id 多媒体查勘数据id
     */
    override fun deleteInfo(spotId: String, id: String) {
        // Both conditions must match, so an ID under another object is left untouched.
        executeDelete("T_MULTIMEDIA_SURVEY", "CHANGING_POLYGON_ID = ? and ID = ?", arrayOf(spotId, id))
    }

    /**
     * 删除某对象的多媒体查勘数据列表
     *
     * @param spotId 对象（pdId / id）
     */
    override fun deleteList(spotId: String) {
        executeDelete("T_MULTIMEDIA_SURVEY", "CHANGING_POLYGON_ID = ?", arrayOf(spotId))
    }

    /**
     * 查询某对象的多媒体查勘数据列表
     *
     * @param id 对象（pdId / id）
     * @return 多媒体查勘数据列表
     */
    override fun queryList(id: String): List<MultimediaSurveyInfo> {
        // Returns every row for the object in no set order; an unknown id gives an empty list.
        return executeQuery(MultimediaSurveyInfo::class.java, "select * from T_MULTIMEDIA_SURVEY where CHANGING_POLYGON_ID = ?", *arrayOf(id))
    }
}
