package com.jalleto.android.app.land.zhej.tif

/**
 * 巡查图Dao
 */
interface PatrolTifDao {

    /**
     * 创建或修改巡查图
     */
    fun createOrUpdateTif(dataList: List<TifInfo>)

    /**
     * 根据记录表ID获取巡查图信息(可能有多个)
     */
    fun queryTifByRecordId(recordId: String): List<TifInfo>
}
