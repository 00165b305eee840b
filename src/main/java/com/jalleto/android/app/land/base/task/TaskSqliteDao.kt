package com.jalleto.android.app.land.base.task

/**
 * 任务SQLite Dao接口
 * <p>
 */
interface TaskSqliteDao {

    /**
     * 新增/修改区域信息
     * @param infoList MutableList<RegionInfo>
     */
    fun createOrUpdateRegion(infoList: MutableList<RegionInfo>)


    /**
     * 查询区域信息列表
     * @return MutableList<RegionInfo>
     */
    fun queryRegionList(): MutableList<RegionInfo>
}
