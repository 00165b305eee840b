package com.jalleto.android.app.survey

/**
 * 多媒体调查附件数据Dao
 *
 */
interface MultimediaSurveyDao {

    /**
     * 查询附件列表
     */
    fun queryList(id: String): List<MultimediaSurveyInfo>

    /**
     * 替换附件列表(将列表中的所有数据保存到数据库，表中不存在则添加，已存在更新)
     * 表中不存在于该列表，删除
     *
     * @param infoList List<[MultimediaSurveyInfo]>
     */
    fun replaceList(infoList: List<MultimediaSurveyInfo>)

    /**
     * 删除整个列表
     *
     * @param spotId String
     */
    fun deleteList(spotId: String)

    /**
     * 删除单个
     *
     * @param spotId String
     * @param id String
     */
    fun deleteInfo(spotId: String, id: String)
}
