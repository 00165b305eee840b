package com.jalleto.android.app.land.base.multi

/**
 *
 * @category 多媒体数据库的操作
 */

interface MultimediaDao {

    /**
     * 根据id替换插入一组图片
     */
    fun replaceList(annexList: List<MultimediaInfo>)

    /**
     * 替换插入一条图片
     */
    fun replace(annex: MultimediaAnnexInfo)

    /**
     * 根据id删除其所有图片
     */
    fun deleteByForId(relativeId: String)

    /**
     * 删除一条图片
     */
    fun delete(annex: MultimediaAnnexInfo)

    /**
     * 查询指定id的图片
     */
    fun queryByForId(forId: String): List<MultimediaAnnexInfo>?
}
